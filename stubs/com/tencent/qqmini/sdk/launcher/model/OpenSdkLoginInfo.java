/* Stand-in for the QQ mini-game SDK's open-SDK login record (OpenSdkLoginInfo), a Parcelable holder. */
package com.tencent.qqmini.sdk.launcher.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class OpenSdkLoginInfo implements Parcelable {
    private final String appId;
    private final int loginType;
    private final String openId;
    private final String accessToken;
    private final String payToken;
    private final long expireTimeMs;

    public OpenSdkLoginInfo(String appId, int loginType, String openId, String accessToken, String payToken, long expireTimeMs) {
        this.appId = appId;
        this.loginType = loginType;
        this.openId = openId;
        this.accessToken = accessToken;
        this.payToken = payToken;
        this.expireTimeMs = expireTimeMs;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isValidLoginState() {
        return !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken) && expireTimeMs > System.currentTimeMillis();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(appId);
        out.writeInt(loginType);
        out.writeString(openId);
        out.writeString(accessToken);
        out.writeString(payToken);
        out.writeLong(expireTimeMs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OpenSdkLoginInfo> CREATOR = new Creator<OpenSdkLoginInfo>() {
        @Override
        public OpenSdkLoginInfo createFromParcel(Parcel in) {
            return new OpenSdkLoginInfo(in.readString(), in.readInt(), in.readString(), in.readString(), in.readString(), in.readLong());
        }

        @Override
        public OpenSdkLoginInfo[] newArray(int size) {
            return new OpenSdkLoginInfo[size];
        }
    };
}
