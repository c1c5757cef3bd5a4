/*
 * Shows a "create shortcut" prompt with a "don't remind again" toggle and reports the user's
 * choice through AddShortcutCallback. The constructor inflates the layout and wires the three
 * click handlers. Confirm saves the toggle to ConfigManager and then calls onConfirm. Cancel only
 * calls onCancel, so the toggle is discarded. Neither handler dismisses the dialog; that is left
 * to the callback owner.
 */
package cn.dradaria.neostore.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import app.config.ConfigManager;

import cn.dradaria.minigame.R;

import com.bonree.sdk.agent.engine.external.MethodInfo;

public class AddShortcutDialog extends Dialog {
    private RadioButton noRemindCheck;
    /**
     * noRemind is what confirm saves. A RadioButton does not uncheck itself when tapped, so the
     * handler flips this flag and pushes it back into the view.
     */
    private boolean noRemind = false;
    private TextView cancelBtn;
    private TextView confirmBtn;
    private TextView contentTv;
    /**
     * This is read without a null check, so setCallback must be called before either button can be
     * tapped.
     */
    private AddShortcutCallback callback;
    public AddShortcutDialog(Context context) {
        super(context, R.style.common_transparent_dialog);
        setContentView(R.layout.dialog_add_shortcut);
        initViews();
    }

    private void initViews() {
        contentTv = findViewById(R.id.content_tv);
        noRemindCheck = findViewById(R.id.no_remind_rb);
        cancelBtn = findViewById(R.id.btn_cancel);
        confirmBtn = findViewById(R.id.btn_confirm);
        noRemindCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, AddShortcutDialog.class);
                noRemind = !noRemind;
                noRemindCheck.setChecked(noRemind);
                MethodInfo.onClickEventEnd();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, AddShortcutDialog.class);
                callback.onCancel();
                MethodInfo.onClickEventEnd();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, AddShortcutDialog.class);
                // The preference is written before onConfirm runs, so the callback already sees
                // the saved value.
                ConfigManager.getInstance().setNoRemindCreateShortcut(noRemind);
                callback.onConfirm();
                MethodInfo.onClickEventEnd();
            }
        });
    }

    public void setCallback(AddShortcutCallback callback) {
        this.callback = callback;
    }

    public void setContent(String content) {
        contentTv.setText(content);
    }

    public interface AddShortcutCallback {
        void onConfirm();
        void onCancel();
    }
}
