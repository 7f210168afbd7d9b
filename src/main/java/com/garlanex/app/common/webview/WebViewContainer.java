/*
 * Contract between web-page code and the screen hosting its WebView. The screen exposes the view,
 * activity and context, toolbar and dialog control, navigation, results and sharing, plus a hook
 * to intercept calls from JavaScript. The STATUS codes are the load states WebViewClientWrapper
 * records.
 */
package com.garlanex.app.common.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.garlanex.app.store.ui.fragment.ShareDialogFragment;
import com.tencent.smtt.sdk.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public interface WebViewContainer {
    /**
     * PENDING is 0, the default of an int field, so a fresh wrapper reports it before any load.
     * CANCELED is never set by the wrapper itself and comes only through setStatus.
     */
    int STATUS_PENDING = 0;
    int STATUS_LOADING = 1;
    int STATUS_LOADED = 2;
    int STATUS_ERROR = 3;
    int STATUS_CANCELED = 4;
    com.tencent.smtt.sdk.WebView getWebView();
    boolean isLoaded();
    FragmentActivity getActivity();
    Context getContext();
    void addPageLoadFinishTask(Runnable task);
    void loadUrl(String url, String leftButton, String rightButton);
    void showDialog(DialogInterface.OnCancelListener listener);
    void hideDialog();
    void setResult();

    void reload();

    void setToolbar(String title, String leftButton, String rightButton, String bgColor, String fontColor);

    void configToolbar(boolean hasShare, JSONObject jsonObject);

    void setRightButton(String rightButton, String leftButton, String rightButton1);

    void requestBack();

    void close();

    void startActivityForResult(Intent intent, int requestCode);

    boolean onInterceptJSInvoke(String invokeKey, JSONObject invokeParamsJSO);

    ShareDialogFragment showShareDialogFragment(Function1<Boolean, Unit> onShareFinish);
}
