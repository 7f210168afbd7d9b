/*
 * Keeps the app's settings and flags in one private SharedPreferences file, read and written
 * through small typed helpers that look the file up on each call and write with apply. Every
 * static getter and setter maps to one fixed key, and the nested View repeats the same methods on
 * one shared instance, so callers of either style see the same stored values. Membership, login
 * and release questions are not stored here; they are asked of the user repository and the core
 * config on each call. Tracking reads the stored source so that events carry where the user came
 * from.
 */
package com.common.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.common.base.log.EventTracker;
import com.garlanex.user.data.user.DefaultUserRepo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's settings and state flags (auto export, preference tips, where the user came from, the session
 * id, ...), kept in the app's preferences so they outlive the process; a few flags of this run only are plain
 * fields. Membership questions ask the user's memberships. Reached statically, or through
 * {@link #instance} and its other names, which give the same values.
 */
public final class AppConfig {

    /**
     * Name of the preferences file; every key below lives in this one file, so a key string used
     * by several methods (for example "source" in setSource, recordSource and track) refers to the
     * same value.
     */
    private static final String PREFS = "app_config";

    /** Flags of this run of the app. */
    public static boolean notLoggedIn;
    /**
     * Set to true by onSplashFinished; this field and the stored "splash_shown" key written by
     * setSplashShown are separate values, so setting one leaves the other as it was.
     */
    public static boolean splashShown;
    /**
     * Starts true on each process start, unlike the stored flags, which read false until something
     * sets them.
     */
    public static boolean showFreePicCountMsg = true;
    /**
     * A value of this run only; setFlag writes the stored "flag" key and leaves this field
     * unchanged.
     */
    public static boolean flag;

    /**
     * One View object is shared by all nine alias fields, so its loading and isSessionFlag fields
     * are the same whichever name a caller uses.
     */
    public static final View instance = new View();
    public static final View INSTANCE = instance;
    public static final View Companion = instance;
    public static final View config = instance;
    public static final View current = instance;
    public static final View sessionStore = instance;
    public static final View shared = instance;
    public static final View CONFIG = instance;
    public static final View C = instance;

    private AppConfig() {
    }

    /**
     * Looks the file up through the application context from Utils, so the helpers work without a
     * Context argument; Android keeps one SharedPreferences object per file name, so repeated
     * lookups share its in-memory values.
     */
    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Missing keys read as false, so every stored flag is off until something sets it; remove(key)
     * returns a flag to this state.
     */
    private static boolean getBool(String key) {
        return prefs().getBoolean(key, false);
    }

    private static void putBool(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after a put already sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Missing keys read as 0; for example getCurrentTab returns 0 until set_main_tab_index has
     * stored a tab.
     */
    private static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    private static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * Missing keys read as null, so callers of getSource and getSessionId, and track, must expect
     * null.
     */
    private static String getText(String key) {
        return prefs().getString(key, null);
    }

    private static void putText(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean isLimitingTimeHidden() {
        return getBool("limiting_time_hidden");
    }

    public static boolean isDialogBlocked() {
        return getBool("dialog_blocked");
    }

    public static boolean isBottomLimitEnabled() {
        return getBool("bottom_limit_enabled");
    }

    public static boolean isBottomLimitStarted() {
        return getBool("bottom_limit_started");
    }

    public static void setBottomLimitStarted(boolean value) {
        putBool("bottom_limit_started", value);
    }

    public static boolean isPreferenceTipClosed() {
        return getBool("preference_tip_closed");
    }

    /**
     * Stores the value passed in, so calling it with false makes isPreferenceTipClosed report
     * false again.
     */
    public static void markPreferenceTipClosed(boolean value) {
        putBool("preference_tip_closed", value);
    }

    /**
     * Reads "preference_chosen", the key that setPreferenceChosen writes, not a key named after
     * this method.
     */
    public static boolean isPreferenceSet() {
        return getBool("preference_chosen");
    }

    public static void setPreferenceChosen(boolean value) {
        putBool("preference_chosen", value);
    }

    public static void setPreferencesUpdated(boolean value) {
        putBool("preferences_updated", value);
    }

    public static void setNeedRefreshWorks(boolean value) {
        putBool("need_refresh_works", value);
    }

    public static void setFlag(boolean value) {
        putBool("flag", value);
    }

    public static void setBottomFloatClosed(boolean value) {
        putBool("bottom_float_closed", value);
    }

    public static void setNeedLogin(boolean value) {
        putBool("need_login", value);
    }

    public static void setLoginMode(boolean value) {
        putBool("login_mode", value);
    }

    public static void setFromPosterSetting(boolean value) {
        putBool("from_poster_setting", value);
    }

    public static void setChannel(String value) {
        putText("channel", value);
    }

    public static void setCurrentPage(String value) {
        putText("current_page", value);
    }

    public static int getLoginType() {
        return getInt("login_type");
    }

    public static int getCurrentTab() {
        return getInt("current_tab");
    }

    public static boolean isAutoDownload() {
        return getBool("auto_download");
    }

    public static void setAutoDownload(boolean value) {
        putBool("auto_download", value);
    }

    public static boolean isAutoExport() {
        return getBool("auto_export");
    }

    public static void setAutoExport(boolean value) {
        putBool("auto_export", value);
    }

    public static boolean isLimitingTimeEnabled() {
        return getBool("limiting_time_enabled");
    }

    public static void setAllFree(int value) {
        putInt("all_free", value);
    }

    public static void setLogReg(boolean value) {
        putBool("log_reg", value);
    }

    public static void setVipKeepShowing(boolean value) {
        putBool("vip_keep_showing", value);
    }

    public static String getSource() {
        return getText("source");
    }

    public static void setSource(String value) {
        putText("source", value);
    }

    public static void setWorkTitle(String value) {
        putText("work_title", value);
    }

    public static void setGuideStep(String value) {
        putText("guide_step", value);
    }

    public static void setNeedRefresh(boolean value) {
        putBool("need_refresh", value);
    }

    public static void setDialogShowing(boolean value) {
        putBool("dialog_showing", value);
    }

    public static void setCreatingWork(boolean value) {
        putBool("creating_work", value);
    }

    public static void setFromWorkPreview(boolean value) {
        putBool("from_work_preview", value);
    }

    public static void setVipPending(boolean value) {
        putBool("vip_pending", value);
    }

    public static void setOpening(boolean value) {
        putBool("opening", value);
    }

    public static void setSplashShown(boolean value) {
        putBool("splash_shown", value);
    }

    public static void setPreferenceEnabled(boolean value) {
        putBool("preference_enabled", value);
    }

    public static void setLoginShown(boolean value) {
        putBool("login_shown", value);
    }

    public static int getSaveMode() {
        return getInt("save_mode");
    }

    public static int getPosterFlag() {
        return getInt("poster_flag");
    }

    public static boolean isLimitingTimeOver() {
        return getBool("limiting_time_over");
    }

    public static String getSessionId() {
        return getText("session_id");
    }

    public static void setSessionId(String value) {
        putText("session_id", value);
    }

    /** The user has a membership: no logo, no watermark. */
    public static boolean isVip() {
        // True when the repository's membership list has at least one entry, false for an empty
        // list; canRemoveLogo and isHideWatermark return this answer unchanged.
        return !DefaultUserRepo.getInstance().getUserVips().isEmpty();
    }

    public static boolean canRemoveLogo() {
        return isVip();
    }

    public static boolean isHideWatermark() {
        return isVip();
    }

    /** A screen that needs a signed-in user asks for the login when it is wanted and nobody is signed in. */
    public static boolean shouldShowLogin() {
        // Both parts must hold: with need_login stored as true and nobody signed in the result is
        // true; once a user signs in, or if need_login was never set (read as false), it is false.
        return getBool("need_login") && !DefaultUserRepo.getInstance().isLogin();
    }

    public static boolean isGuestMode() {
        // The inverse of the repository's login state; nothing in the preferences file is
        // consulted.
        return !DefaultUserRepo.getInstance().isLogin();
    }

    public static boolean isRelease() {
        // Fully qualified because the core module's config class has the same simple name as this
        // class; the answer comes from that class on each call and is not stored here.
        return com.garlanex.core.config.AppConfig.getInstance().isRelease();
    }

    /** The splash screen has gone: the app is open. */
    public static void onSplashFinished() {
        // The field marks the splash as done for this process only, while "opening" is cleared in
        // the file, so that key also reads false after a restart.
        splashShown = true;
        putBool("opening", false);
    }

    /** The main screen's tab the user chose last. */
    public static void set_main_tab_index(int index) {
        // Writes the same "current_tab" key that getCurrentTab reads, so a tab stored here, e.g.
        // 2, is returned by getCurrentTab and View.getCurrentTab until overwritten.
        prefs().edit().putInt("current_tab", index).apply();
    }

    /** A stored flag by its key (false when never set). */
    public static boolean getBoolean(String key) {
        // Reads any key as a boolean; SharedPreferences throws a ClassCastException if the key
        // holds a number or text, such as "current_tab" or "source".
        return getBool(key);
    }

    /**
     * Deletes the key whatever its type; afterwards the typed readers return their defaults of
     * false, 0 or null.
     */
    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /** Tracks the event, with the source the user came from. */
    public static void track(String event) {
        // A fresh LinkedHashMap per event keeps the property order and shares no state between
        // events.
        Map<String, Object> properties = new LinkedHashMap<>();
        String source = getText("source");
        // With no source recorded the event goes out with an empty map rather than a null entry;
        // after recordSource("banner") the map is {source=banner}.
        if (source != null) {
            properties.put("source", source);
        }
        // The cast makes the compiler treat the map as an Object when it chooses among the
        // EventTracker.track overloads.
        EventTracker.track(event, (Object) properties);
    }

    public static void recordEvent(String event) {
        track(event);
    }

    public static void logEvent(String event) {
        track(event);
    }

    /** Remembers where the user came from; later events carry it. */
    public static void recordSource(String source) {
        // Same key as setSource, so either call changes what getSource returns and what track
        // attaches to later events.
        putText("source", source);
    }

    /** A file name made from the current time, e.g. 20240131_235959. */
    public static String generateName() {
        // Locale.US keeps the digits ASCII whatever the device language, and the device's default
        // time zone is used; two calls within the same second give the same name.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /** The same settings through an object. */
    public static final class View {
        /** A page is loading (this run only). */
        public boolean loading;
        /**
         * A plain field of the single View object, kept only in memory and reached through any of
         * the alias fields.
         */
        public boolean isSessionFlag;

        private View() {
        }


        /**
         * Each View getter and setter reads or writes the same key as the static method of the
         * same name, so a value set through one path is seen by the other.
         */
        public boolean isLimitingTimeHidden() {
            return getBool("limiting_time_hidden");
        }

        public boolean isDialogBlocked() {
            return getBool("dialog_blocked");
        }

        public boolean isBottomLimitEnabled() {
            return getBool("bottom_limit_enabled");
        }

        public boolean isBottomLimitStarted() {
            return getBool("bottom_limit_started");
        }

        public void setBottomLimitStarted(boolean value) {
            putBool("bottom_limit_started", value);
        }

        public boolean isPreferenceTipClosed() {
            return getBool("preference_tip_closed");
        }

        public void markPreferenceTipClosed(boolean value) {
            putBool("preference_tip_closed", value);
        }

        public boolean isPreferenceSet() {
            return getBool("preference_chosen");
        }

        public void setPreferenceChosen(boolean value) {
            putBool("preference_chosen", value);
        }

        public void setPreferencesUpdated(boolean value) {
            putBool("preferences_updated", value);
        }

        public void setNeedRefreshWorks(boolean value) {
            putBool("need_refresh_works", value);
        }

        public void setFlag(boolean value) {
            putBool("flag", value);
        }

        public void setBottomFloatClosed(boolean value) {
            putBool("bottom_float_closed", value);
        }

        public void setNeedLogin(boolean value) {
            putBool("need_login", value);
        }

        public void setLoginMode(boolean value) {
            putBool("login_mode", value);
        }

        public void setFromPosterSetting(boolean value) {
            putBool("from_poster_setting", value);
        }

        public void setChannel(String value) {
            putText("channel", value);
        }

        public void setCurrentPage(String value) {
            putText("current_page", value);
        }

        public int getLoginType() {
            return getInt("login_type");
        }

        public int getCurrentTab() {
            return getInt("current_tab");
        }

        public boolean isAutoDownload() {
            return getBool("auto_download");
        }

        public void setAutoDownload(boolean value) {
            putBool("auto_download", value);
        }

        public boolean isAutoExport() {
            return getBool("auto_export");
        }

        public void setAutoExport(boolean value) {
            putBool("auto_export", value);
        }

        public boolean isLimitingTimeEnabled() {
            return getBool("limiting_time_enabled");
        }

        public void setAllFree(int value) {
            putInt("all_free", value);
        }

        public void setLogReg(boolean value) {
            putBool("log_reg", value);
        }

        public void setVipKeepShowing(boolean value) {
            putBool("vip_keep_showing", value);
        }

        public String getSource() {
            return getText("source");
        }

        public void setSource(String value) {
            putText("source", value);
        }

        public void setWorkTitle(String value) {
            putText("work_title", value);
        }

        public void setGuideStep(String value) {
            putText("guide_step", value);
        }

        public void setNeedRefresh(boolean value) {
            putBool("need_refresh", value);
        }

        public void setDialogShowing(boolean value) {
            putBool("dialog_showing", value);
        }

        public void setCreatingWork(boolean value) {
            putBool("creating_work", value);
        }

        public void setFromWorkPreview(boolean value) {
            putBool("from_work_preview", value);
        }

        public void setVipPending(boolean value) {
            putBool("vip_pending", value);
        }

        public void setOpening(boolean value) {
            putBool("opening", value);
        }

        public void setSplashShown(boolean value) {
            putBool("splash_shown", value);
        }

        public void setPreferenceEnabled(boolean value) {
            putBool("preference_enabled", value);
        }

        public void setLoginShown(boolean value) {
            putBool("login_shown", value);
        }

        public int getSaveMode() {
            return getInt("save_mode");
        }

        public int getPosterFlag() {
            return getInt("poster_flag");
        }

        public boolean isLimitingTimeOver() {
            return getBool("limiting_time_over");
        }

        public String getSessionId() {
            return getText("session_id");
        }

        public void setSessionId(String value) {
            putText("session_id", value);
        }

        /**
         * The membership, login, release, key and tracking methods of View call the static ones,
         * so their answers are computed the same way.
         */
        public boolean isVip() {
            return AppConfig.isVip();
        }

        public boolean isHideWatermark() {
            return AppConfig.isHideWatermark();
        }

        public boolean isGuestMode() {
            return AppConfig.isGuestMode();
        }

        public boolean isRelease() {
            return AppConfig.isRelease();
        }

        public boolean getBoolean(String key) {
            return AppConfig.getBoolean(key);
        }

        public void remove(String key) {
            AppConfig.remove(key);
        }

        public void track(String event) {
            AppConfig.track(event);
        }

        public void recordEvent(String event) {
            AppConfig.track(event);
        }

        public void logEvent(String event) {
            AppConfig.track(event);
        }

        public void recordSource(String source) {
            AppConfig.recordSource(source);
        }

        public String generateName() {
            return AppConfig.generateName();
        }
    }
}
