/*
 * Plain public-field holder; all fields start null.
 */
package account;

import android.os.Parcelable;

/**
 * The system account's user as the account service reports it.
 */
public class ZteAccountInfo {
    public String accountId;
    public String userId;
    public String userName;
    public String nickName;
    public String mobile;
    public Parcelable headImage;

    /**
     * Shows only accountId and userName; the other fields stay out of the string.
     */
    @Override
    public String toString() {
        return "ZteAccountInfo{accountId=" + accountId + ", userName=" + userName + "}";
    }
}
