/*
 * Shares content to WeChat through its open SDK, and to other apps through system ACTION_SEND
 * intents. The WeChat methods wrap a media object in a message with title, description and a JPEG
 * thumbnail from thumbBytes, then sendToWx sends it to a chat or to the timeline. The system
 * methods turn a file into a uri with fileUri and wrap it with sendIntent. They then start either
 * a chooser or one named app. shareBySystem reports a missing file, package or activity as a
 * returned message instead of throwing.
 */
package com.garlanex.app.util.share;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.garlanex.app.SampleApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Shares links, images, videos and files: to WeChat through its SDK (session or timeline), or to
 * another app through the system share sheet.
 */
public class ShareUtil {

    /**
     * The WeChat app id that every api instance is built with.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Edge, in pixels, of the square thumbnail sent to WeChat.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Builds a new api instance for each send, on the application context.
     */
    private static IWXAPI wxApi() {
        return WXAPIFactory.createWXAPI(SampleApplication.getInstance(), WX_APP_ID);
    }

    private static void sendToWx(WXMediaMessage msg, String type, boolean timeline) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The kind prefix followed by the current time in milliseconds, so each request carries
        // its own id that also names its kind.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // true sends to the timeline, false to a chat.
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi().sendReq(req);
    }

    private static byte[] thumbBytes(Bitmap bitmap) {
        // No bitmap means no thumbData, so the message goes out without a thumbnail.
        if (bitmap == null) {
            return null;
        }
        // Scaled to 150 by 150 whatever the source's shape, then compressed as JPEG at quality 85.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    /** Sends the image file to WeChat; the scaled image is its thumbnail. */
    public static void shareToWXUseSdk(Context context, File file, String title, boolean timeline) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.imagePath = file.getAbsolutePath();
        WXMediaMessage msg = new WXMediaMessage(imageObject);
        msg.title = title;
        // decodeFile returns null for a file it cannot decode, which leaves the message without a
        // thumbnail.
        msg.thumbData = thumbBytes(BitmapFactory.decodeFile(file.getAbsolutePath()));
        sendToWx(msg, "img", timeline);
    }

    public static void shareUrlToWx(Context context, String url, String title, String content, Bitmap thumb, boolean timeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        msg.thumbData = thumbBytes(thumb);
        sendToWx(msg, "webpage", timeline);
    }

    public static void shareUrlToWxNoImage(Context context, String url, String title, String content, boolean timeline) {
        // The null thumb reaches thumbBytes and yields no thumbnail.
        shareUrlToWx(context, url, title, content, null, timeline);
    }

    public static void shareVideoToWXUseSdk(Context context, String videoUrl, Bitmap thumb, String title, String content, boolean timeline) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = content;
        msg.thumbData = thumbBytes(thumb);
        sendToWx(msg, "video", timeline);
    }

    private static Uri fileUri(Context context, File file) {
        // From Android N on, handing a file uri to another app raises FileUriExposedException, so
        // a FileProvider content uri is used instead. Its authority, the package name plus
        // ".fileprovider", must match the provider declared in the manifest, and that provider's
        // paths must cover the file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    private static Intent sendIntent(Context context, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri(context, file));
        // The read grant lets the receiving app open the content uri; NEW_TASK lets a non-activity
        // context start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Offers the file at path (or a content/file uri) to every app that takes mimeType. */
    public static void shareFilebySystem(Context context, String path, String mimeType) {
        Intent intent;
        if (path.startsWith("content://")) {
            intent = new Intent(Intent.ACTION_SEND).setType(mimeType).putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = sendIntent(context, new File(path.startsWith("file://") ? Uri.parse(path).getPath() : path), mimeType);
        }
        // The chooser is the intent actually started, so it needs NEW_TASK as well.
        context.startActivity(Intent.createChooser(intent, "分享到：").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Hands the file straight to the app of package pkg; false when that app can't take it. */
    public static boolean shareFile2Platform(Context context, File file, String pkg) {
        String mime = file.getName().matches("(?i).*\\.(png|jpe?g|gif|webp)$") ? "image/*" : "*/*";
        Intent intent = sendIntent(context, file, mime).setPackage(pkg);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Returns false when the package has no activity that accepts this send.
            return false;
        }
    }

    /**
     * Shares the "file" (or, without one, the "text") of params to the app pkg (activity className
     * when given), or through the chooser when pkg is empty. Returns null on success, else why not.
     */
    public static String shareBySystem(Context context, String pkg, String className, String mimeType, JSONObject params) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        // optString gives "" for a missing key, which counts the same as no file.
        String file = params == null ? null : params.optString("file");
        if (!TextUtils.isEmpty(file)) {
            File f = new File(file);
            // A missing file ends the call with a message, and nothing is started.
            if (!f.exists()) {
                return "文件不存在: " + file;
            }
            intent.putExtra(Intent.EXTRA_STREAM, fileUri(context, f));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if (params != null) {
            intent.putExtra(Intent.EXTRA_TEXT, params.optString("text", params.optString("url")));
        }
        String title = params == null ? null : params.optString("title");
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no package the chooser opens and the call counts as a success.
        if (TextUtils.isEmpty(pkg)) {
            context.startActivity(Intent.createChooser(intent, "分享到：").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return null;
        }
        try {
            // Throws NameNotFoundException when pkg is not installed, which becomes the message
            // below.
            context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return "未安装应用: " + pkg;
        }
        // Without a class name, the system picks the package's activity that matches the intent;
        // with one, exactly that activity is started.
        if (TextUtils.isEmpty(className)) {
            intent.setPackage(pkg);
        } else {
            intent.setComponent(new ComponentName(pkg, className));
        }
        try {
            context.startActivity(intent);
            return null;
        } catch (ActivityNotFoundException e) {
            // The exception's own message is returned as the reason.
            return e.getMessage();
        }
    }
}
