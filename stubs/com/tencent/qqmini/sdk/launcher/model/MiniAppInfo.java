/*
 * Stand-in for the QQ mini-game SDK's app record (MiniAppInfo), a Parcelable holder. pbFromJSON
 * reads the mini-app server's JSON (keys named as StApiAppInfo's fields) into an StApiAppInfo, and
 * from() turns that message into a record.
 */
package com.tencent.qqmini.sdk.launcher.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import proto.StApiAppInfo;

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

    public static StApiAppInfo pbFromJSON(JSONObject json) {
        if (json == null || !json.has("appId")) {
            return null;
        }
        StApiAppInfo pb = new StApiAppInfo();
        pb.appId.set(json.optString("appId"));
        pb.appName.set(json.optString("appName"));
        pb.icon.set(json.optString("icon"));
        pb.downloadUrl.set(json.optString("downloadUrl"));
        pb.verType.set(json.optInt("verType"));
        pb.engineType.set(json.optInt("engineType"));
        pb.firstPage.set(json.optString("firstPage"));
        return pb;
    }

    public static MiniAppInfo from(StApiAppInfo pb) {
        MiniAppInfo info = new MiniAppInfo();
        info.appId = pb.appId.get();
        info.name = pb.appName.get();
        info.iconUrl = pb.icon.get();
        info.downloadUrl = pb.downloadUrl.get();
        info.verType = pb.verType.get();
        info.engineType = pb.engineType.get();
        info.firstPage.pagePath = pb.firstPage.get();
        return info;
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
