package com.garlanex.app.store.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garlanex.app.store.model.BannerModel;

/**
 * Opens what a banner points at, through ActionManager: a banner without a type is taken as the given default type
 * ("link" for a web page, "maka" for an app address); the calling screen can close after it.
 */
public final class BannerNavigator {

    private BannerNavigator() {
    }

    public static void open(Context context, BannerModel model) {
        navigate(context, model, "", false);
    }

    public static void navigate(Context context, BannerModel model, String defaultType, boolean finishAfter) {
        if (model == null) {
            return;
        }
        if (TextUtils.isEmpty(model.getType()) && !TextUtils.isEmpty(defaultType)) {
            model.setType(defaultType);
        }
        ActionManager.handleAction(context, model);
        if (finishAfter && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
