/*
 * Exposes template actions to page JavaScript in a WebView: trial, buy, VIP use, opening another
 * template or a designer, using the template, and reading the bought state. The setters must
 * supply the template id, type, lease value and bought flag before the page calls in, because the
 * methods read those fields at call time. Calls that reach the presenter are posted to the
 * Handler's thread, while opening activities and the buy log run directly on the calling bridge
 * thread.
 */
package com.garlanex.app.store.jsinterface;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.garlanex.app.designer.ui.DesignerHomeV3Activity;
import com.garlanex.app.store.presenter.TemplateDetailPresenter;
import com.garlanex.app.store.ui.activity.BuyTemplateActivity;
import com.garlanex.app.store.ui.activity.TemplateDetailActivity;
import com.garlanex.app.util.Analytics;

import java.util.HashMap;
import java.util.Map;

public class TemplateDetailInterface {
    private TemplateDetailPresenter mPresenter;
    /**
     * Bound to the constructing thread's Looper; that thread must have one, or construction
     * throws.
     */
    private Handler mHandler = new Handler();
    /**
     * The open methods cast this to Activity, so it must be an Activity or those calls throw
     * ClassCastException.
     */
    private Context mContext;

    private String mTemplateId;
    private String mType;
    private String mEnableLease;
    private String mSource;
    private boolean mIsBuy;

    public TemplateDetailInterface(Context context, TemplateDetailPresenter presenter, String source) {
        mContext = context;
        mPresenter = presenter;
        mSource = source;
    }

    public void setTemplateId(String id) {
        mTemplateId = id;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setEnableLease(String enable) {
        mEnableLease = enable;
    }

    public void setIsBuy(boolean isBuy) {
        mIsBuy = isBuy;
    }

    @JavascriptInterface
    public void TrialModel() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Built inside the posted task, so it captures mType and mSource as they are when
                // the task runs.
                Map<String, String> params = new HashMap<>();
                params.put("类别", mType);
                params.put("来源", mSource);
                Analytics.logEvent("NEW_STORE_TEMPLATE_DETAIL_TRY_CLICK", params);
                mPresenter.trial();
            }
        });
    }

    @JavascriptInterface
    public void BuyModel() {
        Map<String, String> params = new HashMap<>();
        params.put("类别", mType);
        params.put("来源", mSource);
        Analytics.logEvent("NEW_STORE_TEMPLATE_DETAIL_BUY_CLICK", params);
        BuyTemplateActivity.open((Activity) mContext, mTemplateId, mType, mEnableLease);
    }

    @JavascriptInterface
    public void VipUsageModel() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.useVip(mType);
            }
        });
    }

    @JavascriptInterface
    public void TemplateDetailModel(String id) {
        // The opened detail keeps this page's type and source, and the open event is logged only
        // after the activity start call returns.
        TemplateDetailActivity.startWithId((Activity) mContext, id, mType, mSource);
        setTemplateOpenUmengEvent();
    }

    @JavascriptInterface
    public void UseModel() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.useTemplate();
            }
        });
    }

    @JavascriptInterface
    public int IsBuy() {
        // JavaScript receives a number: 1 after setIsBuy(true), otherwise 0, including before any
        // setter call.
        return mIsBuy ? 1 : 0;
    }

    @JavascriptInterface
    public void DesignerModel(String id) {
        DesignerHomeV3Activity.start((Activity) mContext, id);
    }

    /**
     * 友盟事件：打开模板详情页
     */
    private void setTemplateOpenUmengEvent() {
        Map<String, String> params = new HashMap<>();
        params.put("类别", mType);
        params.put("来源", mSource);
        Analytics.logEvent("NEW_STORE_TEMPLATE_DETAIL_ACTIVE", params);
    }
}
