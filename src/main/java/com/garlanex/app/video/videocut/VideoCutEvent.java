/*
 * Carries a trim result between activities as a Parcelable: the video path, an action code, the
 * trim range in ms and the rotation. writeToParcel and the Parcel constructor must keep the same
 * field order (path, action, trimIn, trimOut, rotate), or the values will be read into the wrong
 * fields.
 */
package com.garlanex.app.video.videocut;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoCutEvent implements Parcelable {
    private String path;
    private int action;
    private long trimIn;
    private long trimOut;
    private int rotate;

    /**
     * These are named action codes. The constructor stores whatever int it is given without
     * checking it against them.
     */
    public static final int ACTION_INSERT = 0;
    public static final int ACTION_REPLACE = 1;

    public VideoCutEvent(String path, int action, long trimIn, long trimOut, int rotate) {
        this.path = path;
        this.action = action;
        this.trimIn = trimIn;
        this.trimOut = trimOut;
        this.rotate = rotate;
    }

    public int getAction() {
        return action;
    }

    /**
     * The length of the selected range. For example, trimIn 2000 and trimOut 7000 give 5000.
     */
    public long getDuration() {
        return trimOut - trimIn;
    }

    /**
     * Never returns null; a missing path comes back as an empty string.
     */
    public String getPath() {
        return path == null ? "" : path;
    }

    public int getRotate() {
        return rotate;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeInt(this.action);
        dest.writeLong(this.trimIn);
        dest.writeLong(this.trimOut);
        dest.writeInt(this.rotate);
    }

    protected VideoCutEvent(Parcel in) {
        this.path = in.readString();
        this.action = in.readInt();
        this.trimIn = in.readLong();
        this.trimOut = in.readLong();
        this.rotate = in.readInt();
    }

    /**
     * Rebuilds events through the protected Parcel constructor, which reads the fields in the
     * order they were written.
     */
    public static final Creator<VideoCutEvent> CREATOR = new Creator<VideoCutEvent>() {
        @Override
        public VideoCutEvent createFromParcel(Parcel source) {
            return new VideoCutEvent(source);
        }

        @Override
        public VideoCutEvent[] newArray(int size) {
            return new VideoCutEvent[size];
        }
    };

}
