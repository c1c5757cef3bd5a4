/*
 * Static helpers for the signed-in account. They check whether the process holds the
 * account-service permission, test whether a SystemAccountInfo carries both token parts, and read
 * the account state from the AccountModel singleton. They also map numeric server error codes to
 * string resources and open InitActivity. The methods keep no state of their own and read the
 * application context from AppContext, so AppContext must be set up before any of them is called.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.model.AccountModel;
import cn.dradaria.neostore.ui.account.InitActivity;

public class AccountHelper {

    /**
     * Checks the permission against this process's own pid and uid, and treats any result other
     * than PERMISSION_DENIED as held.
     */
    public static boolean hasAccountPermission() {
        if (AppContext.getContext().checkPermission("nubia.permission.nbaccountservice", Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_DENIED)
            return true;
        return false;
    }

    /**
     * Both the token key and the token id must be non-null and non-empty. A null info object gives
     * false rather than throwing.
     */
    public static boolean isTokenValid(SystemAccountInfo accountInfo) {
        return accountInfo != null && !TextUtils.isEmpty(accountInfo.getTokenKey()) && !TextUtils.isEmpty(accountInfo.getTokenId());
    }

    public static int getAccountStatus() {
        AccountModel model = AccountModel.getInstance(AppContext.getContext());
        return model.getAccountState(AppContext.getContext());
    }

    /**
     * Maps a server error code to a string resource id, and several codes share one message: 2008
     * and 2128 both give login_account_input_error, and 1501, 1502, 1504 and 1505 all give
     * system_error. Any code not listed, such as 0 or a negative value, returns defaultMessageRes
     * unchanged.
     */
    public static int getErrorMessageRes(int errorCode, int defaultMessageRes) {
        switch (errorCode) {
            case 1500:
                return R.string.param_error;
            case 1501:
            case 1502:
            case 1505:
                // 系统错误
                return R.string.system_error;
            case 1504:
                return R.string.system_error;
            case 2000:
                return R.string.account_error;
            case 2001:
                return R.string.password_error;
            case 2003:
                return R.string.safe_answer_error;
            case 2004:
                return R.string.section_register_by_email_email_error;
            case 2005:
            case 2006:
                return R.string.email_already_register;
            case 2007:
                return R.string.email_no_register_error;
            case 2008:
                return R.string.login_account_input_error;
            case 2033:
                return R.string.send_email_high_frequency;
            case 2009:
            case 2010:
                return R.string.user_name_register_already;
            case 2011:
                return R.string.user_name_not_already;
            case 2012:
                return R.string.section_register_by_mobile_number_error;
            case 2013:
            case 2014:
                return R.string.phone_number_register_already;
            case 2015:
                return R.string.phone_number_no_register_error;
            case 2016:
                return R.string.user_not_already;
            case 2021:
            case 2027:
                return R.string.send_ems_number_max;
            case 2022:
                return R.string.send_ems_high_frequency;
            case 2023:
                return R.string.send_ems_failed;
            case 2024:
            case 2025:
            case 2026:
            case 2040:
            case 2041:
                return R.string.cache_code_error;
            case 2028:
            case 2030:
                return R.string.send_email_failed;
            case 2128:
                return R.string.login_account_input_error;
            case 2102:
                return R.string.account_token_expired;
            case 2103:
            case 2104:
            case 2105:
                return R.string.update_avatar_fail;
            default:
                return defaultMessageRes;
        }
    }

    /**
     * Reads the same state as getAccountStatus and counts only the values 0 and 1 as valid; every
     * other value gives false.
     */
    public static boolean isAccountStateValid() {
        AccountModel model = AccountModel.getInstance(AppContext.getContext());
        int state = model.getAccountState(AppContext.getContext());
        return state == 0 || state == 1;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-Activity context such as the
     * application context. Any exception from startActivity is swallowed, so a failed launch gives
     * no signal to the caller.
     */
    public static void startInitActivity(Context context) {
        try {
            Intent intent = new Intent(context, InitActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
