package com.garlanex.app.common.mission;

import android.os.Handler;
import android.os.Looper;

import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.http.HttpManager;
import com.garlanex.app.util.model.BaseDataModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * One request to the app's API whose answer is an envelope {code, message, data}. A subclass
 * names the URL (and the method and parameters); parseResponse turns the answer into the
 * envelope. load runs the request off the main thread and hands data (code 200) or the error to
 * the callback on the main thread. A successful answer is saved with saveCache when the mission
 * names a cache file; when the request fails, the cached answer is read instead.
 */
public abstract class BaseMission<T> {
    /** The mission's callback under the name its callers give it. */
    public interface MissionCallback<T> extends com.garlanex.app.common.mission.callback.MissionCallback<T> {
    }

    public static final int CODE_OK = 200;
    public static final int CODE_FAILED = -1;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile com.garlanex.app.common.mission.callback.MissionCallback<T> callback;
    private volatile Call call;
    private volatile boolean cancelled;
    private volatile int generation;
    private T data;

    protected abstract String getUrl();

    protected abstract BaseDataModel<T> parseResponse(Response<ResponseBody> response);

    protected String getMethod() {
        return "GET";
    }

    protected Map<String, String> getParams() {
        return new HashMap<>();
    }

    /** The file that holds the last good answer; null: no cache. */
    protected File getCacheFile() {
        return null;
    }

    /** The data of the last successful load. */
    public T getData() {
        return data;
    }

    public void load(com.garlanex.app.common.mission.callback.MissionCallback<T> callback) {
        this.callback = callback;
        this.generation++;
        this.cancelled = false;
        loadData();
    }

    /** Detaches the callback, when it is the one attached: it hears nothing more of this load. */
    public void removeCallback(com.garlanex.app.common.mission.callback.MissionCallback<T> callback) {
        if (this.callback == callback) {
            this.callback = null;
        }
    }

    /** Starts the request off the main thread; the result reaches the callback. */
    protected void loadData() {
        final int gen = generation;
        EXECUTOR.execute(() -> {
            BaseDataModel<T> result = loadDataSync();
            runOnMain(() -> {
                if (!cancelled && gen == generation) {
                    notifyDataLoaded(result);
                }
            });
        });
    }

    /** Runs the request on the calling thread; the parsed envelope, or the cached one, or null. */
    public BaseDataModel<T> loadDataSync() {
        BaseDataModel<T> result = null;
        try {
            Call request = HttpManager.getInstance().buildCall(getUrl(), getMethod(), getParams());
            call = request;
            try (okhttp3.Response raw = request.execute()) {
                Response<ResponseBody> response = raw.isSuccessful()
                        ? Response.success(raw.body(), raw)
                        : Response.error(raw.body(), raw);
                result = parseResponse(response);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            call = null;
        }
        if (result != null && result.getCode() == CODE_OK) {
            saveCache(result);
            return result;
        }
        if (result == null && !cancelled) {
            return loadFromCache();
        }
        return result;
    }

    /** The answer kept in the cache file, read through parseResponse; null when there is none. */
    protected BaseDataModel<T> loadFromCache() {
        File file = getCacheFile();
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return parseResponse(Response.success(ResponseBody.create(
                    MediaType.parse("application/json"), new String(bytes, 0, read, StandardCharsets.UTF_8))));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the envelope as JSON into the cache file, when the mission has one. */
    protected void saveCache(BaseDataModel<T> model) {
        File file = getCacheFile();
        if (file == null || model == null) {
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(GsonProvider.getGson().toJson(model).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Hands a loaded envelope on: its data when the code is 200, else its code and message. */
    protected void notifyDataLoaded(BaseDataModel<T> model) {
        if (model == null) {
            dispatchErrorCallback(CODE_FAILED, "request failed");
        } else if (model.getCode() == CODE_OK) {
            dispatchSuccessCallback(model.getData());
        } else {
            dispatchErrorCallback(model.getCode(), model.getMessage());
        }
    }

    protected void dispatchSuccessCallback(final T data) {
        this.data = data;
        runOnMain(() -> {
            com.garlanex.app.common.mission.callback.MissionCallback<T> target = callback;
            if (target != null && !cancelled) {
                target.onSuccess(data);
            }
        });
    }

    protected void dispatchErrorCallback(final int code, final String message) {
        runOnMain(() -> {
            com.garlanex.app.common.mission.callback.MissionCallback<T> target = callback;
            if (target != null && !cancelled) {
                target.onError(code, message);
            }
        });
    }

    /** Stops the running request; no callback is called any more. */
    public void cancel() {
        cancelled = true;
        callback = null;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
