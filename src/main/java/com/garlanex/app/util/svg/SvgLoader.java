package com.garlanex.app.util.svg;

import android.os.Handler;
import android.os.Looper;

import com.garlanex.app.postereditor.data.DataAttrs;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/**
 * The SVG documents of the editors' shapes by shape name ({@link SvgDataManager} finds and caches
 * them), recoloured by the element's colour scheme ("colorScheme": color0..color9 to new colours).
 */
public class SvgLoader {

    private static final SvgLoader INSTANCE = new SvgLoader();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static SvgLoader getInstance() {
        return INSTANCE;
    }

    /** The listener hears on the main thread, unless the returned handle was disposed first. */
    public Disposable load(String shapeName, DataAttrs attrs, final SvgCallbacks.SvgLoadListener listener) {
        final Map<String, String> scheme = new HashMap<>();
        Map<String, ?> colors = attrs == null ? null : attrs.getMap("colorScheme");
        if (colors != null) {
            for (Map.Entry<String, ?> entry : colors.entrySet()) {
                scheme.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        final Disposable handle = Disposables.empty();
        SvgDataManager.getInstance().loadData(shapeName, new SvgController.SvgLoadCallback() {
            @Override
            public void loadSuccess(String result) {
                String svg = scheme.isEmpty() ? result : SvgDataManager.getInstance().replaceColor(result, scheme);
                mainHandler.post(() -> {
                    if (!handle.isDisposed()) {
                        listener.onSuccess(svg);
                    }
                });
            }

            @Override
            public void loadError(String msg) {
                mainHandler.post(() -> {
                    if (!handle.isDisposed()) {
                        listener.onError(msg);
                    }
                });
            }
        });
        return handle;
    }
}
