/*
 * Loads the logged-in user's uploaded music as a list of CloudMusic and delivers it to the
 * callback given at construction. The list is read from AUserConfig.USER_MUSIC when that is set,
 * and otherwise from a per-user path under RES_URL built from the uid. A logged-out user gets an
 * empty list through the success callback rather than an error.
 */
package com.garlanex.app.mission.createProject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.mission.own.AUserConfig;
import com.garlanex.app.model.createproject.CloudMusic;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpStringCallBack;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.string.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 我的已上传的音乐个列表
 */
public class AMineCloudMusic {

    private String mCloudMusicUrl;
    private MineCloudCallBack mMineCloudCallback;

    public AMineCloudMusic(MineCloudCallBack cloudCallBack) {
        mMineCloudCallback = cloudCallBack;
    }

    public void getCouldMusic() {
        if (UserManager.isLogin())
        {
            if (StringUtil.isEmpty(AUserConfig.USER_MUSIC)) {
                // For uid 42 this is RES_URL + "/user/42/data/uploadedMusic.json".
                mCloudMusicUrl = HttpUrl.RES_URL  + "/user/" + UserManager.getInstance().getUid() + "/data/uploadedMusic.json";
            } else {
                mCloudMusicUrl = AUserConfig.USER_MUSIC;
            }
            // The ts value is the current time, so each request URL differs and a cached copy is
            // not reused.
            OkHttpUtil.getInstance().getOriginString(mCloudMusicUrl + "?ts=" + System.currentTimeMillis(), new OkHttpStringCallBack() {
                @Override
                public void onLoadSuccess(String result) {
                    // A null or empty body, or JSON that Gson cannot parse into the list, ends in
                    // onServiceError, and an exception thrown by getCloudMusicSuccess is caught
                    // the same way.
                    if (result != null && !"".equals(result)) {
                        Type type = new TypeToken<List<CloudMusic>>() {}.getType();
                        List<CloudMusic> list = null;
                        try {
                            list = new Gson().fromJson(result, type);
                            mMineCloudCallback.getCloudMusicSuccess(list);
                        } catch (Exception e) {
                            mMineCloudCallback.onServiceError();
                        }
                    } else {
                        mMineCloudCallback.onServiceError();
                    }
                }
            });
        }else {
            mMineCloudCallback.getCloudMusicSuccess(new ArrayList<CloudMusic>());
        }
    }
}
