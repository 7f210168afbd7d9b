/*
 * Reads rows from the media store's external and internal image tables, newest first, keeping only
 * rows whose DATA path names a file that exists. listImagePaths pages through both tables as one
 * sequence and returns just paths, while groupImagesByFolder builds an insertion-ordered map whose
 * first entry, "all", holds every image and whose other entries are keyed by parent directory.
 * queryImages returns null instead of throwing, and the callers treat a null cursor as an empty
 * table. ImageFile carries one image's path, name, time and bucket, and sorts newest first.
 */
package com.garlanex.app.postereditor.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlanex.app.materialstore.model.ShowImageInterface;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class PhotoReader {
    private static final String[] PROJECTION = new String[] {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };
    /**
     * Positions within PROJECTION, valid only for cursors queried with it.
     */
    private static final int COLUMN_ID = 0;
    private static final int COLUMN_DATA = 1;
    private static final int COLUMN_DISPLAY_NAME = 2;
    private static final int COLUMN_DATE_MODIFIED = 3;
    private static final int COLUMN_BUCKET_ID = 4;
    private static final int COLUMN_BUCKET_NAME = 5;

    public static ImageFile cameraImage = new ImageFile("camera",0);
    /**
     * @param limit 如果limit为0表示取全部，否则取limit张
     */
    public static List<String> listImagePaths(Context context, int offset, int limit){
        // A null context yields null rather than an empty list.
        if(context == null)
            return null;
        Cursor externalImageCursor = queryImages(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Cursor internalImageCursor = queryImages(context, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        int size = 0;
        if(externalImageCursor != null)
            size += externalImageCursor.getCount();
        if(internalImageCursor != null)
            size += internalImageCursor.getCount();

        // Capacity is the combined row count; skipped rows leave the list shorter.
        List<ImageFile> files = new ArrayList<>(size);

        int dataIndex;
        String path;
        long time;
        // One counter serves both tables, so the offset spans external rows first and then
        // internal ones: with offset 20 and limit 10, the first 20 existing files are skipped and
        // the next 10 kept.
        int skipped = 0;
        if(externalImageCursor != null){
            while (externalImageCursor.moveToNext()){
                dataIndex = externalImageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if(dataIndex < 0)
                    continue;
                path = externalImageCursor.getString(dataIndex);
                time = externalImageCursor.getLong(externalImageCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                if(path == null || path.length() == 0)
                    continue;
                File file = new File(path);
                if(!file.exists())
                    continue;
                if(skipped < offset){
                    skipped++;
                    continue;
                }
                ImageFile imageFile = new ImageFile();
                imageFile.path = path;
                imageFile.modifyTime = time;
                files.add(imageFile);
                // The size check runs after adding, so a limit of 0 never matches and the whole
                // table is read.
                if(files.size() == limit)
                    break;
            }
        }
        if(internalImageCursor != null){
            while (internalImageCursor.moveToNext()){
                dataIndex = internalImageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if(dataIndex < 0)
                    continue;
                path = internalImageCursor.getString(dataIndex);
                time = internalImageCursor.getLong(internalImageCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                if(path == null || path.length() == 0)
                    continue;
                File file = new File(path);
                if(!file.exists())
                    continue;
                if(skipped < offset){
                    skipped++;
                    continue;
                }
                // Here the check runs before adding and only for a positive limit, so the page
                // never exceeds limit and 0 still means all.
                if(limit > 0 && files.size() >= limit)
                    break;
                ImageFile imageFile = new ImageFile();
                imageFile.path = path;
                imageFile.modifyTime = time;
                files.add(imageFile);
            }
        }
        // Sorting covers only the collected page, merging both tables' rows into one newest-first
        // order.
        Collections.sort(files);
        IoUtils.closeQuietly(externalImageCursor);
        IoUtils.closeQuietly(internalImageCursor);

        List<String> paths = new ArrayList<>(files.size());
        for(ImageFile file : files){
            paths.add(file.path);
        }
        return paths;
    }

    /**
     * A null projection returns every column, so callers look DATA up by name; any exception from
     * the resolver is printed and becomes null.
     */
    @Nullable
    private static Cursor queryImages(Context context, Uri uri){
        try {
            return context.getContentResolver().query(uri, null,
                    null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static LinkedHashMap<String, List<ImageFile>> groupImagesByFolder(Context context, int count) {
        Cursor externalImageCursor = queryImages(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Cursor internalImageCursor = queryImages(context, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        int size = 0;
        if(externalImageCursor != null)
            size += externalImageCursor.getCount();
        if(internalImageCursor != null)
            size += internalImageCursor.getCount();


        // Insertion order puts "all" first, then folders in the order their first image appears,
        // external table before internal.
        LinkedHashMap<String, List<ImageFile>> folders = new LinkedHashMap<>();

        List<ImageFile> allImages = new ArrayList<>(size);
        String folderAll = "all";
        folders.put(folderAll, allImages);
        // Each ImageFile instance is added to both its folder list and the "all" list.
        collectImages(externalImageCursor, folders, allImages);
        collectImages(internalImageCursor, folders, allImages);
        IoUtils.closeQuietly(externalImageCursor);
        IoUtils.closeQuietly(internalImageCursor);
        return folders;
    }

    private static void collectImages(Cursor cursor, LinkedHashMap<String, List<ImageFile>> folders, List<ImageFile> allImages){
        if(cursor == null)
            return;
        int dataIndex;
        String path;
        long time;
        String folderPath;
        while (cursor.moveToNext()) {
            dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if(dataIndex < 0)
                continue;
            path = cursor.getString(dataIndex);
            if(TextUtils.isEmpty(path))
                continue;
            File file = new File(path);
            if(!file.exists())
                continue;
            time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
            // The key is the path up to its last slash: /sdcard/DCIM/Camera/a.jpg gives
            // /sdcard/DCIM/Camera.
            folderPath = path.substring(0, path.lastIndexOf('/'));
            ImageFile imageFile = new ImageFile(path, time);
            List<ImageFile> folderImages = folders.get(folderPath);
            if(folderImages == null){
                folderImages = new ArrayList<>();
                folders.put(folderPath, folderImages);
            }
            folderImages.add(imageFile);
            allImages.add(imageFile);
        }
    }

    private static List<ImageFile> readImageFiles(Context context, Uri uri) {
        // The fixed projection makes the COLUMN_ constants valid positions; unlike the other
        // readers, rows are kept without checking that the file exists.
        Cursor cursor = context.getContentResolver().query(
                uri, PROJECTION, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
        // A null cursor gives null, not an empty list.
        if (cursor == null)
            return null;

        List<ImageFile> images = new ArrayList<>(cursor.getCount());

        while (cursor.moveToNext()) {
            ImageFile image = new ImageFile();
            image.path = cursor.getString(COLUMN_DATA);
            image.name = cursor.getString(COLUMN_DISPLAY_NAME);
            image.modifyTime = cursor.getLong(COLUMN_DATE_MODIFIED);
            image.bucketId = cursor.getLong(COLUMN_BUCKET_ID);
            image.bucketName = cursor.getString(COLUMN_BUCKET_NAME);
            images.add(image);
        }
        cursor.close();

        return images;
    }


    /**
     * Media-store image record usable as a parcel, a serialized object or a ShowImageInterface
     * item; its image comes from path, and getImageDrawableId returns 0.
     */
    public static class ImageFile implements Comparable<ImageFile>, Serializable, Parcelable, ShowImageInterface {
        public String path;
        public String name;
        public long modifyTime;

        public String bucketName;
        public long bucketId;

        @Override
        public String getImagePath() {
            return path;
        }

        @Override
        public int getImageDrawableId() {
            return 0;
        }

        /**
         * Used by collectImages, which fills only path and time, leaving name and bucket fields at
         * null and 0.
         */
        public ImageFile(String path, long modifyTime) {
            this.path = path;
            this.modifyTime = modifyTime;
        }

        public ImageFile(){

        }

        @Override
        public int compareTo(@NonNull ImageFile o) {
            // The reversed difference sorts newer images first: this at 100 and the other at 200
            // gives 100, placing this after it.
            return (int)(o.modifyTime - this.modifyTime);
        }

        @Override
        public String toString() {
            return path;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in this order and the Parcel constructor reads them back in the
            // same order, so the two must change together.
            dest.writeString(this.path);
            dest.writeString(this.name);
            dest.writeLong(this.modifyTime);
            dest.writeString(this.bucketName);
            dest.writeLong(this.bucketId);
        }

        protected ImageFile(Parcel in) {
            this.path = in.readString();
            this.name = in.readString();
            this.modifyTime = in.readLong();
            this.bucketName = in.readString();
            this.bucketId = in.readLong();
        }

        /**
         * Lets Parcel rebuild single instances through the protected Parcel constructor and
         * allocate arrays of them.
         */
        public static final Creator<ImageFile> CREATOR = new Creator<ImageFile>() {
            @Override
            public ImageFile createFromParcel(Parcel source) {
                return new ImageFile(source);
            }

            @Override
            public ImageFile[] newArray(int size) {
                return new ImageFile[size];
            }
        };
    }

    /**
     * Summary of one folder: its path, display name, cover image path, count and images; the
     * images list starts empty.
     */
    public static class Album {
        public String folderPath;
        public String folderName;
        public String coverPath;
        public int imageCount;

        public List<ImageFile> images = new ArrayList<>();

    }

}
