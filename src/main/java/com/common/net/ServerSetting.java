package com.common.net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that points every host the app names at the stand-in for the app's servers:
 * the Java system property {@code garlanex.server} (for example {@code http://127.0.0.1:8765}).
 * When it is not set, every URL keeps its own host. It is read wherever the app builds an HTTP
 * client or opens a URL: OkHttp clients add {@link #interceptor()}, other callers use
 * {@link #rewrite(String)}. The original host travels in the header {@code X-Original-Host}.
 */
public final class ServerSetting {

    public static final String PROPERTY = "garlanex.server";
    public static final String ORIGINAL_HOST = "X-Original-Host";

    private ServerSetting() {
    }

    /** The stand-in's base URL, or null when the app keeps its own hosts. */
    public static HttpUrl base() {
        String value = System.getProperty(PROPERTY);
        return value == null || value.isEmpty() ? null : HttpUrl.parse(value);
    }

    /** The URL with its scheme, host and port replaced by the setting's; other URLs unchanged. */
    public static String rewrite(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        HttpUrl target = parsed == null ? null : rewrite(parsed);
        return target == null ? url : target.toString();
    }

    static HttpUrl rewrite(HttpUrl url) {
        HttpUrl base = base();
        if (base == null) {
            return url;
        }
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    /** Sends every request of an OkHttp client to the stand-in when the setting is given. */
    public static Interceptor interceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl target = rewrite(request.url());
                if (target == request.url()) {
                    return chain.proceed(request);
                }
                return chain.proceed(request.newBuilder().url(target)
                        .header(ORIGINAL_HOST, request.url().host()).build());
            }
        };
    }

    /** Adds {@link #interceptor()} to a client that the app builds. */
    public static OkHttpClient.Builder apply(OkHttpClient.Builder builder) {
        return builder.addInterceptor(interceptor());
    }
}
