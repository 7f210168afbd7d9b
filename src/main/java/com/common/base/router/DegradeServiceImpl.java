/*
 * Registered with ARouter as its degrade service, which ARouter calls through onLost when a route
 * path cannot be resolved; the route annotation makes it discoverable.
 */
package com.common.base.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;

/**
 * 路由降级服务, 跳转不到页面,进入此处
 */
@Route(path = "/abc/xyz")
public class DegradeServiceImpl implements DegradeService {
    private static final String TAG = "DegradeServiceImpl";

    @Override
    public void onLost(Context context, Postcard postcard) {
        String message  = "onLost: postcard to " + postcard.getPath() + " lost, turn to NotFoundActivity";
        if (postcard.getPath().equalsIgnoreCase("vipactivity")) {
        }
    }

    @Override
    public void init(Context context) {

    }
}
