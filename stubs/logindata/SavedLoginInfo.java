/* Stand-in for the mini-game SDK's saved open-SDK sign-in record, which OpenSdkLoginManager.getUserInfoFromSp reads. */
package logindata;

import com.tencent.qqmini.sdk.launcher.model.OpenSdkLoginInfo;

public class SavedLoginInfo {
    public OpenSdkLoginInfo loginInfo;
}
