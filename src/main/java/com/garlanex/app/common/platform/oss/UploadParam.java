package com.garlanex.app.common.platform.oss;

import android.os.Parcel;
import android.os.Parcelable;

import com.litesuits.orm.db.annotation.Table;

import java.io.UnsupportedEncodingException;

@Table("t_upload_param")
public class UploadParam implements Parcelable {
    public String contentType = "*/*";
    public byte[] bytes;
    public String key;
    public String file;
    public String id;
    public boolean overwrite = true;
    /**
     * Each constructor sets exactly one source and nulls the other, so a consumer can tell which
     * one to upload.
     */
    public UploadParam(String key, String file) {
        this.key = key;
        this.file = file;
        this.bytes = null;
    }

    public UploadParam(String key, byte[] bytes) {
        this.key = key;
        this.bytes = bytes;
        this.file = null;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one side without the
     * other scrambles the values. id and overwrite are not part of the parcel, so a rebuilt object
     * has id null and overwrite true.
     */
    protected UploadParam(Parcel in) {
        key = in.readString();
        file = in.readString();
        bytes = in.createByteArray();
        contentType = in.readString();
    }

    public static final Creator<UploadParam> CREATOR = new Creator<UploadParam>() {
        @Override
        public UploadParam createFromParcel(Parcel in) {
            return new UploadParam(in);
        }

        @Override
        public UploadParam[] newArray(int size) {
            return new UploadParam[size];
        }
    };

    public static UploadParam fromJPGFile(String key, String path) {
        UploadParam param = new UploadParam(key, path);
        param.contentType = "image/jpg";
        return param;
    }

    public static UploadParam fromPNGFile(String key, String path) {
        UploadParam param = new UploadParam(key, path);
        param.contentType = "image/png";
        return param;
    }

    public static UploadParam fromWEBPFile(String key, String path) {
        UploadParam param = new UploadParam(key, path);
        param.contentType = "image/webp";
        return param;
    }

    /**
     * Encodes the JSON text as UTF-8 bytes. It returns null only if that charset is unsupported,
     * and a null json throws NullPointerException from getBytes.
     */
    public static UploadParam fromJsonString(String key, String json) {
        try {
            UploadParam param = new UploadParam(key, json.getBytes("utf-8"));
            param.contentType = "text/json";
            return param;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(file);
        // A null array is written as a marker that createByteArray reads back as null, so
        // file-based params round-trip too.
        dest.writeByteArray(bytes);
        dest.writeString(contentType);
    }
}
