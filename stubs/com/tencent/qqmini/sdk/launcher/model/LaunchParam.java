/* Stand-in for the QQ mini-game SDK's launch parameters (LaunchParam), a Parcelable holder. */
package com.tencent.qqmini.sdk.launcher.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LaunchParam implements Parcelable {
    public String miniAppId;
    public String extendData;
    public int scene;
    public boolean isCloseGameBox;
    public String shareTicket;
    public String navigateExtData;
    public String reportData;
    public int forceReload;
    public String entryPath;
    public boolean isRenderMode;
    public boolean isFakeAppInfo;
    public boolean isScreenRecordEnabled;

    public LaunchParam() {
    }

    protected LaunchParam(Parcel in) {
        miniAppId = in.readString();
        extendData = in.readString();
        scene = in.readInt();
        shareTicket = in.readString();
        navigateExtData = in.readString();
        reportData = in.readString();
        forceReload = in.readInt();
        entryPath = in.readString();
        boolean[] flags = new boolean[4];
        in.readBooleanArray(flags);
        isCloseGameBox = flags[0];
        isRenderMode = flags[1];
        isFakeAppInfo = flags[2];
        isScreenRecordEnabled = flags[3];
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(miniAppId);
        out.writeString(extendData);
        out.writeInt(scene);
        out.writeString(shareTicket);
        out.writeString(navigateExtData);
        out.writeString(reportData);
        out.writeInt(forceReload);
        out.writeString(entryPath);
        out.writeBooleanArray(new boolean[]{isCloseGameBox, isRenderMode, isFakeAppInfo, isScreenRecordEnabled});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LaunchParam> CREATOR = new Creator<LaunchParam>() {
        @Override
        public LaunchParam createFromParcel(Parcel in) {
            return new LaunchParam(in);
        }

        @Override
        public LaunchParam[] newArray(int size) {
            return new LaunchParam[size];
        }
    };
}
