/*
 * Parcelable carrier for the system account. The nine constructor strings live in one array in a
 * fixed order: tokenId, userId, tokenKey, userName, nickName, mobile, then three extras. The array
 * travels as a single string array, followed by the extras Bundle. Getters and toString read the
 * array by position, so the constructor order and those indexes must stay in step.
 */
package cn.dradaria.accountsdk.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The device's system account as its account service hands it over: the session tokens, the
 * user's names and mobile, and extras such as the head image.
 */
public class SystemAccountInfo implements Parcelable {
    /**
     * Index 0 is tokenId, 1 userId, 2 tokenKey and 3 userName; getTokenId, getTokenKey and
     * toString depend on these positions.
     */
    private final String[] fields;
    private final Bundle extras;

    public SystemAccountInfo(String tokenId, String userId, String tokenKey, String userName,
                             String nickName, String mobile, String extra1, String extra2, String extra3) {
        fields = new String[]{tokenId, userId, tokenKey, userName, nickName, mobile, extra1, extra2, extra3};
        // Starts empty; putParcelable fills it, and writeToParcel sends it after the array.
        extras = new Bundle();
    }

    protected SystemAccountInfo(Parcel in) {
        fields = in.createStringArray();
        // Reads in the same order writeToParcel writes: the array first, then the Bundle. The
        // Bundle uses this class's loader so parcelables put in the extras can be rebuilt.
        extras = in.readBundle(getClass().getClassLoader());
    }

    public String getTokenId() {
        return fields[0];
    }

    public String getTokenKey() {
        return fields[2];
    }

    public void putParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(fields);
        dest.writeBundle(extras);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SystemAccountInfo> CREATOR = new Creator<SystemAccountInfo>() {
        @Override
        public SystemAccountInfo createFromParcel(Parcel in) {
            return new SystemAccountInfo(in);
        }

        @Override
        public SystemAccountInfo[] newArray(int size) {
            return new SystemAccountInfo[size];
        }
    };

    @Override
    public String toString() {
        // Prints only the user id and user name, so the tokens do not show up in logs.
        return "SystemAccountInfo{userId=" + fields[1] + ", userName=" + fields[3] + "}";
    }
}
