/*
 * Runs an Alipay payment off the main thread and turns the SDK's result string into a callback or
 * a toast. The order string is taken from the "order" entry of payInfo and passed to PayTask.pay
 * inside an AsyncTask. onPostExecute then reads the result status on the UI thread: 9000 reports
 * success, 8000 only shows a confirmation notice without calling back, and any other status shows
 * a failure toast and reports an error.
 */
package com.garlanex.app.util.pay;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.garlanex.app.R;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.system.ContextManager;
import com.umeng.socialize.utils.Log;

import java.util.Map;

public class AliPayUtil {
    private static AliPayUtil instance;

    private static final String NO_EXIST =  "no_exist";

    private PayCallback mAliPayCallback;

    private AliPayUtil() {

    }

    /**
     * Creates the single instance on first call and returns the same one afterwards.
     */
    public static AliPayUtil getInstance() {
        if (instance == null)
            instance = new AliPayUtil();
        return instance;

    }

    public void pay(Activity activity, Map<String, Object> payInfo, PayCallback aliPayCallback) {
        // A missing "order" key gives a null order string, and a value that is not a String throws
        // ClassCastException.
        String orderInfo = (String) payInfo.get("order");
        new MyPayTask(activity, orderInfo, aliPayCallback).execute();

    }

    private class MyPayTask extends AsyncTask<Void, Void, String> {
        private String mOrderInfo;
        private Activity mActivity;
        private PayCallback mCallBack;

        public MyPayTask(Activity activity, String orderInfo, PayCallback callback) {
            this.mActivity = activity;
            this.mOrderInfo = orderInfo;
            this.mCallBack = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            // 构造PayTask 对象
            PayTask payTask = new PayTask(mActivity);
            // 调用支付接口，获取支付结果
            String result = payTask.pay(mOrderInfo);
            return result;

        }

        @Override
        protected void onPostExecute(String s) {
            if (s != null) {
                // When the result is NO_EXIST, only a toast is shown and the callback is not
                // called.
                if (s.equals(NO_EXIST)) {
                    ToastUtil.showFailMessage(R.string.maka_no_ali_client);
                    return;
                }

                // resultStatus is only read after getResult has run on the parsed result.
                PayResult result = new PayResult(s);
                result.getResult();

                String resultStatus = result.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    mCallBack.onPaySuccess();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    ToastUtil.showNormalMessage(R.string.maka_pay_ensure);
                } else {
                    Log.i("PAY", "--error code->" + resultStatus);
                    ToastUtil.showNormalMessage(R.string.maka_pay_fail);
                    mCallBack.onPayError(ContextManager.getContext().getString(R.string.maka_pay_fail));
                }


            } else {
                // A null result both reports an error and shows the failure toast.
                mCallBack.onPayError(ContextManager.getContext().getString(R.string.maka_pay_fail));
                ToastUtil.showNormalMessage(R.string.maka_pay_fail);
            }

        }
    }
}
