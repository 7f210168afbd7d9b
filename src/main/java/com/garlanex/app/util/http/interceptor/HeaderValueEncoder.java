package com.garlanex.app.util.http.interceptor;

import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.UserRepo;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Header values must be printable ASCII: {@link #encode} percent-encodes whatever else a value
 * holds (a device model, a brand in Chinese). As an interceptor it sends the signed-in user's uid
 * and token with every request, encoded the same way.
 */
public class HeaderValueEncoder implements Interceptor {

    /** The value as it may stand in a header; "" for null. */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c > 0x7e) {
                try {
                    return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return value;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        UserRepo user = DefaultUserRepo.getInstance();
        String uid = user.getLoginUid();
        String token = user.getToken();
        if (uid == null || token == null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder()
                .header("uid", encode(uid))
                .header("token", encode(token))
                .build());
    }
}
