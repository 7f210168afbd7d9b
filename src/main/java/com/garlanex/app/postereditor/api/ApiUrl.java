package com.garlanex.app.postereditor.api;

import android.net.Uri;
import android.text.TextUtils;

import com.garlanex.app.util.http.HttpConfig;

import java.util.Locale;

/**
 * Builds the app's URLs from the paths the servers hand out: API paths go to the API host,
 * resource paths (json, music, fonts, backgrounds) to the resource host and picture paths to the
 * image host. Absolute URLs stay as they are. Images are resized by the image service's
 * {@code x-oss-process} parameter; a size of 0 or less asks for the original.
 */
public final class ApiUrl {

    private static final String PROCESS = "x-oss-process=image";

    private ApiUrl() {
    }

    private static boolean isAbsolute(String path) {
        return path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file:")
                || path.startsWith("content:") || path.startsWith("/");
    }

    private static String join(String host, String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (path.startsWith("//")) {
            return "http:" + path;
        }
        if (isAbsolute(path) || host == null) {
            return path;
        }
        return host.endsWith("/") ? host + path : host + "/" + path;
    }

    // ----- API -----

    /** An API path formatted with args, e.g. ("api/v1/fonts/%s", 12) -> {api host}api/v1/fonts/12. */
    public static String format(String pathFormat, Object... args) {
        String path = args == null || args.length == 0 ? pathFormat : String.format(Locale.ENGLISH, pathFormat, args);
        return join(HttpConfig.BASE_URL, path);
    }

    public static String build(String pathFormat, Object[] args) {
        return format(pathFormat, args);
    }

    public static String buildUrl(String pathFormat, Object[] args) {
        return format(pathFormat, args);
    }

    public static String getFormattedUrl(String pathFormat, Object[] args) {
        return format(pathFormat, args);
    }

    public static String formatUrl(String pathFormat, Object[] args) {
        return format(pathFormat, args);
    }

    // ----- resources -----

    /** A resource path (json, music, font, file id) on the resource host. */
    public static String getFullUrl(String path) {
        return join(HttpConfig.RESOURCE_HOST, path);
    }

    public static String completeUrl(String path) {
        return getFullUrl(path);
    }

    public static String resolveUrl(String path) {
        return getFullUrl(path);
    }

    public static String getResourceUrl(String path) {
        return getFullUrl(path);
    }

    public static String getFileUrl(String path) {
        return getFullUrl(path);
    }

    // ----- images -----

    /** A picture path on the image host, resized to width pixels when width > 0. */
    public static String getImageUrl(String path, int width) {
        return getImageUrl(path, width, -1);
    }

    /** A picture resized to fit width x height when both are > 0, or to one side given alone. */
    public static String getImageUrl(String path, int width, int height) {
        String url = join(HttpConfig.IMAGE_HOST, path);
        if (TextUtils.isEmpty(url) || (width <= 0 && height <= 0) || !url.startsWith("http")) {
            return url;
        }
        StringBuilder resize = new StringBuilder("/resize");
        if (width > 0) {
            resize.append(",w_").append(width);
        }
        if (height > 0) {
            resize.append(",h_").append(height);
        }
        if (width > 0 && height > 0) {
            resize.append(",m_lfit");
        }
        return process(url, resize.toString());
    }

    /** Adds one step (e.g. "/resize,w_200") to the URL's image processing. */
    private static String process(String url, String step) {
        if (url.contains(PROCESS)) {
            return url + step;
        }
        return url + (url.contains("?") ? "&" : "?") + PROCESS + step;
    }

    public static String buildImageUrl(String path, int width) {
        return getImageUrl(path, width);
    }

    public static String formatImageUrl(String path, int width) {
        return getImageUrl(path, width);
    }

    public static String resizeImageUrl(String path, int width) {
        return getImageUrl(path, width);
    }

    public static String getResizedUrl(String path, int width) {
        return getImageUrl(path, width);
    }

    public static String getThumbUrl(String path, int width) {
        return getImageUrl(path, width);
    }

    public static String getThumbnailUrl(String path, int width) {
        return getImageUrl(path, width);
    }

    public static String getPicUrl(String picId, int width) {
        return getImageUrl(picId, width);
    }

    public static String buildResUrl(String path, int width) {
        return getImageUrl(path, width);
    }

    public static String buildUrl(String path, int width) {
        return getImageUrl(path, width);
    }

    /** The image blurred with the given radius and sigma (each 1-50). */
    public static String getBlurUrl(String url, int radius, int sigma) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return url;
        }
        return process(url, String.format(Locale.ENGLISH, "/blur,r_%d,s_%d",
                Math.max(1, Math.min(50, radius)), Math.max(1, Math.min(50, sigma))));
    }

    // ----- map -----

    /** The map picture (w x h pixels) around a place at a zoom level, drawn by the app's map service. */
    public static String getMapImageUrl(double latitude, double longitude, int zoom, int width, int height) {
        return format("api/v1/map/staticmap?center=%s,%s&zoom=%d&size=%d*%d",
                latitude, longitude, zoom, width, height);
    }

    /** The places whose name or address matches a keyword, from the app's map service. */
    public static String getMapAddressUrl(String keyword) {
        return format("api/v1/map/suggestion?keyword=%s", Uri.encode(keyword == null ? "" : keyword));
    }
}
