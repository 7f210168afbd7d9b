/*
 * Reads and writes settings in the SETTING store through MakaSharedPreferences. The message-push
 * flag is stored inverted: an empty string under key "1" means push is on, and the string "1"
 * means it is off.
 */
package com.garlanex.app.util.system;

import com.garlanex.app.util.data.MakaSharedPreferences;

public class SettingManager {

    public static final String FILENAME = "SETTING";

    public static final String IS_OPEN_INFO_PUSH = "1";

    public static boolean isOpenMessagePush() {
        String str = getDataFromSharePreferences(IS_OPEN_INFO_PUSH);
        // Any empty stored text counts as push enabled, and any other text counts as disabled.
        if (str.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static void setMessagePushEnable() {
        saveDataToSharePreferences(IS_OPEN_INFO_PUSH, "");
    }

    /**
     * Writes "1", the one value this class uses to mean push is off.
     */
    public static void setMessagePushDisable() {
        saveDataToSharePreferences(IS_OPEN_INFO_PUSH, "1");
    }

    public static void saveDataToSharePreferences(String key, boolean entity) {
        MakaSharedPreferences.saveInfoBoolean(key, entity, FILENAME);
    }

    public static boolean getDataFromSharePreferencesBoolean(String key) {
        return MakaSharedPreferences.getInfoBoolean(key, FILENAME);
    }

    public static void saveDataToSharePreferences(String key, String entity) {
        MakaSharedPreferences.saveInfo(key, entity, FILENAME);
    }

    public static String getDataFromSharePreferences(String key) {
        return MakaSharedPreferences.getInfo(key, FILENAME);
    }
}
