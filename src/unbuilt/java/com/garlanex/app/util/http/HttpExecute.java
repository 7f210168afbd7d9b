/*
 * Runs one HTTP request at a time per instance, using Apache HttpClient inside an Android
 * AsyncTask. execute stores the NetworkTask, cancels and closes any request still running, then
 * starts NetworkAsy. In the background, ExecuteGrabWebInfo builds the request through
 * getHttpMethod and runs it with a fresh client and cookie store; the body is read as text only
 * for status 200. onPostExecute reports success or failure through the task's HttpCallBack. The
 * client, response and request live in instance fields that closeHttp releases.
 * getBitmapFromNetwork is a separate path that loads an image over HttpURLConnection on a plain
 * thread.
 */
package com.garlanex.app.util.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.garlanex.app.util.presenter.BackTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDeleteHC4;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBaseHC4;
import org.apache.http.client.methods.HttpGetHC4;
import org.apache.http.client.methods.HttpHeadHC4;
import org.apache.http.client.methods.HttpOptionsHC4;
import org.apache.http.client.methods.HttpPostHC4;
import org.apache.http.client.methods.HttpPutHC4;
import org.apache.http.client.methods.HttpRequestBaseHC4;
import org.apache.http.client.methods.HttpTraceHC4;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * 文件描述：网络请求的类
 */
@SuppressWarnings("All")
public class HttpExecute {
    //	http协议
    public static int METHOD_POST = 0x00;
    /**
     * Selector codes stored in NetworkTask.method and compared in getHttpMethod to pick the
     * request class; the numbers themselves are never sent.
     */
    public static final int METHOD_GET = 0x01;
    public static final int METHOD_PUT = 0x02;
    public static final int METHOD_DELETE = 0x03;
    public static final int METHOD_OPTIONS = 0x04;
    public static final int METHOD_HEAD = 0x05;
    public static final int METHOD_TRACE = 0x06;
    public static final int METHOD_CONNECT = 0x07;

    /**
     * Per-request resources created on the background thread and released by closeHttp, which
     * execute may also call from the caller's thread.
     */
    private CloseableHttpClient client = null;
    private UrlEncodedFormEntity entity = null;
    private CloseableHttpResponse httpResponse = null;

    /**
     * 网络请求
     */
    NetworkTask mTask = null;
    /**
     * Replaced by a fresh store on every request, so getCookies returns only what the latest
     * request collected, and null before the first one.
     */
    BasicCookieStore mCookie = null;


    /**
     * The request built most recently; abortPost aborts it and clears the field.
     */
    HttpRequestBaseHC4 mMthod;
    NetworkAsy mAsy = null;

    /**
     * 执行请求
     */
    public void execute(NetworkTask task) {
        // 判断网路请求是否为空
        if (task == null) {
            throw new NullPointerException("NetworkTask is not null");
        }
        // 取消网络请求
        if (mAsy != null) {
            // cancel(true) interrupts the earlier background task, and closeHttp aborts its
            // request so that blocking I/O is released instead of running on.
            mAsy.cancel(true);
            closeHttp();
        }

        // 调用网络类
        mTask = task;
        mAsy = new NetworkAsy();
        // 调用AsyncTask
        mAsy.execute();
    }

    /**
     * 内部类 异步执行网络请求
     * onPreExecute 在执行线程前调用
     * doInBackground 在onPreExecute()完成立即执行该方法，并且里面有一个参数Void
     * onPostExecute 在doInBackground执行完毕后立即执行
     * onCancelled 请求被取消时执行
     */
    class NetworkAsy extends AsyncTask<Void, Void, String> {
        /**
         * Captured when the AsyncTask is built, so onCancelled reports to the task that was
         * actually cancelled even after execute has replaced mTask.
         */
        private final NetworkTask ownTask = mTask;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mTask.call != null) {
                // Called on the UI thread before any network work starts.
                mTask.call.visitNetworkStart(null);
            }

        }

        @Override
        protected String doInBackground(Void... params) {
            // The result is the HTTP status, 100 for a blank URL or 0 when the request threw.
            int code = ExecuteGrabWebInfo(mTask.charSet);
            // After cancellation AsyncTask calls onCancelled instead of onPostExecute, so this
            // null is never delivered as a failure.
            if (isCancelled()) {
                return null;
            } else {
                // Only exactly 200 counts as success; a 204 or a 301 goes to the null return and
                // the failure callback.
                if (code == 200) {
                    String info = null;
                    try {
                        // The body is decoded with the task's charset, UTF-8 unless the caller
                        // changed it.
                        info = EntityUtils.toString(httpResponse.getEntity(), mTask.charSet);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        info = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        info = null;
                    } finally {
                        // The finally block closes the connection even when reading the body
                        // fails.
                        closeHttp();
                    }
                    return info;
                }

                // Non-200 codes, including 100 and 0, close everything and return null; closeHttp
                // tolerates fields that were never set.
                closeHttp();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mTask.call != null) {
                // Wraps the task's callInterface tag in a BackTask that goes to either callback.
                BackTask task = BackTask.build(mTask.callInterface, "");
                // A null result covers a blank URL, a thrown request, a non-200 status and a body
                // that could not be read.
                if (result != null) {
                    mTask.call.visitNetworkSuccess(result, task);
                } else {
                    mTask.call.visitNetworkFail(task);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (ownTask.call != null) {
                ownTask.call.visitNetworkCancel(null);
            }
        }
    }

    /**
     * 执行进行抓取网络信息，返回状态码（地址为空时返回100，出错时返回0）
     */
    private int ExecuteGrabWebInfo(String CharSet) {
        int code = 0;
        // A null, empty or all-whitespace URL gives 100 without touching the network.
        if (mTask.url == null || mTask.url.trim().length() == 0) {
            code = 100;
        } else {
            try {
                HttpRequestBaseHC4 method = getHttpMethod();
                // Socket and connect timeouts are both 10000 ms, so a stalled server yields code 0
                // after about ten seconds.
                RequestConfig requestConfig = RequestConfig.custom()
                        .setSocketTimeout(10000)
                        .setConnectTimeout(10000)
                        .build();
                method.setConfig(requestConfig);
                // A new cookie store and client are built per request; useSystemProperties makes
                // the builder honour JVM settings such as proxy properties.
                mCookie = new BasicCookieStore();
                this.client = HttpClients.custom().useSystemProperties().setDefaultCookieStore(mCookie).build();
                httpResponse = client.execute(method);
                code = httpResponse.getStatusLine().getStatusCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return code;
    }

    /**
     * 产生请求方法
     *
     * @return HttpRequestBaseHC4
     */
    private HttpRequestBaseHC4 getHttpMethod() {
        String url = mTask.url;
        String charSet = mTask.charSet;
        if (mTask.method == METHOD_POST) { // 0
            mMthod = new HttpPostHC4(url);
        } else if (mTask.method == METHOD_GET) { // 1
            mMthod = new HttpGetHC4(url);
        } else if (mTask.method == METHOD_PUT) { // 2
            mMthod = new HttpPutHC4(url);
        } else if (mTask.method == METHOD_HEAD) { // 5
            mMthod = new HttpHeadHC4(url);
        } else if (mTask.method == METHOD_DELETE) { // 3
            mMthod = new HttpDeleteHC4(url);
        } else if (mTask.method == METHOD_TRACE) { // 6
            mMthod = new HttpTraceHC4(url);
        } else if (mTask.method == METHOD_OPTIONS) { // 4
            mMthod = new HttpOptionsHC4(url);
        }

        // Of the classes chosen above, only HttpPostHC4 and HttpPutHC4 take a body; params are
        // sent form-urlencoded in the task's charset.
        if (mMthod instanceof HttpEntityEnclosingRequestBaseHC4) {
            try {
                entity = new UrlEncodedFormEntity(mTask.params, charSet);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ((HttpEntityEnclosingRequestBaseHC4) mMthod).setEntity(entity);
        }


        // Each task cookie becomes a request header named after it; setHeader replaces an earlier
        // header of the same name, so with duplicate names the last one wins.
        for (int i = 0; mTask.cookies != null && i < mTask.cookies.size(); i++) {
            Cookie tcookie = mTask.cookies.get(i);
            mMthod.setHeader(tcookie.getName(), tcookie.getValues());
        }
        return mMthod;
    }


    /**
     * Aborts the request first, then closes the response and the client; each step nulls its
     * field, so repeated calls do nothing.
     */
    public void closeHttp() {
        abortPost();
        closeRespone();
        closeClient();
    }

    private void closeClient() {
        try {
            if (client != null) {
                client.close();
                client = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeRespone() {
        if (httpResponse != null) {
            try {
                httpResponse.close();
                httpResponse = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void abortPost() {
        if (mMthod != null) {
            mMthod.abort();
            mMthod = null;
        }
    }

    /**
     * 获取cookie
     *
     * @return cookie
     */
    public BasicCookieStore getCookies() {
        return mCookie;
    }


    /**
     * 从网络获取图片
     */
    public void getBitmapFromNetwork(final NetworkTask task) {
        // Runs on a plain new thread, so visitNetworkSuccess and visitNetworkFail run off the UI
        // thread here, unlike the AsyncTask path.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap m = getBitmap(task.url);
                if (task.call != null) {
                    BackTask back = BackTask.build(task.callInterface, "");
                    if (m != null) {
                        task.call.visitNetworkSuccess(m, back);
                    } else {
                        task.call.visitNetworkFail(back);
                    }
                }
            }
        }).start();
    }

    /**
     * Returns null on any failure: a bad URL, a connection error, or data that BitmapFactory
     * cannot decode.
     */
    private Bitmap getBitmap(String urlpath) {
        URL url;
        HttpURLConnection conn = null;
        InputStream in = null;
        Bitmap bitmap = null;
        try {
            url = new URL(urlpath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);//允许输入
            conn.setDoOutput(false);//不允许输出
            // Connect timeout of 20000 ms, twice the limit used for the HttpClient path.
            conn.setConnectTimeout(20000);

            in = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed before the connection is disconnected, each guarded against
            // null when the open step failed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }


    /**
     * Request description read by the background thread. Defaults are POST, UTF-8, an empty
     * parameter list, no cookies and callInterface -1.
     */
    public static class NetworkTask {
        /**
         * 方法
         */
        public int method = HttpExecute.METHOD_POST;
        /**
         * 请求地址
         */
        public String url = null;
        /**
         * 回调接口
         */
        public HttpCallBack call = null;
        /**
         * 编码
         */
        public String charSet = "UTF-8";

        /**
         * 参数
         */
        public List<NameValuePair> params = new ArrayList<NameValuePair>();
        /**
         * cookie
         */
        public List<Cookie> cookies = null;
        /**
         * 标示
         */
        public int callInterface = -1;
    }

    /**
     * A name and value pair that getHttpMethod sends as a plain request header rather than inside
     * a Cookie header.
     */
    public static class Cookie {
        private String name;
        private String values;

        public Cookie(String nm, String vl) {
            setName(nm);
            setValues(vl);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValues() {
            return values;
        }

        public void setValues(String values) {
            this.values = values;
        }

    }
}
