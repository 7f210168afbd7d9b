/*
 * Every request is built by buildCall and sent by send, which enqueues it on OkHttp's dispatcher,
 * reads the body on a background thread, closes the response and then posts the body, or null, to
 * the main thread through deliver. The typed entry points sit on send: data parses into a
 * BaseDataModel, text hands over the raw body, and the list overload unwraps the page of a
 * BaseListDataModel. Most public methods only forward to one of these. One client and one
 * main-thread handler serve every call, so cancelAll stops all pending requests made through this
 * manager.
 */
package com.garlanex.app.util.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.common.net.ServerSetting;
import com.garlanex.app.util.http.interceptor.HeaderValueEncoder;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.model.BaseListDataModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's OkHttp client for the calls that take a callback: GET, form POST/PUT, the answer parsed
 * with the app's Gson into the type given and handed to the callback on the main thread (null when
 * the request failed or the answer was not readable). Every request goes through
 * {@link ServerSetting#interceptor()}.
 */
public class HttpManager {
    private static final String TAG = "HttpManager";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile HttpManager sInstance;

    private final OkHttpClient client;
    /**
     * Callbacks run on this handler, so they may touch views but should not block.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    private HttpManager() {
        // Each request gets the uid and token headers from HeaderValueEncoder; connect, read and
        // write each time out after 30 seconds.
        client = ServerSetting.apply(new OkHttpClient.Builder()
                .addInterceptor(new HeaderValueEncoder())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS))
                .build();
    }

    public static HttpManager getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // keeps two threads that both saw null from building two clients.
        if (sInstance == null) {
            synchronized (HttpManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpManager();
                }
            }
        }
        return sInstance;
    }

    /** The URL with the parameters appended as its query. */
    public static String buildUrl(String url, Map<String, String> params) {
        // A null or empty map returns the URL unchanged, with no trailing "?".
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    /** The "data" member of an answer as JSON text; the answer itself when it has none. */
    public static String extractData(String json) {
        if (json == null) {
            return null;
        }
        try {
            // opt gives null when "data" is absent and JSONObject.NULL when it is an explicit
            // null; both fall back to the whole text. For {"code":200,"data":{"id":1}} the result
            // is {"id":1}.
            Object data = new JSONObject(json).opt("data");
            return data == null || data == JSONObject.NULL ? json : data.toString();
        } catch (JSONException e) {
            // Text that is not a JSON object, such as an array or plain text, comes back
            // unchanged.
            return json;
        }
    }

    /** A request not yet sent: GET (parameters in the query) or a form body for other methods. */
    public Call buildCall(String url, String method, Map<String, String> params) {
        Request.Builder builder = new Request.Builder();
        // A null method counts as GET and the parameters go into the query; any other method gets
        // a form body, empty when params is null, because OkHttp refuses POST and PUT without a
        // body.
        if (method == null || "GET".equalsIgnoreCase(method)) {
            builder.url(buildUrl(url, params)).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        form.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            // Upper-cased with Locale.US so "put" becomes "PUT" whatever the device's locale.
            builder.url(url).method(method.toUpperCase(java.util.Locale.US), form.build());
        }
        // The call is only created; it runs once enqueued or executed, as send does.
        return client.newCall(builder.build());
    }

    public Call createCall(String url, String method, Map<String, String> params) {
        return buildCall(url, method, params);
    }

    public Call request(String url, String method, Map<String, String> params) {
        return buildCall(url, method, params);
    }

    public Call requestWithUrl(String url, String method, Map<String, String> params) {
        return buildCall(url, method, params);
    }

    public void cancelAll() {
        // Cancelled calls reach onFailure in send, so their callbacks still receive null later on
        // the main thread.
        client.dispatcher().cancelAll();
    }

    private interface BodyHandler {
        /** Called on the main thread; body is null when the request failed. */
        void onBody(String body);
    }

    /**
     * Returns the same call so the caller can cancel it.
     */
    private Call send(Call call, final BodyHandler handler) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers network errors, timeouts and cancellation; the handler still gets null
                // instead of hearing nothing.
                Log.w(TAG, "request failed: " + call.request().url(), e);
                deliver(handler, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // A non-2xx answer yields null just like a network failure, so callbacks
                    // cannot tell a 404 from being offline; string() reads the whole body into
                    // memory.
                    body = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    Log.w(TAG, "reading answer failed: " + call.request().url(), e);
                    body = null;
                } finally {
                    // Closing in finally frees the connection even when reading the body fails.
                    response.close();
                }
                deliver(handler, body);
            }
        });
        return call;
    }

    private void deliver(final BodyHandler handler, final String body) {
        // Everything from here on, including the Gson parsing in data and in the list request,
        // runs on the main thread.
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onBody(body);
            }
        });
    }

    private <T> T parse(String body, Type type) {
        // A failed request skips Gson and stays null.
        if (body == null) {
            return null;
        }
        try {
            return GsonProvider.getGson().fromJson(body, type);
        } catch (RuntimeException e) {
            Log.w(TAG, "unreadable answer", e);
            return null;
        }
    }

    private <T> Call data(Call call, final Type type, final DataLoadCallback<T> callback) {
        return send(call, new BodyHandler() {
            @Override
            public void onBody(String body) {
                // Without a callback the request still runs and its answer is dropped.
                if (callback != null) {
                    // type must describe the whole envelope, such as a TypeToken of
                    // BaseDataModel<User>, since the result is cast to BaseDataModel<T> unchecked.
                    callback.onLoadSuccess(HttpManager.this.<BaseDataModel<T>>parse(body, type));
                }
            }
        });
    }

    private Call text(Call call, final StringLoadCallback callback) {
        return send(call, new BodyHandler() {
            @Override
            public void onBody(String body) {
                if (callback != null) {
                    // The raw body, not unwrapped; extractData can pull out its "data" member.
                    callback.onLoadSuccess(body);
                }
            }
        });
    }

    // ---- GET ----

    public <T> Call request(Type type, String url, DataLoadCallback<T> callback) {
        // No parameters here; a query must already be in the URL, as buildUrl makes it.
        return data(buildCall(url, "GET", null), type, callback);
    }

    public <T> Call load(Type type, String url, DataLoadCallback<T> callback) {
        return request(type, url, callback);
    }

    public <T> Call getData(Type type, String url, DataLoadCallback<T> callback) {
        return request(type, url, callback);
    }

    /** A list page: the callback gets the page of the answer, or null. */
    public <T> Call request(final Type type, String url, final ListResultCallback<T> callback) {
        return send(buildCall(url, "GET", null), new BodyHandler() {
            @Override
            public void onBody(String body) {
                // Here type must describe BaseListDataModel<T>; a failed or unreadable answer
                // gives the callback null.
                BaseListDataModel<T> model = parse(body, type);
                if (callback != null) {
                    callback.onLoadSuccess(model == null ? null : model.getmData());
                }
            }
        });
    }

    public Call loadString(String url, StringLoadCallback callback) {
        return text(buildCall(url, "GET", null), callback);
    }

    public Call getString(String url, StringLoadCallback callback) {
        return loadString(url, callback);
    }

    public Call get(String url, StringLoadCallback callback) {
        return loadString(url, callback);
    }

    public Call enqueue(String url, StringLoadCallback callback) {
        return loadString(url, callback);
    }

    // ---- form requests ----

    public <T> Call request(Type type, String url, Map<String, String> params, DataLoadCallback<T> callback) {
        // Passing a parameter map turns the same request name into a POST, while the overload
        // without one sends a GET.
        return data(buildCall(url, "POST", params), type, callback);
    }

    public <T> Call requestWithParams(Type type, String url, Map<String, String> params, DataLoadCallback<T> callback) {
        return request(type, url, params, callback);
    }

    /** Creates a resource (POST). */
    public <T> Call requestCreate(Type type, String url, Map<String, String> params, DataLoadCallback<T> callback) {
        return data(buildCall(url, "POST", params), type, callback);
    }

    /** Updates a resource (PUT). */
    public <T> Call requestUpdate(Type type, String url, Map<String, String> params, DataLoadCallback<T> callback) {
        // The parameters travel as a form body of the PUT, not in the query.
        return data(buildCall(url, "PUT", params), type, callback);
    }
}
