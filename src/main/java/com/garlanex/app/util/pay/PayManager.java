package com.garlanex.app.util.pay;

import com.garlanex.app.util.system.ContextManager;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Signs a WeChat subscription contract: the contract page (the url the server gave) is opened in WeChat. When WeChat
 * cannot take the request (not installed, not registered) the payment fails at once; otherwise WeChat answers later.
 */
public final class PayManager {
    private static PayManager sInstance;
    private PayCallback mPayCallback;

    public static synchronized PayManager getInstance() {
        if (sInstance == null) {
            sInstance = new PayManager();
        }
        return sInstance;
    }

    public void pay(String url, PayCallback callback) {
        mPayCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(ContextManager.getContext(), "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = url;
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            mPayCallback = null;
            callback.onPayError("请安装微信客户端");
        }
    }
}
