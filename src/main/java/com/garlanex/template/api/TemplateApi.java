package com.garlanex.template.api;

import com.common.base.template.bean.TemplateModel;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The store's template service: one template by its id.
 */
public interface TemplateApi {

    @GET("api/plat/v1/store/{template_id}")
    Observable<TemplateModel> getTemplateById(@Path("template_id") String templateId);
}
