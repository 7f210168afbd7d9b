/*
 * Shows toasts from any thread: calls made off the main thread are posted to the main looper,
 * since a Toast needs a looper thread. All other methods funnel into the two showToast variants
 * that take text. Resource ids are resolved through ContextManager's context, and a missing
 * context or empty text shows nothing. Most aliases show a short toast; showWarning, showError and
 * its aliases show a long one.
 */
package com.garlanex.app.util.remind;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.garlanex.app.BuildConfig;
import com.garlanex.app.util.system.ContextManager;

/**
 * Short messages at the bottom of the screen, from any thread. Text or a string resource id;
 * empty text shows nothing.
 */
public class ToastUtil {
    /**
     * Bound to the main looper, so queued runnables run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, final CharSequence text, final int duration) {
        // A null context falls back to the app-wide one from ContextManager.
        final Context app = context != null ? context : ContextManager.getContext();
        if (app == null || TextUtils.isEmpty(text)) {
            return;
        }
        // On the main thread the toast shows at once; from any other thread it is posted and shows
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, duration).show();
        } else {
            // text and duration are final so the posted runnable can capture them.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, text, duration).show();
                }
            });
        }
    }

    /**
     * Null when no context is available yet; the callers then show nothing, because empty text is
     * skipped.
     */
    private static CharSequence text(int resId) {
        Context context = ContextManager.getContext();
        return context == null ? null : context.getText(resId);
    }

    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * A short toast with the fallback context.
     */
    public static void showToast(CharSequence text) {
        showToast(null, text, Toast.LENGTH_SHORT);
    }

    /** The text with an icon before it. */
    public static void showToast(final CharSequence text, final int iconResId) {
        // Always the app-wide context, since icon toasts take no caller context.
        final Context app = ContextManager.getContext();
        if (app == null || TextUtils.isEmpty(text)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // The view is built inside the runnable, so it is created on the main thread.
                TextView view = new TextView(app);
                view.setText(text);
                // The icon goes on the left only; zero means no drawable on that side.
                view.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
                // Padding values are raw pixels, not dp, so they look smaller on dense screens.
                view.setCompoundDrawablePadding(12);
                view.setPadding(24, 16, 24, 16);
                Toast toast = new Toast(app);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        };
        // The same thread rule as the text-only variant.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    public static void showToast(int resId) {
        showToast(text(resId));
    }

    public static void show(CharSequence text) {
        showToast(text);
    }

    public static void show(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void show(int resId) {
        showToast(resId);
    }

    public static void showShort(CharSequence text) {
        showToast(text);
    }

    public static void showShort(int resId) {
        showToast(resId);
    }

    public static void showText(CharSequence text) {
        showToast(text);
    }

    public static void showRes(int resId) {
        showToast(resId);
    }

    public static void showMessage(CharSequence text) {
        showToast(text);
    }

    public static void showMessage(int resId) {
        showToast(resId);
    }

    public static void showNormalMessage(CharSequence text) {
        showToast(text);
    }

    public static void showNormalMessage(int resId) {
        showToast(resId);
    }

    public static void showNormalMessageHandler(int resId) {
        showToast(resId);
    }

    public static void showInfo(CharSequence text) {
        showToast(text);
    }

    public static void showInfo(int resId) {
        showToast(resId);
    }

    public static void showTip(CharSequence text) {
        showToast(text);
    }

    public static void showTip(int resId) {
        showToast(resId);
    }

    public static void showSuccess(CharSequence text) {
        showToast(text);
    }

    public static void showSuccess(int resId) {
        showToast(resId);
    }

    public static void showSuccessRes(int resId) {
        showToast(resId);
    }

    public static void showSuccessMessage(CharSequence text) {
        showToast(text);
    }

    public static void showSuccessMessage(int resId) {
        showToast(resId);
    }

    /**
     * Warnings and errors stay up longer than the other toasts.
     */
    public static void showWarning(CharSequence text) {
        showToast(null, text, Toast.LENGTH_LONG);
    }

    public static void showError(CharSequence text) {
        showToast(null, text, Toast.LENGTH_LONG);
    }

    /**
     * Resolves the id, then shows it long, like showError(CharSequence).
     */
    public static void showError(int resId) {
        showError(text(resId));
    }

    public static void showErrorRes(int resId) {
        showError(resId);
    }

    public static void showFailMessage(CharSequence text) {
        showError(text);
    }

    public static void showFailMessage(int resId) {
        showError(resId);
    }

    /** Debug builds only. */
    public static void d(CharSequence text) {
        // Shown when either build flag is set.
        if (BuildConfig.DEBUG || BuildConfig.LOG_DEBUG) {
            showToast(text);
        }
    }
}
