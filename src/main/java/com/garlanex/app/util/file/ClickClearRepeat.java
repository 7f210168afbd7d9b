/*
 * Fires a statistics click event at most once per day per logged-in user for each key. The last
 * reported day-plus-uid string is kept per key in private SharedPreferences, and a new click is
 * reported only when that string changes.
 */
package com.garlanex.app.util.file;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.system.ContextManager;
import com.umeng.socialize.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClickClearRepeat {
    private SharedPreferences mSp;

    private static final String FILE = "clear_repeat";
    private static final String TAG = "ClickClearRepeat";

    /**
     * Reads and writes the private "clear_repeat" preferences file through the shared application
     * context.
     */
    public ClickClearRepeat() {
        mSp = ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Wipes every stored key, so the next click on any key is reported again.
     */
    public void clear() {
        SharedPreferences.Editor editor = mSp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Builds the marker as the formatted day followed by the uid. When the user is logged out, the
     * marker is "".
     */
    public void click(String key, MakaCommonActivity mMakaCommonActivity) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String day = formatter.format(curDate);

        Log.i(TAG, "day=" + day);
        String uid = "";
        if (UserManager.isLogin()) {
            uid = day + UserManager.getInstance().getUid();
        }

        String clearRepeatDay = mSp.getString(key, "");
        // A new day or a different user gives a different marker, which is then stored
        // synchronously and reported. When logged out, "" matches the default, so nothing is
        // reported unless a logged-in marker was stored earlier.
        if (!uid.equals(clearRepeatDay)) {
            SharedPreferences.Editor editor = mSp.edit();
            editor.putString(key, uid);
            editor.commit();
            mMakaCommonActivity.addUmengClickStatistics(key);
        }
    }
}
