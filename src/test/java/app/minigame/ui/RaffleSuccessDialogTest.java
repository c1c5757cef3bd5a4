/*
 * Checks the raffle success dialog's buttons: receive opens the prize page only when there is a
 * network, and again and go-back report their result to the listener given to RaffleManager.
 */
package app.minigame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.launcher.ui.MiniFragmentLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.dradaria.minigame.R;
import raffle.RaffleManager;
import runtime.GameMiniAppContext;

@RunWith(RobolectricTestRunner.class)
public class RaffleSuccessDialogTest {
    /**
     * Collects each result the manager reports, in order.
     */
    private final List<String> results = new ArrayList<>();

    private RaffleSuccessDialog show(Activity activity, RaffleManager manager) {
        // Every dialog uses a listener built on the same manager, so the results from both dialogs
        // land in one list.
        RaffleSuccessDialog dialog = new RaffleSuccessDialog(activity, false, new RaffleManager.RaffleSuccessListenerImpl(manager));
        dialog.show();
        return dialog;
    }

    @Test
    public void receiveOpensThePrizePageOnlyOnline_againAndBackReportTheirResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager gets the prize URL and results::add as its result sink.
        RaffleManager manager = new RaffleManager(new GameMiniAppContext(activity, new MiniAppInfo()),
                "https://raffle.example/prize?id=7", results::add);
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the receive click must only show a toast.
        shadowOf(network).setActiveNetworkInfo(null);
        RaffleSuccessDialog dialog = show(activity, manager);
        // The last launched intent before the click, kept to prove that nothing is launched
        // offline.
        Intent opened = MiniFragmentLauncher.getLastIntent();

        dialog.findViewById(R.id.mini_sdk_raffle_success_receive_button).performClick();
        assertEquals(activity.getString(R.string.mini_sdk_game_raffle_no_network), ShadowToast.getTextOfLatestToast());
        assertSame(opened, MiniFragmentLauncher.getLastIntent());

        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        dialog.findViewById(R.id.mini_sdk_raffle_success_receive_button).performClick();
        // Online, the prize page opens with the URL from RaffleManager plus an extra query
        // parameter.
        assertEquals("https://raffle.example/prize?id=7&_wwv=13", MiniFragmentLauncher.getLastIntent().getStringExtra("url"));
        // After 2000 ms of main-looper time the after-receive layout is visible, where 0 is
        // View.VISIBLE.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0, dialog.findViewById(R.id.mini_sdk_raffle_success_after_receive_layout).getVisibility());

        dialog.findViewById(R.id.mini_sdk_raffle_success_again_text).performClick();
        // Again dismisses the dialog and reports "again"; the go-back image of a fresh dialog
        // reports "close".
        assertFalse(dialog.isShowing());
        show(activity, manager).findViewById(R.id.mini_sdk_raffle_success_go_back_main_image).performClick();
        assertEquals(List.of("again", "close"), results);
    }
}
