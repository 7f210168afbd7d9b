/*
 * Wraps one shared OkHttp client, set up with 30-second timeouts, a cookie manager that accepts
 * all cookies, a 20 MB disk cache and an interceptor that rewrites request URLs through
 * ServerSetting. The public get, post, put and delete helpers build requests with common headers,
 * and some also sign form parameters; each then hands its request to a private send method. That
 * method enqueues the call and posts the decoded result back through mHandler, so callbacks run on
 * the Looper of the thread that built the singleton. Non-200 codes become Handler messages that
 * show a toast, and code 402 routes the user once to the login or home screen, guarded by the
 * static onTokenDelay flag. Static helpers build query strings and form bodies and shape image
 * URLs.
 */
package com.garlanex.app.util.http;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import android.util.Base64;
import android.util.Log;

import com.common.net.ServerSetting;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garlanex.app.R;
import com.garlanex.app.presenter.login.UserManager;
import com.common.base.router.core.RouterManager;
import com.garlanex.app.home.HomeNavigator;
import com.garlanex.app.util.AppConfig;
import com.garlanex.app.util.file.FileUtil;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.imagecache.ImageResizer;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.model.BaseListDataModel;
import com.garlanex.app.util.myproject.Util;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.secret.Des;
import com.garlanex.app.util.system.ContextManager;
import com.garlanex.app.util.system.ScreenUtil;
import com.garlanex.app.util.system.SystemUtil;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OkHttp获取数据处理 </br>
 * get 参数在URL后面添加：addParamGet(String url, Map<String, String> param);</br>
 * post 参数在URL后面添加：RequestBody formBody = addParamPost(param);</br>
 */
public class OkHttpUtil {
    private static final String TAG = "OkHttpUtil";
    /**json中的状态码 */
    public static final int SUCCESS = 200;


    /**
     * Header names that newRequest sets on each request; SIGN carries the value from setSign and
     * is only added by the map-taking post, put and delete methods.
     */
    private static final String AGENT = "User-Agent";
    private static final String BUILD = "build";
    private static final String DEVICE = "device";
    private static final String VERSION = "version";
    private static final String SIGN = "sign";

    /**
     * Device model and Android ID joined by a slash, built once in the constructor; model M1 with
     * ID abc gives M1/abc.
     */
    private String mUserAgent;
    /**
     * App version name, read once at construction and sent as the version header.
     */
    private String mVersion;

    /**OkhttpClient */
    private OkHttpClient mOkHttpClient;
    /**
     * Holds every call enqueued by the three send methods, getHeadResponse and bingSearch;
     * getOriginString does not add its call. Nothing but clearCalls removes entries.
     */
    private List<Call> mCalls;

    /**过滤返回的data数据 成为BaseDataModel */
    private Gson mGson;
    /**错误码，弹到主界面 */

    private Handler mHandler = new Handler(){
        // The what value picks the branch: -2 is sent on transport failure and shows a generic
        // network toast. 402 shows the server message and, only while onTokenDelay is false, opens
        // login if UserManager reports a login, otherwise home page 2. Any other code shows the
        // server message and logs an analytics event whose value is the code.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == -2) {
                ToastUtil.showFailMessage(R.string.maka_exception_network);
            } else if (msg.what == 402) {
                String data = (String) msg.obj;
                ToastUtil.showFailMessage(data);
                if (!onTokenDelay) {
                    if (UserManager.isLogin()) {
                        RouterManager.getInstance().build("/login/loginActivity")
                                .withInt("from", -1).navigation(ContextManager.getContext());
                    } else {
                        HomeNavigator.open(ContextManager.getContext(), 2);
                    }
                    // From here on, 402 answers only show the toast until code outside this class
                    // resets the public flag.
                    onTokenDelay = true;
                }
            } else {
                String data = (String) msg.obj;
                ToastUtil.showFailMessage(data);
                MobclickAgent.onEvent(ContextManager.getContext(), "BingSearchErrorCode_ViewKey", "" + msg.what);
            }
        };
    };
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static OkHttpUtil instance;
    /** Set once the session-expired answer has sent the user to the login (or home) screen. */
    public static boolean onTokenDelay;

    /**获得OkHttp默认实例*/
    public static OkHttpUtil getInstance() {
        // The constructor reads ContextManager and AppConfig, so both must be ready before the
        // first call.
        if (instance == null) {
            instance = new OkHttpUtil();
        }
        return instance;
    }

    /**OkHttp初始化配置*/
    private OkHttpUtil(){
        // Connect, read and write each time out after 30 seconds, so a stalled request reaches
        // onFailure and the -2 toast.
        mOkHttpClient = new OkHttpClient();
        //设置超时时间
        mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        //设置cookie
        mOkHttpClient.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        //设置缓存路径和大小
        String cacheFolder = AppConfig.getInstance().getCacheSubFolder("store");
        File httpCacheDirectory = new File(cacheFolder);
        // 20 * 1024 * 1024 = 20,971,520 bytes of cached responses under the store subfolder.
        Cache cache = new Cache(httpCacheDirectory, 20 * 1024 * 1024);
        mOkHttpClient.setCache(cache);
        // every host goes to the servers' stand-in when the setting garlanex.server is given
        mOkHttpClient.interceptors().add(new com.squareup.okhttp.Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // ServerSetting.rewrite returns the URL to use. When it matches the original, the
                // request passes unchanged; otherwise it is rebuilt with the new URL, and the
                // original host travels in the ORIGINAL_HOST header.
                String target = ServerSetting.rewrite(request.urlString());
                return chain.proceed(target.equals(request.urlString()) ? request
                        : request.newBuilder().url(target).header(ServerSetting.ORIGINAL_HOST, request.url().getHost()).build());
            }
        });
        // Filled by the send methods and emptied by clearCalls.
        mCalls = new LinkedList<>();
        //构造gson
        mGson = GsonProvider.getGson();
        // Joined once here, so a change of Android ID while the app runs is not seen.
        mUserAgent = Build.MODEL + "/" + SystemUtil.getAndroidId();
        mVersion = AppConfig.getAppVersionName(ContextManager.getContext());
        Log.i(TAG, "--mUserAgent" + mUserAgent);
    }


    /** 请求取消*/
    public void cancel(Object tag) {
        // Delegates to OkHttpClient.cancel, which matches queued and running calls by their
        // request tag.
        mOkHttpClient.cancel(tag);
    }

    /**========================================================================================================*/
    /** get获取json数据*/
    public Call getData(final Type clazz, String url, final OkHttpCallback callback){
        // Builds a GET through addPrivateGet with no extra parameters, so the URL gains a _ts
        // value and, unless it already mentions both, uid and token query parameters. The decoded
        // model then arrives through the first sendRequest.
        Log.i(TAG, "url=" + url);
        String get = addPrivateGet(url, null);
        Request.Builder builder = newRequest().url(get);
        // newRequest already set these headers; header() replaces instead of adding, so each still
        // holds one value.
        if (UserManager.getInstance()!=null) {
            builder.header("uid", UserManager.getInstance().getUid());
            builder.header("token", UserManager.getInstance().getToken());
        }
        Request request = builder .build();
        return sendRequest(clazz, callback, request);
    }

    /** get获取数据*/
    public Call getStringData(final String url, final OkHttpStringCallBack callback){
        // Sends the URL as given, with only the common headers, and passes the raw body to the
        // callback when its code is 200.
        Log.i(TAG, "url=" + url);
        Request request = newRequest().url(url).build();
        return sendRequest(callback, request);
    }

    /** get获取数据*/
    public Call getStringData(final String url, Map<String,String> header, final OkHttpStringCallBack callback){
        // Caller headers are added after the common ones with addHeader, which appends; a key that
        // newRequest already set, such as uid, is then sent twice.
        Log.i(TAG, "url=" + url);
        Request.Builder builder = newRequest();
        if (header!=null) {
            for (java.util.Map.Entry<String, String> entry : header.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request request = builder.url(url).build();
        return sendRequest(callback, request);
    }

    /** get获取列表数据*/
    public Call getListData(final Type type, final String url, final OkHttpListCallBack okHttpCallback){
        // The URL is sent as given, with no _ts, signature or query credentials; the callback
        // receives the list taken from the data of a BaseListDataModel.
        Log.i(TAG, "url=" + url);
        Request request = newRequest().url(url).build();
        return sendGetListRequest(type, okHttpCallback, request);
    }
    /**========================================================================================================*/

    /** postJSON方式发送信息*/
    public Call postData(final Type type, String url, RequestBody formBody, final OkHttpCallback callback){
        // The caller's body is sent untouched: there is no sign header and no uid or token in the
        // form.
        Log.i(TAG, "url=" + url);
        Request request = newRequest().url(url).post(formBody).build();
        return sendRequest(type, callback, request);
    }

    /** post发送信息*/
    public Call postData(final Type type, String url, java.util.Map<String, String> param, final OkHttpCallback callback){
        // A null map is replaced with an empty HashMap so that setSign and addParamPost have
        // something to write into and read.
        Log.i(TAG, "url=" + url);
        if (param==null){
            param = new HashMap<>();
        }
        // setSign must run before addParamPost: it puts uid, token and timestamp into param, so
        // the signed values are exactly the ones in the body. Because param then holds uid,
        // addParamPost does not append a second pair.
        String signature = setSign(param);//头部签名
        RequestBody formBody = addParamPost(param);
        Request request = newRequest().header(SIGN, signature).url(url).post(formBody).build();
        return sendRequest(type, callback, request);
    }

    /**
     * Writes into the caller's map: uid and token when logged in, then a timestamp, and signs the
     * whole map with Des. The map must be a HashMap, or the cast below throws ClassCastException.
     */
    @NonNull
    private String setSign(Map<String, String> param) {
        String signature;
        if (UserManager.isLogin() && UserManager.getInstance()!=null){
            param.put("uid", UserManager.getInstance().getUid());
            param.put("token", UserManager.getInstance().getToken());
        }
        // Epoch milliseconds as a decimal string, so two calls with the same other fields still
        // sign differently.
        param.put("timestamp", "" + new Date().getTime());
        signature = Des.getSignature((HashMap<String, String>) param);
        return signature;
    }

    /** put发送信息*/
    public Call putData(final Type clazz, String url, RequestBody formBody, final OkHttpCallback callback){
        // Same as the body form of postData, but with the PUT method and no signature.
        Log.i(TAG, "url=" + url);
        Request request = newRequest().url(url).put(formBody).build();
        return sendRequest(clazz, callback, request);
    }

    /** put发送信息*/
    public Call putData(final Type clazz, String url, java.util.Map<String, String> param, final OkHttpCallback callback){
        // Same steps as the map form of postData, with PUT: signing fills param before the form
        // body is built from it.
        Log.i(TAG, "url=" + url);
        if (param==null){
            param = new HashMap<>();
        }
        String signature = setSign(param);//头部签名
        RequestBody formBody = addParamPost(param);
        Request request = newRequest().header(SIGN, signature).url(url).put(formBody).build();
        return sendRequest(clazz, callback, request);
    }

    /**网络请求头*/
    private Request.Builder newRequest() {
        // Each request starts from these headers. header() replaces, so callers that set the same
        // key afterwards override it rather than duplicate it.
        Request.Builder header = new Request.Builder()
                .header(BUILD, "" + SystemUtil.getAppVersion())
                .header(VERSION, mVersion)
                .header(DEVICE, "android")
                .header(AGENT, mUserAgent);
        // Repeated in getData; an instance with no login supplies whatever getUid and getToken
        // return.
        if (UserManager.getInstance()!=null) {
            header.header("uid", UserManager.getInstance().getUid());
            header.header("token", UserManager.getInstance().getToken());
        }
        return header;
    }

    /** delete删除信息*/
    public Call deleteData(final Type clazz, String url, RequestBody body, final OkHttpCallback callback){
        // DELETE with a caller-built body and no signature, decoded like the other typed calls.
        Log.i(TAG, "url=" + url);
        Request request = newRequest().url(url).delete(body).build();
        return sendRequest(clazz, callback, request);
    }

    /** delete删除信息*/
    public Call deleteData(final Type clazz, String url, java.util.Map<String, String> param, final OkHttpCallback callback){
        // Same order as postData: setSign fills param, and then the signed map becomes the DELETE
        // body.
        Log.i(TAG, "url=" + url);
        if (param==null){
            param = new HashMap<>();
        }
        String signature = setSign(param);//头部签名
        RequestBody body = addParamPost(param);
        Request request = newRequest().header(SIGN, signature).url(url).delete(body).build();
        return sendRequest(clazz, callback, request);
    }

    /** 发送图片*/
    public void postImage(final String local, final AliOssUploadUtil.UpLoadOver upLoadOver,
                          final String temporaryFileName){
        // doInBackground decodes a downscaled bitmap off the main thread, turns it upright with
        // ImageResizer and saves a copy under temporaryFileName on the SD card path. onPostExecute
        // runs on the main thread and queues the local path and bitmap with AliOssUploadUtil, even
        // when decoding returned null.
        new AsyncTask<String, Void, Bitmap>(){
            private String id;
            @Override
            protected Bitmap doInBackground(String... params) {
                Bitmap postBitmap = getPostBitmap(params[0]);
                if (postBitmap == null) {
                    return null;
                }
                Bitmap bitmap = ImageResizer.getRightDirectionBitmap(params[0], postBitmap);
                FileUtil.saveBitmapInFile(SystemUtil.getSDCardPath(), temporaryFileName, bitmap);
                return bitmap;
            }
            @Override
            protected void onPostExecute(Bitmap params) {
                AliOssUploadUtil.getInstance().addWorkTask(local, params, upLoadOver);
            }
        }.execute(local);
    }
    /**
     * 图片压缩，避免内存溢出
     * 通过文件路径
     * @param path
     * @return Bitmap
     */
    private Bitmap getPostBitmap(String path) {
        // The first decode reads only the width and height into opts. The target is the screen
        // size when it is at least 720 by 1280, otherwise 1280 by 720: a 1080x1920 screen targets
        // 1080x1920, and a 480x800 screen targets 1280x720.
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int resizeW;
        int resizeH;
        int[] phoneWH = SystemUtil.getPhoneScreenWH(ContextManager.getContext());
        if (phoneWH[0] >= 720 && phoneWH[1] >= 1280){
            resizeW = phoneWH[0];
            resizeH = phoneWH[1];
        }else{
            resizeW = 1280;
            resizeH = 720;
        }
        int sampleSize = Util.getSampleSize(opts, resizeW, resizeH);
        // Switching bounds-only off lets the second decode build pixels at the chosen sample size.
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sampleSize;

        // Catching Throwable also covers OutOfMemoryError, so a bitmap too large to decode yields
        // null instead of a crash.
        try {
            bitmap = BitmapFactory.decodeFile(path, opts);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Enqueues the call, so both callbacks run on an OkHttp worker thread, and every callback into
     * the caller is posted through mHandler. Any failure, non-200 code or unreadable body reaches
     * the callback as null; a 200 gives a model typed by type.
     */
    private Call sendRequest(final Type type, final OkHttpCallback callback, Request request) {
        Call call = mOkHttpClient.newCall(request);
        mCalls.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {//null请求网络没有请求到
                Log.i(TAG, "--on error-->" + e.getMessage());
                // The toast and the null result are posted separately, so the toast message is
                // queued ahead of the callback.
                mHandler.sendEmptyMessage(-2);
                if (callback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                           callback.onLoadSuccess(null);
                        }
                    });
                }
            }
            @Override
            public void onResponse(Response response) throws IOException {
                //请求成功返回json，筛选过滤以后得到BaseData集合。（注需要提供过滤规则）
                if (callback == null) {
                    // With no callback, the body is closed at once so the connection is released
                    // without reading it.
                    response.body().close();
                }
                if (callback != null) {
                    // string() reads the whole body here on the worker thread; a body can be read
                    // only once, so the text is captured before posting.
                    final String result = response.body().string();
                    Log.i(TAG, "result = " + result);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // optInt returns 0 when code is missing or not a number, so such a
                                // body counts as a failure and takes the setErrorMessage branch.
                                int stateCode = jsonObject.optInt("code");
                                Object data = jsonObject.opt("data");
                                if (data == null) {
                                    jsonObject.remove("data");
                                }
                                if (stateCode == SUCCESS) {
                                    if (type == null) {
                                        // With no type, the callback gets the text of data, or the
                                        // whole body when data is absent;
                                        // {"code":200,"data":{"a":1}} gives {"a":1}.
                                        callback.onLoadSuccess(new BaseDataModel<String>(data == null ? result : data.toString()));
                                    } else {
                                        BaseDataModel bModel = null;
                                        try {
                                            bModel = mGson.fromJson(jsonObject.toString(), type);
                                        } catch (JsonSyntaxException e) {
                                            e.printStackTrace();
                                        }
                                        if (bModel == null) {
                                            // If the full body did not map to the type, a minimal
                                            // object with code 200 and empty data is mapped
                                            // instead, so callers usually receive a non-null
                                            // model.
                                            try {
                                            bModel = mGson.fromJson("{code:200,data:{}}", type);
                                        } catch (JsonSyntaxException e) {
                                            e.printStackTrace();
                                        }
                                        }
                                        callback.onLoadSuccess(bModel);
                                    }
                                } else {
                                    // The message is queued before the callback's null, so the
                                    // toast or 402 navigation is handled first.
                                    setErrorMessage(jsonObject, stateCode);
                                    callback.onLoadSuccess(null);
                                }
                            } catch (JSONException exception) {
                                // A body that is not a JSON object, such as an HTML error page,
                                // also reaches the callback as null.
                                exception.printStackTrace();
                                callback.onLoadSuccess(null);
                            }
                        }
                    });
                }
            }
        });
        return call;
    }

    /**传String接收*/
    private Call sendRequest(final OkHttpStringCallBack okHttpCallback, Request request) {
        // Like the typed sendRequest, but it passes the whole body text on code 200. The callback
        // must not be null, since each branch calls it.
        Call call = mOkHttpClient.newCall(request);
        mCalls.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i(TAG, "--on error-->");
                mHandler.sendEmptyMessage(-2);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        okHttpCallback.onLoadSuccess(null);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String result = response.body().string();
                Log.i(TAG, "result=" + result);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int stateCode = jsonObject.optInt("code");
                            if (stateCode == SUCCESS) {
                                okHttpCallback.onLoadSuccess(result);
                            } else {
                                setErrorMessage(jsonObject, stateCode);
                                okHttpCallback.onLoadSuccess(null);
                            }
                        } catch (JSONException e) {
                            okHttpCallback.onLoadSuccess(null);
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        return call;
    }

    /**
     * On code 200 the body is mapped to the given type, and only its data list is passed on. A
     * missing model or list, a non-200 code and either kind of parse error all give null.
     */
    private Call sendGetListRequest(final Type type, final OkHttpListCallBack okHttpCallback, Request request) {
        Call call = mOkHttpClient.newCall(request);
        mCalls.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i(TAG, "--on error-->");
                mHandler.sendEmptyMessage(-2);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        okHttpCallback.onLoadSuccess(null);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String result = response.body().string();
                Log.i(TAG, "result = " + result);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int stateCode = jsonObject.optInt("code");
                            if (stateCode == SUCCESS) {
                                BaseListDataModel bModel = mGson.fromJson(result, type);
                                if (bModel != null && bModel.getmData() != null) {
                                    okHttpCallback.onLoadSuccess(bModel.getmData());
                                }else{
                                    okHttpCallback.onLoadSuccess(null);
                                }
                            } else {
                                setErrorMessage(jsonObject, stateCode);
                                okHttpCallback.onLoadSuccess(null);
                            }
                        } catch (JsonSyntaxException exception) {
                            exception.printStackTrace();
                            okHttpCallback.onLoadSuccess(null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            okHttpCallback.onLoadSuccess(null);
                        }
                    }
                });
            }
        });
        return call;
    }

    /**错误提示信息*/
    private void setErrorMessage(JSONObject jsonObject, int what) {
        // what carries the server code, so handleMessage chooses its branch from it; optString
        // yields an empty string when there is no message. {"code":402,"message":"m"} takes the
        // 402 branch with text m.
        Message message = new Message();
        message.what = what;
        message.obj = jsonObject.optString("message");
        mHandler.sendMessage(message);
    }


    //==========================================================end网络请求
    /**清空回调队列*/
    public void clearCalls() {
        // Only empties the list; calls already queued keep running and still report to their
        // callbacks.
        mCalls.clear();
    }

    /**========================================================================================================*/
    /**为get请求的URL处理参数封装*/
    public static String addParamGet(String url, java.util.Map<String, String> param){
        // param must not be null, since its entries are read directly. uid and token are appended
        // after the caller's pairs when the user is logged in.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (java.util.Map.Entry<String, String> entry : param.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        if (UserManager.getInstance().isLogin() && UserManager.getInstance()!=null) {
            builder.appendQueryParameter("uid", UserManager.getInstance().getUid());
            builder.appendQueryParameter("token", UserManager.getInstance().getToken());
        }
        Log.i(TAG, "--->" + url);
        return builder.toString();
    }

    /** bing search get参数*/
    public static String addBingParamGet(String url, java.util.Map<String, String> param){
        // Copies the caller's pairs into the query string and adds no login data; param must not
        // be null.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (java.util.Map.Entry<String, String> entry : param.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        Log.i(TAG, "--->" + builder.toString());
        return builder.toString();
    }

    /** 专属url get请求*/
    public static String addPrivateGet(String url, java.util.Map<String, String> param){
        // The _ts millisecond value makes every URL unique, so the 20 MB cache never serves a
        // stored copy for this GET.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("_ts", "" + System.currentTimeMillis());
        if (param!=null) {
            for (java.util.Map.Entry<String, String> entry : param.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // A plain substring test on the whole URL text: any URL that contains both words anywhere,
        // even in its path, skips the appended credentials.
        if (url.contains("uid") && url.contains("token")) {
            return builder.toString();
        }

        if (UserManager.getInstance()!=null) {
            builder.appendQueryParameter("uid", UserManager.getInstance().getUid());
            builder.appendQueryParameter("token", UserManager.getInstance().getToken());
        }
        return builder.toString();
    }


    /**为post请求的URL处理参数封装*/
    public static RequestBody addParamPost(java.util.Map<String, String> param) {
        // Pairs with a null key or value are skipped, and any failure to add a pair is logged and
        // ignored.
        Log.i(TAG, "---post Param:" + param.keySet());
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (java.util.Map.Entry<String, String> entry : param.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null){
                try {
                    builder.add(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Credentials are added only when logged in and param has no uid, so maps already filled
        // by setSign are not given a second pair.
        if (UserManager.isLogin() && !param.containsKey("uid")) {
            builder.add("uid", UserManager.getInstance().getUid());
            builder.add("token", UserManager.getInstance().getToken());
        }
        return builder.build();
    }

    /** 为post方式请求的URL处理参数封装*/
    public static RequestBody addPrivateParamPost(Map<String, String> param) {
        // Unlike addParamPost, it adds every pair without null checks and appends uid and token
        // whenever the user is logged in, even if param already holds them.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (param!=null) {
            for (java.util.Map.Entry<String, String> entry : param.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        if (UserManager.isLogin() && UserManager.getInstance()!=null) {
            builder.add("uid", UserManager.getInstance().getUid());
            builder.add("token", UserManager.getInstance().getToken());
        }
        return builder.build();
    }

    //==========================================================start图片处理
    /**
     * Bitmap to String
     */
    public static String Bitmap2StrByBase64(Bitmap bit){
        // JPEG at quality 100, Base64 with no line breaks, returned as a data URI with an
        // image/jpg type; bit must not be null.
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);//参数100表示不压缩
        byte[] bytes=bos.toByteArray();
        String result = Base64.encodeToString(bytes, Base64.NO_WRAP).trim();
        Log.i("TAG", "base64=result"+result);
        return "data:image/jpg;base64,"+result;
    }

    /**添加阿里云图片参数 */
    public static String addParamAliPicture(String preUrl, int imageWidth, int imageHeight){
        //按屏幕密度换算后放大2倍
        imageWidth = (int) (imageWidth / ScreenUtil.getScreenDensity()) * 2;
        // Each size is divided by the screen density and truncated before doubling: 301 px at
        // density 3.0 gives 100, then 200.
        imageHeight = (int) (imageHeight / ScreenUtil.getScreenDensity()) * 2;
        // Any earlier @ suffix is removed first, so a repeated call replaces the size parameters;
        // a.jpg with 300 by 450 at density 3 gives a.jpg@200w_300h_100q.
        return getUrl(preUrl) + "@" + imageWidth + "w_" + imageHeight + "h_100q";
    }

    /** 去掉url中@之后的图片参数*/
    private static String getUrl(String url) {
        // A null URL becomes empty, and everything from the first @ onward is dropped: a.jpg@100w
        // becomes a.jpg.
        url = url == null? "" : url;
        int index = url.indexOf("@");
        if (index!=-1) {
            url = url.substring(0, index);
        }
        return url;
    }

    /**截取首张固定图片ada url完整地址*/
    public static String getFirstImageUrl(String id, String version) {
        // Capture item 0, with the version added as a query parameter.
        return getItemImageUrl(id, 0, version);
    }

    /**封面 */
    public static String getFirstImageUrl(String id) {
        // Capture item 0 with no version parameter.
        return getItemImageUrl(id, 0 );
    }

    /** 封面带版本号*/
    public static String getItemImageUrl(String id, int item, String version ) {
        // Joins id, item and version into a fixed host pattern; id abc with item 2 and version 5
        // gives abc_capture_2.jpg?version=5 after the host.
        return "http://img1.app-images.example/" + id + "_capture_" + item + ".jpg?version=" + version;
    }

    /**获取完整地址*/
    public static String getItemImageUrl(String id, int item) {
        // Same pattern as the versioned form, without the query part.
        return "http://img1.app-images.example/" + id + "_capture_" + item + ".jpg";
    }

    /**为url添加阿里云图片宽高参数，保留?之后的部分*/
    public static String getTransImage(String path, int imageWidth, int imageHeight) {
        // Splits at the first question mark so the size suffix goes on the path and the query
        // stays at the end: x.jpg?v=2 becomes x.jpg@..._100q?v=2. path must not be null.
        String realPath;
        if (path.contains("?")){
            int index = path.indexOf("?");
            String subPath = path.substring(0, index); //截取之前的URL地址
            String headdress = path.substring(index, path.length()); //截取尾部
            realPath = addParamAliPicture(subPath, imageWidth, imageHeight);
            realPath += headdress;
        }else {
            realPath = addParamAliPicture(path, imageWidth, imageHeight);
        }
        return realPath;
    }
    //==========================================================end图片处理


    /**判断该链接是否OK*/
    public void getHeadResponse(String preUrl, final OkHttpGetHeadCallback callback) {
        // Sends a HEAD request without the common headers. The callback receives true only when
        // isSuccessful reports a 2xx status, and false on transport failure.
        try {
            Request request = new Request.Builder().url(preUrl).head().build();
            Call call = mOkHttpClient.newCall(request);
            mCalls.add(call);
            call.enqueue(new Callback() {
                @Override public void onFailure(Request request, final IOException e) {
                    Log.i(TAG, "on head onFailure=" + e.toString());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.getHeadSuccess(false);
                        }
                    });
                }

                @Override public void onResponse(Response response) throws IOException {
                    Log.i(TAG, "on head success");
                    final boolean ok = response.isSuccessful();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.getHeadSuccess(ok);
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.i(TAG, "on head onFailure=" + e.toString());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.getHeadSuccess(false);
                }
            });
        }

    }


    /**bing搜索下图片*/
    public void bingSearch(String preUrl, Map<String,String> headMap, final OkHttpStringCallBack okHttpStringCallBack) {
        // Only the caller's headers are sent, each through header(), so a later key replaces an
        // earlier one. headMap must not be null.
        Request.Builder builder = new Request.Builder();
        builder.url(preUrl);
        for (Map.Entry<String, String> entry : headMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        Request request = builder.build();
        Call call = mOkHttpClient.newCall(request);
        mCalls.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i(TAG, "--on error-->");
                mHandler.sendEmptyMessage(-2);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        okHttpStringCallBack.onLoadSuccess(null);
                    }
                });
            }
            @Override
            public void onResponse(Response response) throws IOException {
                final String result = response.body().string();
                Log.i(TAG, "----search+" + result);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The body is passed on whatever the HTTP status or its content, with no
                        // code check or error toast.
                        okHttpStringCallBack.onLoadSuccess(result);
                    }
                });
            }
        });
    }

    /**获取网络请求*/
    public void getOriginString(String url, final OkHttpStringCallBack callBack) {
        // Uses the common headers but does not record the call in mCalls. The body text is handed
        // over as is, and only a transport failure yields the -2 toast and a null result.
        Request.Builder builder = newRequest();
        Log.i(TAG, "----url=" + url);
        builder.url(url);
        Call call = mOkHttpClient.newCall(builder.build());
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                mHandler.sendEmptyMessage(-2);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoadSuccess(null);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String result = response.body().string();
                Log.i(TAG, "----search+" + result);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoadSuccess(result);
                    }
                });
            }
        });
    }

    /**从JOSN中解析出json装在第一层data中*/
    public static String getStringData(String jsonString) {
        // Returns the data object's text when code is 200, and null otherwise. When data is absent
        // or not an object, optJSONObject yields null, toString throws, and the catch also returns
        // null.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            int code = jsonObject.optInt("code");
            if (code == SUCCESS) {
                return jsonObject.optJSONObject("data").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
