/*
 * Singleton that uploads bitmaps and text to OSS using temporary STS credentials fetched from a
 * server. Fetched credential JSON is cached in SharedPreferences with a timestamp and counts as
 * fresh for 30 minutes. Each request becomes an UploadTask in mWorkQen. If the cached key is fresh
 * the task uploads at once; otherwise getOssKey fetches a new key, and the main-thread handler
 * then starts every task that has no TaskHandler yet. Upload callbacks are posted to the main
 * thread. Failures refetch the key, up to three times in total across all tasks.
 */
package com.garlanex.app.util.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.ListObjectOption;
import com.alibaba.sdk.android.oss.model.ListObjectResult;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.OSSResponseInfo;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.string.StringUtil;
import com.garlanex.app.util.system.ContextManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 阿里云上传工具类
 *
 */
public class AliOssUploadUtil {
    private static final String TAG = "AliOssUploadUtil";
    /**
     * Credential endpoint, assigned from HttpUrl.ALI_STS in the constructor.
     */
    private static String GET_KEY_URL;
    /**
     * Pending and running tasks, keyed by mLocal. Adding a task with an existing key replaces the
     * earlier entry.
     */
    private Map<String, UploadTask> mWorkQen = new ConcurrentHashMap<>();
    /**
     * Freshness window for the cached key: 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes.
     */
    private static final long DELAY_TIME = 1000 * 60 * 30;
    private static final int GET_KEY_FAIL = 11;
    private static final int GET_KEY_SUCESS = 10;
    private static AliOssUploadUtil mInstance;
    /**
     * Failed uploads since the last successful one, shared by all tasks. Any success resets it to
     * 0.
     */
    private int mGetKeyTimes;
    public static OSSService ossService = null;
    private SharedPreferences sharedPreferences;
    /**
     * True while a key request is in flight. It stops duplicate requests and makes isKeyInvalid
     * report the key as unusable.
     */
    private boolean GETTING_SIGN;
    /**
     * Parsed credentials. The token getter reads them on every call, so a refreshed key replaces
     * them for later uploads.
     */
    private static AliStsNewDataModel mAliStsNewData;
    private static final String FILE = "oss_key";
    private static final String KEY_TIME = "oss_time";
    private static final String KEY_JSON = "oss_json";


    /**
     * Runs on the main thread. After a key arrives, it starts queued tasks only if the queue is
     * non-empty.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_KEY_FAIL:
                    ToastUtil.showFailMessage("获取上传文件认证失败！");
                    break;
                case GET_KEY_SUCESS:
                    if (mWorkQen.size() > 0) {
                        startAllWork();
                    }
                    break;
            }
        }
    };


    /**
     * Lazily creates the single instance on first use; creating it starts a key fetch.
     */
    public static AliOssUploadUtil getInstance() {
        if (mInstance == null) {
            mInstance = new AliOssUploadUtil();
        }
        return mInstance;
    }

    private AliOssUploadUtil() {
        Log.e(TAG, "new AliOssUploadUtil");
        // The URL is set before getOssKey so that the first request has an endpoint.
        GET_KEY_URL = HttpUrl.ALI_STS;
        if (!GETTING_SIGN) {
            getOssKey();
        }
    }

    /**
     * Starts only tasks with a null taskHandler: new tasks and tasks reset after a failure. Tasks
     * already uploading are left alone.
     */
    private void startAllWork() {
        for (Map.Entry<String, UploadTask> entry : mWorkQen.entrySet()) {
            UploadTask task = entry.getValue();
            if (task.taskHandler == null) {
                uploadData(task);
            }
        }
    }

    /**
     * Used when the key response is null. Each not-yet-started task gets onKeyError on the main
     * thread, then the whole queue is dropped, including started tasks, which receive no callback.
     */
    private void stopAllWork() {
        for (Map.Entry<String, UploadTask> entry : mWorkQen.entrySet()) {
            final UploadTask task = entry.getValue();
            if (task.taskHandler == null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.mUploadOver.onKeyError();
                    }
                });
            }
        }
        mWorkQen.clear();
    }

    /**
     * 初始化OSS服务
     */
    private void initOssService() {
        //缓存服务
        ossService = OSSServiceProvider.getService();
        // Aligns the SDK's signing clock with device time; this is done again after the token
        // getter is set.
        ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);
        //初始化Service操作
        ossService = OSSServiceProvider.getService();
        //设置应用程序上下文
        ossService.setApplicationContext(ContextManager.getContext());
        //设置OSS服务访问地址
        ossService.setGlobalDefaultHostId(mAliStsNewData.getmHostId().substring(7, mAliStsNewData.getmHostId().length()));
        //设置存储空间属性为PRIVATE
        ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);
        //开启鉴权模式为"federation toke"
        ossService.setAuthenticationType(AuthenticationType.FEDERATION_TOKEN);
        //设置Sts获取对象
        ossService.setGlobalDefaultStsTokenGetter(new StsTokenGetter() {

            // Called by the SDK whenever it needs credentials. It builds a token from the current
            // mAliStsNewData, so initOssKey must have run first.
            @Override
            public OSSFederationToken getFederationToken() {
                OSSFederationToken token = new OSSFederationToken();
                token.setTempAk(mAliStsNewData.getmToken().getmCredentials().getmAccessKeyId());
                token.setTempSk(mAliStsNewData.getmToken().getmCredentials().getmAccessKeySecret());
                token.setSecurityToken(mAliStsNewData.getmToken().getmCredentials().getmSecurityToken());
                token.setExpiration(AliStsNewDataModel.parseTime(mAliStsNewData.getmToken().getmCredentials().getmExpiration()));
                return token;
            }
        });

        //设置授权时间
        ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);

        // Each connection and socket times out after 15 seconds. At most 50 requests run at once.
        ClientConfiguration conf = new ClientConfiguration();
        //连接超时15秒
        conf.setConnectTimeout(15 * 1000);
        //Socket超时15秒
        conf.setSocketTimeout(15 * 1000);
        //最大并发请求数
        conf.setMaxConnections(50);
        ossService.setClientConfiguration(conf);

    }

    /**
     * 获取阿里云上传认证json
     */
    public void getOssKey() {
        // Fetches new credentials at most one request at a time. On a non-null response it caches
        // the JSON with a timestamp, rebuilds the service, and signals the handler to start queued
        // work. A null response cancels pending tasks through stopAllWork.
        Log.i(TAG, "-----get key getOssKey");
        if (!GETTING_SIGN) {
            GETTING_SIGN = true;
            String url = OkHttpUtil.addPrivateGet(GET_KEY_URL, null);
            OkHttpUtil.getInstance().getStringData(url, new OkHttpStringCallBack() {

                @Override
                public void onLoadSuccess(String result) {

                    if (result != null) {
                        saveKey(result);
                        initOssKey(result);
                        mHandler.sendEmptyMessage(GET_KEY_SUCESS);
                    } else {
                        stopAllWork();
                    }
                    // The guard is cleared only after the response is handled, so tasks queued
                    // meanwhile wait for GET_KEY_SUCESS rather than starting a second request.
                    GETTING_SIGN = false;
                }
            });
        }
    }

    /**
     * Parses the BaseDataModel wrapper with Gson, keeps its data payload, and reconfigures the OSS
     * service with it. Used both for fresh responses and for JSON restored from preferences.
     */
    private void initOssKey(String result) {
        Type type = new TypeToken<BaseDataModel<AliStsNewDataModel>>() {
        }.getType();
        BaseDataModel<AliStsNewDataModel> baseDataModel = new Gson().fromJson(result, type);
        mAliStsNewData = baseDataModel.getData();
        initOssService();
    }

    /**
     * 保存或者更新OSS上传秘钥到本地
     *
     * @param data
     */
    private synchronized void saveKey(String data) {
        // The preferences file is opened lazily and shared with isKeyInvalid.
        if (sharedPreferences == null) {
            sharedPreferences = ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_JSON, data);
        // The save time in milliseconds is what isKeyInvalid measures the 30-minute window from.
        editor.putLong(KEY_TIME, new Date().getTime());
        editor.commit();
    }

    /**
     * One upload job. Exactly one of mBitmap or mStringData is expected to be set. taskHandler
     * stays null until uploadData starts the upload, and startAllWork relies on that.
     */
    private class UploadTask {
        String mLocal;
        Bitmap mBitmap;
        UpLoadOver mUploadOver;
        String mStringData;
        TaskHandler taskHandler;
        String mFileName;
    }

    /**
     * 根据工作任务，上传内容
     *
     * @param task
     */
    private void uploadData(final UploadTask task) {
        byte[] img_data = null;
        String temId = null;
        OSSData ossData = null;
        // ARGB_8888 bitmaps are saved as PNG so transparency is kept; other configs become JPEG.
        // Quality 50 affects only JPEG, since PNG output is lossless.
        if (task.mBitmap != null) {
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            Bitmap.Config config = task.mBitmap.getConfig();
            String type = "image/jpeg";
            String extension_name = ".jpeg";
            if (config == Bitmap.Config.ARGB_8888) {
                format = Bitmap.CompressFormat.PNG;
                type = "image/png";
                extension_name = ".png";
            } else {
                format = Bitmap.CompressFormat.JPEG;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            task.mBitmap.compress(format, 50, bos);
            img_data = bos.toByteArray();

            // The object key is the image folder from the credentials, a separator, a random UUID
            // and the extension, so repeated uploads of the same bitmap never overwrite each
            // other.
            temId = mAliStsNewData.getmUploadImagesPath() + File.separator
                    + UUID.randomUUID() + extension_name;
            //获取到OSS文件Bucket操作对象
            OSSBucket ossBucket = ossService.getOssBucket(mAliStsNewData.getmBucket());
            ossData = ossService.getOssData(ossBucket, temId);
            ossData.setData(img_data, type);
        }
        // Text is encoded with the default charset and stored under the event folder with the
        // caller's file name. If a task has both payloads, this branch runs last and wins.
        if (task.mStringData != null) {
            img_data = task.mStringData.getBytes();
            temId = mAliStsNewData.getmUploadEventPath() + File.separator + task.mFileName;
            //获取到OSS文件Bucket操作对象
            OSSBucket ossBucket = ossService.getOssBucket(mAliStsNewData.getmBucket());
            ossData = ossService.getOssData(ossBucket, temId);
            ossData.setData(img_data, "text/plain");
        }
        // Marks the object cacheable for 60 * 60 * 24 * 365 = 31,536,000 seconds, one 365-day
        // year.
        ossData.getRequestMeta().setCacheControl("max-age=" + 60L * 60L * 24L * 365L);

        // Logs the size in whole KB using integer division: 2047 bytes logs 0, and 2048 logs 2.
        Log.e(TAG, "--bos.size--->" + img_data.length / 1024);

        final int dataSize = img_data.length;
        final String id = temId;
        //上传
        task.taskHandler = ossData.uploadInBackground(new SaveCallback() {

            // Runs off the main thread, so results go through mHandler. Bitmaps report the
            // relative key with pixel dimensions. Text reports HttpUrl.RES_URL plus the key, with
            // width and height 0.
            @Override
            public void onSuccess(String objectKey) {
                mGetKeyTimes = 0;
                Log.d(TAG, "[onSuccess] - " + objectKey + " upload success!");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (task.mBitmap != null) {
                            task.mUploadOver.onUpLoadOver(id, dataSize, task.mBitmap.getWidth(), task.mBitmap.getHeight());
                        }
                        if (task.mStringData != null) {
                            task.mUploadOver.onUpLoadOver(HttpUrl.RES_URL + id, dataSize, 0, 0);
                        }
                    }
                });
                // The task is removed by its queue key even though the callback may not have run
                // yet.
                mWorkQen.remove(task.mLocal);
            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {
                Log.d(TAG, "[onProgress] - current upload " + objectKey + " bytes: "
                        + byteCount + " in total: " + totalSize);

            }

            @Override
            public void onFailure(String objectKey, OSSException ossException) {
                // The first three failures in a row refetch the key and reset taskHandler, so
                // startAllWork re-runs this task after the new key arrives. Because the counter is
                // shared, a fourth failure from any task gives up. The task is dropped and
                // onUploadError is posted.
                if (mGetKeyTimes < 3) {
                    mGetKeyTimes++;
                    task.taskHandler = null;
                    getOssKey();
                } else {
                    mWorkQen.remove(task.mLocal);
                    try {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                task.mUploadOver.onUploadError();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Log.e(TAG, "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());

                if (ossException.getExceptionType() == OSSException.ExceptionType.LOCAL_EXCEPTION) {
                    ossException.getObjectKey();
                    ossException.getMessage();
                    ossException.getException();
                } else if (ossException.getExceptionType() == OSSException.ExceptionType.OSS_EXCEPTION) {
                    ossException.getObjectKey();
                    OSSResponseInfo resp = ossException.getOssRespInfo();
                    resp.getStatusCode();
                    resp.getResponseInfoDom();
                    resp.getCode();
                    resp.getRequestId();
                    resp.getHostId();
                    resp.getMessage();
                }

            }
        });
    }

    /**
     * 添加上传任务
     *
     * @param local     key本地文件地址
     * @param inBitmap  bitmap对象
     * @param upLoadOver 上传完结回调
     */

    public void addWorkTask(String local, Bitmap inBitmap, UpLoadOver upLoadOver) {
        UploadTask task = new UploadTask();
        if (inBitmap == null) {
            ToastUtil.showFailMessage(R.string.maka_image_upload_error);
            upLoadOver.onDataError();
        } else {
            task.mBitmap = inBitmap;
            task.mLocal = local;
            task.mUploadOver = upLoadOver;
            mWorkQen.put(task.mLocal, task);
            if (isKeyInvalid()) {
                uploadData(task);
            } else if (!GETTING_SIGN) {
                getOssKey();
            }
        }
    }


    /**
     * @param strData   字符串
     * @param fileName  字符串存放的名称  必须是加后缀的  不然会服务器显示乱码
     * @param upLoadOver
     */
    public void addWorkTask(String strData, String fileName, UpLoadOver upLoadOver) {
        UploadTask task = new UploadTask();
        if (StringUtil.isEmpty(strData) || StringUtil.isEmpty(fileName)) {
            ToastUtil.showFailMessage(R.string.maka_upload_file_error);
            upLoadOver.onDataError();
            return;
        }
        task.mLocal = strData;
        task.mStringData = strData;
        task.mFileName = fileName;
        task.mUploadOver = upLoadOver;
        mWorkQen.put(task.mLocal, task);
        if (isKeyInvalid()) {
            uploadData(task);
        } else {
            // getOssKey itself ignores the call while a request is already running.
            getOssKey();
        }
    }


    /**
     * 添加已有的上传任务
     *
     * @param task
     */
    public void addWorkTask(UploadTask task) {
        mWorkQen.put(task.mLocal, task);
        if (isKeyInvalid()) {
            uploadData(task);
        } else if (!GETTING_SIGN) {
            getOssKey();
        }
    }

    /**
     * 验证key是否有效未过期
     *
     * @return
     */
    private boolean isKeyInvalid() {
        // Returns true only when a cached key exists and is fresh. It returns false while
        // fetching, when nothing was saved, when the saved time is 0, and when the clock moved
        // backwards.
        if (GETTING_SIGN) {
            return false;
        }
        if (sharedPreferences == null) {
            sharedPreferences = ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        }
        if (sharedPreferences.contains(KEY_TIME)) {
            long save = sharedPreferences.getLong(KEY_TIME, 0);
            if (save == 0) {
                return false;
            }
            long now = new Date().getTime();
            long logInDay = (now - save);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
            Log.i(TAG, "save time" + formatter.format(save));
            Log.i(TAG, "nowTime time" + formatter.format(now));
            Log.i(TAG, "timeDely time " + logInDay / 1000 / 60);
            if (logInDay < 0) {
                return false;
            } else if (logInDay < DELAY_TIME) {
                // After a process restart the preferences survive but the static state is null, so
                // the service is rebuilt from the cached JSON.
                if (mAliStsNewData == null || ossService == null) {
                    initOssKey(sharedPreferences.getString(KEY_JSON, ""));
                }
                return true;
            }
        }
        return false;
    }


    /**
     * 上传完结回调
     */
    public interface UpLoadOver {
        void onUpLoadOver(String id, int dataSize, int width, int height);

        void onKeyError();

        void onUploadError();

        /**
         * 数据异常
         */
        void onDataError();
    }

    /**
     * 清楚本地key
     */
    public static void clearKey() {
        // Mode 0 is MODE_PRIVATE. Removing the saved JSON and time makes isKeyInvalid return
        // false, so the next upload fetches a new key. In-memory credentials are left as they are.
        SharedPreferences sp = ContextManager.getContext().getSharedPreferences(
                FILE, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }


    /**
     * 取消所有云上传任务
     */
    public void cancelAll() {
        for (Map.Entry<String, UploadTask> entry : mWorkQen.entrySet()) {
            UploadTask task = entry.getValue();
            if (task != null && task.taskHandler != null) {
                task.taskHandler.cancel();
            }
        }
        mWorkQen.clear();
    }

    /**
     * 取消某一个云上传任务
     *
     * @param local key本地文件地址
     */
    public void cancelTask(String local) {
        // Cancels the upload if it has started. The task is removed from the queue either way.
        UploadTask task = mWorkQen.get(local);
        if (task != null && task.taskHandler != null) {
            task.taskHandler.cancel();
        }
        mWorkQen.remove(local);
    }

    /**
     * Does nothing until the service is set up and the user is logged in. It lists objects whose
     * keys start with the uid on a new thread, because listing is a blocking network call, and
     * logs how many were found.
     */
    public void getCloudPicture() {
        if (ossService != null) {
            final OSSBucket bucket = ossService.getOssBucket(mAliStsNewData.getmBucket());
            final ListObjectOption opt = new ListObjectOption();
            if (UserManager.isLogin()) {
                opt.setPrefix(UserManager.getInstance().getUid());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ListObjectResult result = bucket.listObjectsInBucket(opt);
                            Log.i(TAG, "-----size------>" + result.getObjectInfoList().size());
                            for (ListObjectResult.ObjectInfo info : result.getObjectInfoList()) {
                            }
                        } catch (OSSException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        }

    }


}
