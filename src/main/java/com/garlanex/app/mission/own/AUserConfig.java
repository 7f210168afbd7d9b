/*
 * Fetches the logged-in user's upload configuration with a GET request and stores the music and
 * picture config strings in two static fields that other code can read. getUserConfig does nothing
 * when no user is logged in. The fields stay null until the first response whose data can be read.
 */
package com.garlanex.app.mission.own;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;

import java.lang.reflect.Type;

/**
 * <p/>
 * 获取用户的配置，目前用于获取用户的上传图片和音乐情况
 */
public class AUserConfig {

    /**
     * Written only from an asynchronous response, so a read right after getUserConfig returns may
     * still see the earlier value.
     */
    public static String USER_PICTURE;
    public static String USER_MUSIC;

    /**
     * 请求用户的配置
     */
    public static void getUserConfig() {
        if (UserManager.isLogin()) {
            Type type = new TypeToken<BaseDataModel<UserConfig>>() {
            }.getType();
            String url = HttpUrl.USER_CONFIG;
            url = OkHttpUtil.addPrivateGet(url, null);
            OkHttpUtil.getInstance().getData(type, url, new OkHttpCallback<UserConfig>() {
                @Override
                public void onLoadSuccess(BaseDataModel<UserConfig> userConfigBaseDataModel) {
                    // A null model or null data throws on the first line and is only printed,
                    // leaving both fields unchanged.
                    try {
                        USER_MUSIC = userConfigBaseDataModel.getData().mUserMusic;
                        USER_PICTURE = userConfigBaseDataModel.getData().mUserPicture;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * 用户配置的实体类
     */
    public static class UserConfig {
        /**
         * Gson fills these private fields from the JSON keys named in SerializedName, so the Java
         * names need not match the server's.
         */
        @SerializedName("music_config")
        private String mUserMusic;

        @SerializedName("images_config")
        private String mUserPicture;
    }

}
