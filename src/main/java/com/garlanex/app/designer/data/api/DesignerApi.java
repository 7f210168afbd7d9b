package com.garlanex.app.designer.data.api;

import com.common.base.template.bean.DesignerInfo;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The designer service: the designer home page of a user (none when the user is no designer).
 */
public interface DesignerApi {

    @GET("api/v4/designer/homepage_detail/{uid}")
    Observable<DesignerInfo> getDesignerInfo(@Path("uid") String uid);
}
