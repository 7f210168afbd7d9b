package com.garlanex.app.util.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garlanex.app.util.config.bean.ABGroup;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.system.ContextManager;
import com.garlanex.app.util.update.UpdateHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The remote switches of the app and its A/B tests. The device draws a seed from 0 to 299 once and
 * keeps it; an A/B group covers a range of seeds (or everyone when fully open). The switches come
 * from the config JSON last stored with {@link #saveConfig(String)}; without one every switch is
 * off and no group is joined.
 */
public class MakaConfigUtils {
    public static final int SEED_COUNT = 300;
    private static final String PREFS = "maka_config";
    private static final String KEY_SEED = "ab_seed";
    private static final String KEY_CONFIG = "config";

    /** The preference key under which the login screens remember the protocol check box. */
    public static String protocolRememberKey = "protocol_checkbox_select_remember";
    /** Set once the A/B configuration has been loaded for this start. */
    public static volatile boolean isAbRequestDone;

    private static JsonObject sConfig;
    /** The store sConfig was read from: a config kept from another application's store is read again. */
    private static SharedPreferences sConfigStore;

    private static SharedPreferences prefs() {
        return ContextManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the config answer (a JSON object) and uses it from now on. */
    public static synchronized void saveConfig(String json) {
        prefs().edit().putString(KEY_CONFIG, json).apply();
        sConfig = null;
        onNewAbLoaded(true);
    }

    private static synchronized JsonObject config() {
        SharedPreferences store = prefs();
        if (sConfig == null || sConfigStore != store) {
            sConfigStore = store;
            String json = store.getString(KEY_CONFIG, null);
            JsonObject parsed = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    JsonElement element = JsonParser.parseString(json);
                    parsed = element.isJsonObject() ? element.getAsJsonObject() : null;
                } catch (RuntimeException e) {
                    parsed = null;
                }
            }
            sConfig = parsed == null ? new JsonObject() : parsed;
        }
        return sConfig;
    }

    public static void onNewAbLoaded(boolean done) {
        isAbRequestDone = done;
    }

    public static synchronized int getAbSeed() {
        int seed = prefs().getInt(KEY_SEED, -1);
        if (seed < 0 || seed >= SEED_COUNT) {
            seed = new Random().nextInt(SEED_COUNT);
            prefs().edit().putInt(KEY_SEED, seed).apply();
        }
        return seed;
    }

    public static void setAbSeed(int seed) {
        prefs().edit().putInt(KEY_SEED, seed).apply();
    }

    public static List<ABGroup> getAbGroups() {
        JsonElement groups = config().get("abTest");
        if (groups == null || !groups.isJsonArray()) {
            return new ArrayList<>();
        }
        List<ABGroup> list = GsonProvider.getGson().fromJson(groups, new TypeToken<List<ABGroup>>() {
        }.getType());
        return list == null ? new ArrayList<ABGroup>() : list;
    }

    private static boolean contains(ABGroup group, int seed) {
        return group.isAllOpen() || (seed >= group.getStart() && seed <= group.getEnd());
    }

    public static boolean isInAbGroup(String name) {
        int seed = getAbSeed();
        for (ABGroup group : getAbGroups()) {
            if (TextUtils.equals(name, group.getGroupName()) && contains(group, seed)) {
                return true;
            }
        }
        return false;
    }

    /** The names of the groups this device is in, comma separated ("" for none). */
    public static String getAbGroupName() {
        int seed = getAbSeed();
        StringBuilder names = new StringBuilder();
        for (ABGroup group : getAbGroups()) {
            if (contains(group, seed)) {
                if (names.length() > 0) {
                    names.append(',');
                }
                names.append(group.getGroupName());
            }
        }
        return names.toString();
    }

    public static String getABGroupName() {
        return getAbGroupName();
    }

    public static String getCurrentGroup() {
        return getAbGroupName();
    }

    public static String getAbTestId() {
        return getAbGroupName();
    }

    /** The group of the VIP price test this device is in, or "". */
    public static String getVipTestId() {
        return isInAbGroup("vip_strengthen_monthly_price") ? "vip_strengthen_monthly_price" : "";
    }

    /** The raw config value of the key as text, or null. */
    public static String getConfig(String key) {
        JsonElement value = config().get(key);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public static String getString(String key) {
        String value = getConfig(key);
        return value == null ? "" : value;
    }

    public static boolean getBoolean(String key) {
        JsonElement value = config().get(key);
        if (value == null || !value.isJsonPrimitive()) {
            return false;
        }
        String text = value.getAsString();
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }

    /** A switch is on when the config turns it on or the device is in the A/B group of that name. */
    public static boolean isEnabled(String key) {
        return getBoolean(key) || isInAbGroup(key);
    }

    public static boolean isConfigEnabled(String key) {
        return isEnabled(key);
    }

    /**
     * True when the update address (UpdateHelper) names a newer version than the one installed: the helper's
     * answer, taken from the last check's stored answer (2 hours) at once, else asked of the address. The callback
     * of an earlier offer's dialog is dropped first, so that the check answers only here and a tap that asks
     * offers the version once.
     */
    public static boolean isNewVersionAvailable() {
        UpdateHelper.getInstance().setUpdateCallback(null);
        UpdateHelper.getInstance().checkUpdate();
        return UpdateHelper.getInstance().hasUpdate();
    }

    public static boolean isAboutRedDotEnabled() {
        return getBoolean("about_red_dot");
    }

    /** The installed version is outdated: the about screen offers the upgrade. */
    public static boolean isFeatureDisabled() {
        return isNewVersionAvailable();
    }

    public static boolean isUpgradeDisabled() {
        return isNewVersionAvailable();
    }
}
