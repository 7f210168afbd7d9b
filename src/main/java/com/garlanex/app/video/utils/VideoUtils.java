package com.garlanex.app.video.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.garlanex.app.postereditor.api.CacheDirProvider;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.video.videoselect.VideoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's videos and what the editors read from a video file: duration, size, aspect ratio
 * and cover frames (kept in the cache's "frame" folder, one a video path).
 */
public final class VideoUtils {

    private VideoUtils() {
    }

    /**
     * The videos on the device, newest first: the file, its duration as "m:ss" (shown in the
     * title slot) and the file again as the image the list's loader draws a frame from.
     */
    public static List<VideoItem> getVideos(Context context) {
        List<VideoItem> videos = new ArrayList<>();
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                String duration = DateUtils.formatElapsedTime(cursor.getLong(1) / 1000);
                videos.add(new VideoItem(path, duration, path));
            }
        }
        return videos;
    }

    /** Lets the media store list a video the app has just recorded or saved. */
    public static void addVideo(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    private static String extract(String path, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(key);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    private static int extractInt(String path, int key) {
        String value = extract(path, key);
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The video's length in milliseconds, 0 when it cannot be read. */
    public static long getDuration(String path) {
        String value = extract(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The frame size as shown ("width", "height"): a video turned by 90 or 270 degrees swaps them. */
    public static Map<String, Integer> getSize(String path) {
        int width = extractInt(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        int height = extractInt(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        int rotation = extractInt(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        Map<String, Integer> size = new HashMap<>();
        boolean turned = rotation % 180 != 0;
        size.put("width", turned ? height : width);
        size.put("height", turned ? width : height);
        return size;
    }

    /** Height over width as shown (16/9 for an upright 9:16 clip), 0 when the size is unknown. */
    public static float getAspectRatio(String path) {
        Map<String, Integer> size = getSize(path);
        return size.get("width") == 0 ? 0 : (float) size.get("height") / size.get("width");
    }

    private static File frameFile(String videoPath) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(videoPath.getBytes(StandardCharsets.UTF_8));
            return new File(CacheDirProvider.getInstance().getDir("frame"), String.format("%032x", new BigInteger(1, digest)) + ".png");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Saves the frame at timeMs (the clip's trim-in point) as the cover of the video and gives its
     * path, "" when no frame can be read.
     */
    public static String getCoverPath(String videoPath, long timeMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        File file = frameFile(videoPath);
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return "";
            }
            try (OutputStream out = new FileOutputStream(file)) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            frame.recycle();
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return "";
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    /**
     * The cover saved for the video before, else (for a video on this device) its first frame
     * saved now; "" when there is neither.
     */
    public static String getLocalFramePath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return "";
        }
        File file = frameFile(videoPath);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return new File(videoPath).isFile() ? getCoverPath(videoPath, 0) : "";
    }

    /**
     * Whether the work's videos (page video backgrounds and video elements: every object naming a
     * "video_path" or "video_url") are all on this device, so a compile can use them as they are.
     */
    public static boolean isReady(JSONData project) {
        try {
            return videosReady(new JSONObject(project.updateJSON(1f).toString()));
        } catch (JSONException e) {
            return false;
        }
    }

    private static boolean videosReady(Object node) {
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                if (!videosReady(array.opt(i))) {
                    return false;
                }
            }
        } else if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if (object.has("video_path") || object.has("video_url")) {
                String path = object.optString("video_path");
                if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                    return false;
                }
            }
            JSONArray names = object.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                if (!videosReady(object.opt(names.optString(i)))) {
                    return false;
                }
            }
        }
        return true;
    }
}
