package com.garlanex.app.store.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.base.router.core.RouterManager;
import com.garlanex.app.store.model.BannerModel;
import com.garlanex.user.LoginProvider;
import com.garlanex.user.data.user.DefaultUserRepo;

/**
 * Carries out the action of a banner or link: type "link" opens its url in the common web page, any other type
 * ("maka") is an app address that the router opens. A banner that needs login asks for it first.
 */
public final class ActionManager {

    private ActionManager() {
    }

    public static void handleAction(Context context, BannerModel model) {
        if (model == null || TextUtils.isEmpty(model.getUrl())) {
            return;
        }
        if (model.isNeedLogin() && !DefaultUserRepo.getInstance().isLogin() && context instanceof FragmentActivity) {
            LoginProvider.openLoginWithCallback((FragmentActivity) context, "banner", () -> {
                open(context, model);
                return null;
            });
            return;
        }
        open(context, model);
    }

    private static void open(Context context, BannerModel model) {
        if ("link".equals(model.getType())) {
            RouterManager.getInstance().build("/webview/commonwebview")
                    .withString("url", model.getUrl())
                    .withString("title", model.getTitle())
                    .navigation(context);
        } else {
            // the link's query parameters go on as string extras, as SchemeFilterActivity hands them on
            Uri uri = Uri.parse(model.getUrl());
            Bundle extras = new Bundle();
            for (String name : uri.getQueryParameterNames()) {
                extras.putString(name, uri.getQueryParameter(name));
            }
            ARouter.getInstance().build(uri).with(extras).navigation(context);
        }
    }
}
