/*
 * Declares for Retrofit two form-encoded POST calls that save the push switch and the
 * do-not-disturb switch. PushSettingActivity sends each state as 1 for on and 0 for off.
 */
package com.garlanex.app.ui.own;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PushService {

    /**
     * 保存消息推送状态
     */
    @FormUrlEncoded
    @POST("https://api.vendor.example/assistant/config/update_push_switch")
    Observable<Object> updateBusinessState(
            @Field("pushSwitch") int state
    );

    /**
     * 保存勿扰状态
     */
    @FormUrlEncoded
    @POST("https://api.vendor.example/assistant/config/mute_switch")
    Observable<Object> updateDisturbState(
            @Field("muteSwitch") int state
    );

}
