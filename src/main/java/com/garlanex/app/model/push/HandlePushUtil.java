package com.garlanex.app.model.push;

import android.content.Context;
import android.text.TextUtils;

import com.common.core.gson.GsonHolder;
import com.garlanex.app.store.model.BannerModel;
import com.garlanex.app.store.util.ActionManager;
import com.garlanex.app.util.log.core.Logger;
import com.google.gson.JsonParseException;

/**
 * Carries out the action in a push message's custom payload or a banner's JSON (type, url, title, need_login,
 * as a {@link BannerModel}); source tells where it came from (0 a notification, 1 a banner).
 */
public final class HandlePushUtil {
    private static final String TAG = "HandlePushUtil";

    private HandlePushUtil() {
    }

    public static void Handle(String json, Context context, int source) {
        if (TextUtils.isEmpty(json) || context == null) {
            return;
        }
        BannerModel model;
        try {
            model = GsonHolder.getInstance().getGson().fromJson(json, BannerModel.class);
        } catch (JsonParseException e) {
            Logger.log(TAG, "unreadable action from source " + source + ": " + json, e);
            return;
        }
        if (model != null) {
            ActionManager.handleAction(context, model);
        }
    }
}
