/*
 * Picture element that downloads the image named by picid to the path chosen in init.
 */
package com.garlanex.app.video.utils.json;

import android.text.TextUtils;

import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.video.utils.MediaDownloader;

public class ImageElement extends ContentElement {

    private String picid;
    private int orgWidth;
    private int orgHeight;

    public static String getHttpAbsolutePath(String uri) {
        if (TextUtils.isEmpty(uri)) return "";
        // Every "//" collapses to "/" and only the http and https schemes are restored. For example,
        // "//a//b.png" becomes "/a/b.png".
        uri = uri.replace("//", "/");
        uri = uri.replace("https:/", "https://");
        uri = uri.replace("http:/", "http://");
        if (uri.matches("http[s]?://.*")) {
            return uri;
        }
        // Anything still lacking an http or https scheme is treated as a path and prefixed with
        // the test or production resource host, picked by HttpConfig.isTestEnv.
        return (HttpConfig.isTestEnv ? HttpConfig.testResourceHost : HttpConfig.resourceHost)  + uri;
    }

    @Override
    protected boolean save(String dst) {
        // An empty picid fails every attempt, so init stores no path.
        if (TextUtils.isEmpty(picid)) {
            return false;
        }
        String url = getHttpAbsolutePath(picid);
        //下载
        return MediaDownloader.getInstance().download(dst, url);
    }
}
