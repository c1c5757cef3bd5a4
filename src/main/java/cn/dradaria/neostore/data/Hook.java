/*
 * Parcelable that holds one source string. writeToParcel and the Parcel constructor must write and
 * read that single string in the same way. Instances are rebuilt through CREATOR.
 */
package cn.dradaria.neostore.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a screen was opened from, handed over in the intent extra "hook".
 */
public class Hook implements Parcelable {
    /**
     * Null is allowed, because Parcel's writeString and readString both carry null.
     */
    private final String source;

    protected Hook(Parcel in) {
        source = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Hook> CREATOR = new Creator<Hook>() {
        @Override
        public Hook createFromParcel(Parcel in) {
            return new Hook(in);
        }

        @Override
        public Hook[] newArray(int size) {
            return new Hook[size];
        }
    };

    @Override
    public String toString() {
        return "Hook{source=" + source + "}";
    }
}
