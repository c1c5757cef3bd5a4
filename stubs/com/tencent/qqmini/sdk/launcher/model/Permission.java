/* Stand-in for the QQ mini-game SDK's user-privacy permission entry (Permission), a Parcelable holder. */
package com.tencent.qqmini.sdk.launcher.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Permission implements Parcelable {
    private final int type;
    private final boolean granted;
    private final long updateTime;
    private final String purpose;

    public Permission(int type, boolean granted, long updateTime, String purpose) {
        this.type = type;
        this.granted = granted;
        this.updateTime = updateTime;
        this.purpose = purpose;
    }

    public int getType() {
        return type;
    }

    public boolean isGranted() {
        return granted;
    }

    public String getPurpose() {
        return purpose;
    }

    // Same keys as the permission entries of the privacy-agreement answer.
    public String toJsonString() {
        try {
            return new JSONObject().put("permission_type", type).put("permission_is_granted", granted)
                    .put("permission_update_time", updateTime).put("permission_purpose", purpose).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeInt(granted ? 1 : 0);
        out.writeLong(updateTime);
        out.writeString(purpose);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Permission> CREATOR = new Creator<Permission>() {
        @Override
        public Permission createFromParcel(Parcel in) {
            return new Permission(in.readInt(), in.readInt() != 0, in.readLong(), in.readString());
        }

        @Override
        public Permission[] newArray(int size) {
            return new Permission[size];
        }
    };
}
