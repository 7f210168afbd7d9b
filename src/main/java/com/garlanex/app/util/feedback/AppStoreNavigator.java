package com.garlanex.app.util.feedback;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Where a user's opinion of the app goes: the feedback form (SettingFeedbackActivity, started by
 * name, as it belongs to the settings screens).
 */
public class AppStoreNavigator {
    private static final String FEEDBACK_SCREEN = "com.garlanex.app.ui.own.SettingFeedbackActivity";

    /** Opens the feedback form, when this build has it. */
    public static void openFeedback(Activity activity) {
        Intent intent = new Intent().setClassName(activity, FEEDBACK_SCREEN);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Log.i("AppStoreNavigator", "no feedback screen in this build");
        }
    }
}
