/*
 * Stand-in for the QQ mini-game SDK's app record (MiniAppInfo), a Parcelable holder. The SDK's
 * protobuf conversions are not rebuilt: pbFromJSON has no message to give, from() gives an empty record.
 */
package com.tencent.qqmini.sdk.launcher.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MiniAppInfo extends MiniAppBaseInfo implements Parcelable {
    public String downloadUrl;
    public int verType;
    public int engineType;
    public String extendData;
    public String extraData;
    public String reportData;
    public String customInfo;
    public int clearAuths;
    public String link;
    public int linkType;
    public String recordVideoPath;
    public LaunchParam launchParam = new LaunchParam();
    public FirstPageInfo firstPage = new FirstPageInfo();
    public AppMode appMode = new AppMode();

    public MiniAppInfo() {
    }

    public static <T> T pbFromJSON(JSONObject json) {
        return null;
    }

    public static MiniAppInfo from(Object stApiAppInfo) {
        return new MiniAppInfo();
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    public boolean isEngineTypeMiniGame() {
        return engineType == 1;
    }

    protected MiniAppInfo(Parcel in) {
        appId = in.readString();
        name = in.readString();
        iconUrl = in.readString();
        downloadUrl = in.readString();
        verType = in.readInt();
        engineType = in.readInt();
        extendData = in.readString();
        extraData = in.readString();
        reportData = in.readString();
        customInfo = in.readString();
        clearAuths = in.readInt();
        link = in.readString();
        linkType = in.readInt();
        recordVideoPath = in.readString();
        launchParam = in.readParcelable(LaunchParam.class.getClassLoader());
        firstPage.pagePath = in.readString();
        appMode.disableAddToMyApp = in.readInt() != 0;
        appMode.disableAddToMyFavor = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(appId);
        out.writeString(name);
        out.writeString(iconUrl);
        out.writeString(downloadUrl);
        out.writeInt(verType);
        out.writeInt(engineType);
        out.writeString(extendData);
        out.writeString(extraData);
        out.writeString(reportData);
        out.writeString(customInfo);
        out.writeInt(clearAuths);
        out.writeString(link);
        out.writeInt(linkType);
        out.writeString(recordVideoPath);
        out.writeParcelable(launchParam, flags);
        out.writeString(firstPage == null ? null : firstPage.pagePath);
        out.writeInt(appMode != null && appMode.disableAddToMyApp ? 1 : 0);
        out.writeInt(appMode != null && appMode.disableAddToMyFavor ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MiniAppInfo> CREATOR = new Creator<MiniAppInfo>() {
        @Override
        public MiniAppInfo createFromParcel(Parcel in) {
            return new MiniAppInfo(in);
        }

        @Override
        public MiniAppInfo[] newArray(int size) {
            return new MiniAppInfo[size];
        }
    };
}
