/*
 * Declares one service contract that screens use to reach user state, dialogs, web pages and other
 * screens without depending on the implementing class. Its methods fall into getters that answer
 * user, device and app questions, registration methods that each take a listener typed by a nested
 * single-method interface, and open-style methods that take a Context or Activity, some of them
 * with an extra int request code. Asynchronous answers come back through those listeners, an
 * RxJava Observer or Kotlin function types, because every registering or requesting method here
 * returns void.
 */
package com.common.base.router.services.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.common.base.template.bean.MyProjectModel;
import com.common.base.template.bean.TemplateModel;
import com.garlanex.user.data.vip.VipService;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * Because this extends ARouter's IProvider, an implementation must also provide init(Context),
 * which ARouter calls when it first creates the provider.
 */
public interface JumpProvider extends IProvider {

        /**
         * getVipLabel takes one of these two constants and returns a String for it.
         */
        enum  VipName{senior_or_person,super_or_merchant}

        /**
         * Both views are com.tencent.smtt.sdk.WebView rather than android.webkit.WebView, so
         * callers must pass views of that SDK's type. The host must be an AppCompatActivity, not a
         * plain Activity.
         */
        void bindProjectWebViews(MyProjectModel projectModel , AppCompatActivity activity, WebView viewCanvas, WebView webViewContainer);

        Activity getHostActivity(Activity startActivity);

        void dispatchObject(Object object);

        /**
         * The answer arrives through the RxJava Observer's onNext, onError or onComplete rather
         * than as a return value. Both the request and the result are untyped Object, so caller
         * and implementation must agree on the concrete classes.
         */
        void requestObject(Object request,Observer<Object>observer);

        /**
         * message comes before title and both are Strings, so swapping them still compiles. The
         * two listeners are for the confirm button and the cancel button, in that order.
         */
        void showDialogWithButtons(Context context,String message,String title,String btnStr,View.OnClickListener confirmBtnClick,View.OnClickListener cancelBtnClick);

        void startActivityForResult(Activity activity, Bundle bundle,int requestCode);

        String    getVipLabel(VipName vipName);

        void  addBooleanCallback(BooleanCallback callback);

        /**
         * This and the other nested listener interfaces each declare a single method, so a Java
         * lambda can be passed wherever one is registered.
         */
        interface BooleanCallback {
                void onBooleanResult(boolean isVip);
        }

        void  addTemplateCallback(String tag, TemplateCallback tempCallback);

        interface  TemplateCallback{
                void  onTemplateResult(TemplateModel template,boolean alreadyAdd );
        }

        void addObjectCallback(String tag,  ObjectCallback callback);

        interface  ObjectCallback{
                void onObjectResult(Object object);
        }

        void  addActivityShowListener(String who,String that,ActivityShowListener activityShowListener);

        interface  ActivityShowListener{
                void booleanShow(VipService.ActivityShowBean showBean);
        }

        /**
         * Function1<String, Unit> is Kotlin's one-argument function type, so a Java lambda passed
         * here must end with return Unit.INSTANCE. The same rule applies to the Function0<Unit>
         * taken by openWebPageThen.
         */
        void loadString(String key, Function1<String, Unit> callback);
        void loadString(Function1<String, Unit> callback);

        boolean isFeatureEnabled();
        void saveUserId(@NonNull Context context,String uid);
        void logout(Context context);
        void clearCache(Context context);
        void showMessage(@NonNull Context context,String message);

        String getUserId();
        Object getCurrentUser();
        String getToken();
        String getSessionId();
        String getPlatform();

        String getDeviceId();
        String getChannel();
        boolean isVip();
        boolean isDebug();
        /**
         * This returns a boxed Boolean, as do getNotificationFlag, getAdFlag and getGuideFlag, so
         * the type allows null. Assigning a null to a boolean throws NullPointerException, which
         * Boolean.TRUE.equals(...) avoids.
         */
        Boolean getPrivacyConsent();
        Boolean getNotificationFlag();

        int getVersionCode();
        boolean isTablet();
        boolean isDarkMode();
        int getRetryCount();
        String getLocale();
        String getRegion();
        boolean isNetworkAvailable();

        boolean isLoggedIn();
        Boolean getAdFlag();
        Boolean getGuideFlag();


        void storeValue(Context context, String key);

        void openHome(Context context);
        void openPage(Context context, String path);
        void openProjectPage(Context context, MyProjectModel projectModel);
        void openPageIfEnabled(@NonNull Context context, @NonNull String path,Boolean isLogin);
        /**
         * The two key/value String pairs are positional, so a value passed in a key slot still
         * compiles.
         */
        void openPageWithParams(Context context, @NonNull String path, boolean shouldOpen, String key1, String val1, String key2, String val2, boolean flag);
        void clearPageCache(@NonNull Context context, @NonNull String path);



        void openWebPage(@NonNull  Activity context, @NonNull String type);
        void openWebPageForResult(@NonNull  Activity context, @NonNull String type,int requestCode);
        void openWebPageWithSize(Activity context, String path, int width,int height,int requestCode);
        void openWebPageWithExtras(@NonNull  Activity context, @NonNull String title,@NonNull String path, boolean appendUser,@Nullable Bundle extras,String requestOrientation);
        void openWebPageWithJson(Activity context, String data, String param, boolean flag, JSONObject json,int size,String action);
        void openWebPageThen(@NonNull  Activity context, @NonNull String path, Function0<Unit> callback);
        void openWebPageWithOptions(Activity context, String path, boolean flag, String key, boolean value, JSONObject json,int requestCode, String extra);
        void openWebPageWithFlags(Activity context, boolean flag, String id, boolean verify, JSONObject payload,int requestCode, String name);
        void openWebPageWithFlagPair(Activity context, boolean flag, boolean others, String url, boolean enabled, JSONObject data,int requestCode, String tag);


        void openPageWithData(Context context, String path, String feature, JSONObject meta,String referrer);
        void openPageWithJsonParams(Context context, String type, boolean shouldAnimate, String tag, String value, JSONObject params, String source);
        void openPageWithJsonFlag(Context context, boolean visible, String tag, String value, JSONObject data, String meta);
        void openPageWithJsonTail(Context context, boolean visible, String tag, JSONObject data, String meta);
        void openPageWithDoubleFlag(Context context, boolean visible, boolean highlight, String tag, String value, JSONObject data, String meta);

        void addBoolListener(@NonNull BoolListener callback);

        boolean canOpenPage(Activity activity, @NonNull String path, @NonNull String title, boolean isOnline, String scenes,@Nullable Bundle bundle);

        void openPageWithBundle(Context context, Bundle bundle);

        void openProject(Activity mContext, MyProjectModel projectModel, String tabName,String templateTab, boolean isMerge, boolean isSave);

        /**
         * There are fourteen positional parameters, nine of them Strings in three runs of three,
         * so a swapped argument compiles silently.
         */
        void openTemplateEditor(Activity mContext, TemplateModel templateInfo,String tabName,String tempId, String where, boolean isAllPage, boolean isSmartDesign, String clipboardJson, String flowId, String index, int type, String events, String evaluateId, String selectPics);

        interface  BoolListener{
                void onBoolResult(boolean is);
        }

        // The store's names for four of the members above (same arguments).
        String getVipType();
        void openTemplatePreview(@NonNull Activity context, @NonNull String templateId, @NonNull String from, boolean isActiveSearch, @Nullable Bundle extras, String editorType);
        /**
         * This has the same parameter list as openCategoryPage: a from String followed by three
         * int ids, which can be transposed without a compile error.
         */
        void openEmptyTemplate(Activity context, String from, int specId, int storeCategoryId, int categoryId);
        void openCategoryPage(Activity context, String from, int specId, int storeCategoryId, int categoryId);
}
