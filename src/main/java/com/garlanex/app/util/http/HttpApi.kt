/*
 * Declares the app's HTTP endpoints as one Retrofit service interface, and Retrofit builds its
 * implementation at runtime from the annotations on each method. Most methods return RxJava
 * Observables of envelope models (BaseDataModel, BaseDataModelV5, BaseListDataModel) or of bare
 * response types. With RxJava's call adapter, nothing is sent until a caller subscribes, and each
 * subscription sends its own request. The Call<ResponseBody> methods hand back the unparsed body
 * instead. Absolute URLs bypass the Retrofit base URL, while relative paths resolve against it.
 * Nested data classes give the JSON request bodies and response shapes, and Kotlin default
 * arguments fill in the user id and device fields on every call.
 */
package com.garlanex.app.util.http

import com.common.base.template.MaterialPurchaseText
import com.common.base.template.WaterMark
import com.common.base.template.bean.MyProjectModel
import com.common.base.template.bean.TemplateModel
import com.common.base.utils.PackerUtil
import com.google.gson.annotations.SerializedName
import com.garlanex.app.MakaApplicationLike
import com.garlanex.app.collect.model.TemplateCollectResult
import com.garlanex.app.h5editor.data.CreateActivityEvent
import com.garlanex.app.h5editor.data.SpecDetail
import com.garlanex.app.h5editor.model.FolderImage
import com.garlanex.app.h5editor.model.FolderModel
import com.garlanex.app.materialstore.model.MaterialRecommendResult
import com.garlanex.app.materialstore.model.MaterialSearchResult
import com.garlanex.app.materialstore.model.MaterialSimpleResult
import com.garlanex.app.materialstore.model.MaterialsModel
import com.garlanex.app.neteditor.GetDownloadUrlModel
import com.garlanex.app.model.homepage.store.CollectionTemplateResult
import com.garlanex.app.model.homepage.store.SpecialTopicsModel
import com.garlanex.app.postereditor.model.BrandColor
import com.garlanex.app.postereditor.model.BrandTextDefault
import com.garlanex.app.presenter.login.UserManager
import com.garlanex.app.store.model.BannerListModel
import com.garlanex.app.store.model.CreatedTemplateModel
import com.garlanex.app.store.model.MarketWindowModel
import com.garlanex.app.store.model.NoticeModel
import com.garlanex.app.store.model.OrderModel
import com.garlanex.app.store.model.OutLogoAds
import com.garlanex.app.store.model.PaySubscribeModel
import com.garlanex.app.store.model.PushModel
import com.garlanex.app.store.model.SubscribeInfoModel
import com.garlanex.app.store.model.TemplateTagModel
import com.garlanex.app.store.model.VerifyModel
import com.garlanex.app.store.ui.view.TipsInfoModel
import com.garlanex.app.ui.login.LoginClassificationData
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.app.util.display.AppInfoUtils
import com.garlanex.app.util.model.BaseDataModel
import com.garlanex.app.util.model.BaseDataModelV5
import com.garlanex.app.util.model.BaseListDataModel
import com.garlanex.app.util.model.VerificationPhoneModel
import com.garlanex.store.CreateActivityWork
import com.garlanex.store.CreateWorkResult
import com.garlanex.store.bean.PreferenceData
import com.garlanex.store.data.Template
import com.garlanex.store.data.search.Category
import com.garlanex.opencut.bean.MattingModel
import com.garlanex.works.domain.bean.WorksTopEntryData
import io.reactivex.Observable
import java.io.Serializable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.PUT
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Retrofit reads a method's annotations when that method is first invoked, unless eager validation
 * is turned on, so a bad annotation fails at call time rather than at compile time.
 */
interface HttpApi {
    /** The tip of a promotion that a page shows, if any (TipsDialogManager). */
    @GET("https://apiv5.maka.im/tips")
    fun getTips(@Query("category") category: String, @Query("url") url: String): Observable<BaseDataModelV5<TipsInfoModel>>

    /** The templates the user bought or collected, of one category tab (MyTemplateListFragment). */
    @GET("https://apiv5.maka.im/user/templates")
    fun getMyTemplates(@Query("type") type: String): Observable<BaseDataModelV5<List<TemplateModel>>>

    /** How a work is shared as H5 (NewCommonWebViewActivity's h5Share route); answered without envelope. */
    @GET("https://apiv5.maka.im/user/{uid}/works/{workId}/share_h5")
    fun getShareH5Info(@Path("uid") uid: String, @Path("workId") workId: String): Observable<com.garlanex.app.common.webview.RouterShareH5Response>

    /** A music's detail with its file url (the music library's "material/music/{musicId}"). */
    @GET("https://apiv5.maka.im/material/music/{musicId}")
    fun getRecommendMusic(@Path("musicId") id: String, @Query("type") type: String?): Call<ResponseBody>

    /**
     * The URL passed at call time replaces the base URL. Each map entry is URL-encoded and
     * appended as a query parameter. The caller runs the Call with execute or enqueue, then reads
     * and closes the ResponseBody itself.
     */
    @GET
    fun getRawByUrl(@Url url: String?, @QueryMap params: Map<String, String>): Call<ResponseBody>

    /**
     * This is the Observable form of getRawByUrl. The request goes out on subscribe, and a non-2xx
     * status reaches the subscriber as an error rather than as a body.
     */
    @GET
    fun getByUrl(@Url url: String, @QueryMap params: Map<String, String>): Observable<ResponseBody>

    /**
     * The map is sent as an application/x-www-form-urlencoded body, with one field per entry, to a
     * URL chosen at call time.
     */
    @FormUrlEncoded
    @POST
    fun postByUrl(@Url url: String, @FieldMap params: Map<String, String>): Observable<ResponseBody>

    /**
     * This is the Call form of postByUrl: it gives the same form POST but returns the raw body,
     * which the caller must execute and close.
     */
    @FormUrlEncoded
    @POST
    fun postRaw(@Url url: String, @FieldMap params: Map<String, String>): Call<ResponseBody>

    /**
     * 品牌颜色
     */
    @GET("https://apiv5.maka.im/brand_colors")
    fun getBrandColors(): Observable<BaseDataModelV5<BrandColor.BrandColorBean>>

    /**
     * 品牌默认排版
     */
    @GET("https://apiv5.maka.im/brand_text_default_styles")
    fun getBrandTextDefaults(): Observable<BaseDataModelV5<BrandTextDefault.BrandTextDefaultBean>>

    /**
     * 获取所有商品购买说明
     */
    @GET("https://maka.im/node-api-server/public-api-v1/config")
    fun getPurchaseText(): Observable<BaseDataModelV5<MaterialPurchaseText>>

    /**
     * 上报华为创意工场
     */
    @GET("https://statistics.maka.im/huawei/business")
    fun reportHuaweiBusiness(@QueryMap params: Map<String, String>): Observable<String>

    /**
     * Both ids are filled into path segments, and Retrofit URL-encodes them, so a value containing
     * a slash stays inside its own segment.
     */
    @GET("https://apiv5.maka.im/user/{uid}/works/{workId}/check_watermark")
    fun checkWatermark(@Path("uid") uid: String, @Path("workId") workId: String): Observable<BaseDataModelV5<WaterMark>>

    /**
     * 获取抠图结果
     */
    @FormUrlEncoded
    @POST("https://apiv5.maka.im/ai/img_body_seg")
    fun mattingImg(@Field("image") image: String): Observable<BaseDataModelV5<MattingModel>>

    /**
     * 获取裂变入口权益显示
     */
    @GET("mk-api-services-v7/marketing-cloud/v1/fission-entry/{uid}/{workId}")
    fun getFissionEntry(@Path("uid") uid: String?, @Path("workId") workId: String?): Observable<String>

    /**
     * The defaulted uid comes before parameters that have no default. To take the current user's
     * id, a Kotlin caller must pass tel, code and codeUnbind by name. Java callers get no defaults
     * and must pass all four values.
     */
    @FormUrlEncoded
    @POST("https://apiv5.maka.im/api/plat/v1/users/{uid}/change_phone")
    fun bindPhone(@Path("uid") uid: String = UserManager.getInstance().userId, @Field("tel") tel: String, @Field("code") code: String, @Field("code_unbind") codeUnbind: String): Observable<BaseDataModel<VerifyModel>>

    /**
     * The answer type is Any, so the body is parsed without a fixed model, and callers learn
     * success from whether the Observable completes or errors.
     */
    @FormUrlEncoded
    @POST("https://apiv5.maka.im/user/user/bind_verification_phone")
    fun bindVerificationPhone(@Field("phone") phone: String, @Field("code") code: String): Observable<Any>

    /**
     * 获取企业认证状态
     */
    @GET("https://apiv5.maka.im/users/{uid}/org_certify_check")
    fun getOrgCertifyStatus(@Path("uid") uid: String): Observable<BaseDataModelV5<CertifyCheckResult>>

    /**
     * The map is written by the configured converter as the PUT body, not as form fields, so each
     * entry becomes a string property of the request body.
     */
    @PUT("https://queryservice.maka.im/api/v1/users/{uid}")
    fun updateUser(@Path("uid") uid: String, @Body params: Map<String, String>): Observable<BaseDataModel<Any>>

    /**
     * 获得vip付款成功弹窗
     */
    @GET("https://apiv5.maka.im/promo/entrances/vip_pay_success")
    fun getVipPaySuccess(): Observable<BaseDataModelV5<VipPaySuccess>>

    /**
     * The user id defaults to the signed-in user, read at each call, and sits first. The order id
     * and pay channel are then passed by name so the default can apply.
     */
    @GET("https://queryservice.maka.im/api/v1/users/{uid}/orders/{orderId}")
    fun getOrderDetailData(@Path("uid") uid: String = UserManager.getInstance().userId, @Path("orderId") orderId: String, @Query("pay_channel") payChannel: String): Observable<BaseDataModel<OrderModel>>

    /**
     * The whole query string comes from the map. An empty map requests the endpoint with no
     * filters.
     */
    @GET("https://queryservice.maka.im/api/v1/materials")
    fun getMaterials(@QueryMap params: Map<String, String>): Observable<BaseDataModel<List<MaterialsModel>>>

    /**
     * This POSTs the form map to the user's orders collection, and the answer is parsed into the
     * same OrderModel that getOrderDetailData returns.
     */
    @FormUrlEncoded
    @POST("https://queryservice.maka.im/api/v1/users/{uid}/orders")
    fun getBuyOrder(@Path("uid") uid: String = UserManager.getInstance().userId, @FieldMap params: Map<String, String>): Observable<BaseDataModel<OrderModel>>

    /**
     * Every default is evaluated at each Kotlin call, so the device id, package name and channel
     * are read from the application context at that moment. With no AB test id, getAbTestId
     * returns null and abtest_id is sent as an empty string. A call that passes only the two
     * package ids therefore also sends platform app, is_trial 1, device android and store_version
     * 3.0, plus empty order_entry and order_landing fields.
     */
    @FormUrlEncoded
    @POST("https://apiv5.maka.im/api/plat/v1/wechatpay/{uid}/entrustweb")
    fun getPaySubscribeUrl(@Path("uid") uid: String = UserManager.getInstance().userId,
                           @Field("customer_vip_package_id") customerVipPackageId: String,
                           @Field("customer_vip_id") customerVipId: String,
                           @Field("platform") platform: String = "app",
                           @Field("is_trial") isTrial: String = "1",
                           @Field("cookies_id") cookiesId: String = AppInfoUtils.getMyUUID(),
                           @Field("device") device: String = "android",
                           @Field("bundle_id") bundleId: String = AppInfoUtils.getPackageName(MakaApplicationLike.getContext()),
                           @Field("store_version") storeVersion: String = "3.0",
                           @Field("market") market: String = PackerUtil.getChannel(MakaApplicationLike.getContext()),
                           @Field("abtest_id") abtestId: String = MakaConfigUtils.getAbTestId() ?: "",
                           @Field("order_entry") orderEntry: String = "",
                           @Field("order_landing") orderLanding: String = ""
    ): Observable<BaseDataModel<PaySubscribeModel>>

    /**
     * 检查微信签约结果
     */
    @FormUrlEncoded
    @POST("https://apiv5.maka.im/api/plat/v1/wechatpay/{uid}/checkorder")
    fun checkSubscribeSuccess(@Path("uid") uid: String = UserManager.getInstance().userId, @Field("contract_code") contractCode: String): Observable<BaseDataModel<Any>>

    /**
     * 查询有限期开通信息
     */
    @GET("https://apiv5.maka.im/api/plat/v1/wechatpay/{uid}/wxcontract")
    fun getSubscribeInfo(@Path("uid") uid: String = UserManager.getInstance().userId): Observable<BaseDataModelV5<SubscribeInfoModel>>

    /**
     * 服务端pop配置
     */
    @GET("node-api-server/store-v1/preference/pop/config")
    fun getPopConfig(): Observable<PopConfigData>

    /**
     * Unlike the Map<String, String> bodies, the values here are Longs, so the converter writes
     * them as numbers rather than as quoted strings.
     */
    @POST
    fun postWithLongParams(@Url url: String, @Body body: Map<String, Long>): Observable<BaseEntity>

    /**
     * The path is relative, so the host is whatever base URL the Retrofit instance was built with.
     */
    @GET("node-api-server/preference-api-v1/list")
    fun getPreferenceListData(): Observable<ApiResponse>

    /**
     * 系统通知
     */
    @GET("https://queryservice.maka.im/api/v1/users/{uid}/messages")
    fun getNoticeList(@Path("uid") uid: String = UserManager.getInstance().userId, @Query("type") typ: String = "center", @Query("action") action: String = "list", @Query("page_number") page: Int = 0, @Query("per_page") per: String = "20"): Observable<BaseDataModel<List<NoticeModel>>>

    /**
     * 获取消息通知推送配置
     */
    @GET("https://queryservice.maka.im/api/v1/users/{uid}/push_configs")
    fun getPushConfig(@Path("uid") uid: String): Observable<BaseDataModel<PushModel>>

    /**
     * The Int score is sent as its decimal text in the form field, for example 9 becomes score=9.
     */
    @FormUrlEncoded
    @POST("https://apiv5.maka.im//api/plat/v1/users/{uid}/nps/request")
    fun requestNpsFeedback(@Path("uid") uid: String, @Field("type") type: String, @Field("score") score: Int, @Field("content") content: String): Observable<BaseDataModel<Boolean>>

    /**
     * 收藏的模板
     */
    @GET("https://apiv5.maka.im/api/plat/v1/users/{uid}/template_collect")
    @Deprecated("use getUserCollectionTemplateList")
    fun getUserCollectionTemplates(@Path("uid") uid: String, @Query("type") type: String, @Query("per_page") per: Int, @Query("page_number") page: Int): Observable<BaseListDataModel<TemplateModel>>

    /**
     * page_number is required and per_page defaults to 20, so getDesignerTemplateList(uid, type,
     * 0) asks for the first 20 items.
     */
    @GET("https://queryservice.maka.im/api/v1/shelves/{uid}")
    fun getDesignerTemplateList(@Path("uid") uid: String, @Query("type") type: String, @Query("page_number") page: Int, @Query("per_page") per: Int = 20): Observable<BaseListDataModel<TemplateModel>>

    /**
     * Paging defaults to page 0 with 20 items, so passing only setWorkId fetches the first page.
     */
    @GET("https://queryservice.maka.im/api/v1/template_sets/{setWorkId}")
    fun getTemplateListData(@Path("setWorkId") setWorkId: String?, @Query("page_number") page: Int = 0, @Query("per_page") per: Int = 20): Observable<BaseListDataModel<TemplateModel>>

    /**
     * 活动tips
     */
    @GET("https://apiv5.maka.im/promo/activity/tips")
    fun getActivityTips(@Query("activity") activity: String, @Query("position") position: String):
            Observable<BaseDataModelV5<TipsInfoModel>>

    /**
     * The uid fills the last path segment under a fixed strategy name. The answer is untyped
     * (Any), so the caller inspects the parsed structure itself.
     */
    @GET("mk-fe-node/ab-test/v1/check-strategy/android_vip_2023q4/{uid}")
    fun checkVipStrategy(@Path("uid") uid: String?): Observable<Any>

    /**
     * The answer is parsed straight into CreateWorkResult, with no envelope around it.
     */
    @POST("https://maka.im/mk-api-services-v7/work/v1/work")
    fun createWork(
        @Body body: CreateActivityWork?
    ): Observable<CreateWorkResult>

    /**
     * This relative path resolves against the base URL, and the answer is PreferenceData without
     * an envelope.
     */
    @GET("node-api-server/store-v1/preference/list")
    fun getPreferenceList(): Observable<PreferenceData>

    /**
     * The selection is sent as a JSON body built from PreferenceSelectBody, and the answer is
     * parsed as BaseEntity.
     */
    @POST("node-api-server/store-v1/preference/select")
    fun selectPreference(@Body body: PreferenceSelectBody): Observable<BaseEntity>

    /**
     * Retrofit requires Void as the body type of a HEAD request, and wrapping it in Response
     * exposes the status and headers. Asking for identity encoding stops the client from
     * requesting gzip, so a Content-Length in the answer refers to the uncompressed resource.
     */
    @HEAD
    @Headers("Accept-Encoding: identity")
    fun headUrl(@Url url: String): Observable<Response<Void>>

    @HTTP(method = "DELETE", hasBody = true)
    fun deleteRaw(@Url url: String, @Body params: Map<String, String>): Call<ResponseBody>

    /**
     * This sends the map as a PUT body to a URL given at call time, and the caller runs the Call
     * and closes the raw body.
     */
    @PUT
    fun putRaw(@Url url: String, @Body params: Map<String, String>): Call<ResponseBody>

    /**
     * If layout is null, Retrofit leaves that query parameter out. list defaults to 0 and is
     * always sent.
     */
    @GET("https://apiv5.maka.im/api/plat/v1/banners")
    fun getMarketWindow(@Query("layout") layout: String?, @Query("list") list: Int = 0): Observable<BaseDataModel<MarketWindowModel>>

    /**
     * The Boolean is sent as its text, so cmyk=true or cmyk=false appears in the query next to the
     * width and height.
     */
    @GET("https://apiv5.maka.im/works/{work_id}/sync/download_url")
    fun getPdfDownloadUrl(@Path("work_id") workId: String, @Query("width") width: Int, @Query("height") height: Int, @Query("cmyk") cmyk: Boolean): Observable<BaseDataModelV5<GetDownloadUrlModel.Data>>

    /**
     * The path carries the template id, and the new title, content, thumb and first_img go in the
     * JSON body. EditResult.edit in the answer reports whether the change was made.
     */
    @PUT("https://apiv5.maka.im/diy_templates/{template_id}")
    fun editDiyTemplate(@Path("template_id") templateId: String, @Body body: EditDiyTemplateBody): Observable<BaseDataModelV5<EditResult>>

    /**
     * As with bindPhone, the defaulted uid comes first, so Kotlin callers name tel and code to use
     * the current user's id.
     */
    @FormUrlEncoded
    @POST("https://apiv5.maka.im/api/plat/v1/users/{uid}/unbind_phone")
    fun verifyUnbindPhone(@Path("uid") uid: String = UserManager.getInstance().userId, @Field("tel") tel: String, @Field("code") code: String): Observable<BaseDataModel<VerifyModel>>

    /**
     * Paging values are strings here and are sent exactly as given, together with the category and
     * folder filters.
     */
    @GET("https://apiv5.maka.im/diy_templates")
    fun getCreatedTemplateList(@Query("store_category_id") storeCategoryId: String, @Query("folder_id") folderId: String, @Query("page") page: String, @Query("page_size") pageSize: String): Observable<BaseDataModelV5<CreatedTemplateModel>>

    /**
     * The fixed path segment selects templates across folders, and the category and paging values
     * are appended as query parameters.
     */
    @GET("https://apiv5.maka.im/folders/-/diy_templates?")
    fun getAllCreatedTemplateList(@Query("store_category_id") storeCategoryId: String, @Query("page") page: String, @Query("page_size") pageSize: String): Observable<BaseDataModelV5<CreatedTemplateModel>>

    /**
     * DELETE with a body: the map naming the images to remove travels in the request body, while
     * the user and folder ids go in the path.
     */
    @HTTP(hasBody = true, method = "DELETE", path = "https://queryservice.maka.im/api/v1/users/{uid}/image_folders/{folderId}/images")
    fun deleteFolderImages(@Path("uid") uid: String, @Path("folderId") folderId: String, @Body params: Map<String, String>): Observable<BaseDataModel<Any>>

    @POST("https://apiv5.maka.im/material/store/search")
    fun postStoreMaterialSearch(@QueryMap params: Map<String, String>): Observable<BaseDataModelV5<MaterialSearchResult>>

    /**
     * The three GET search methods below send the same request to the same path. They differ only
     * in their names, and each takes its whole query from the map.
     */
    @GET("https://apiv5.maka.im/material/store/search")
    fun getStoreMaterialSearch(@QueryMap params: Map<String, String>): Observable<BaseDataModelV5<MaterialSearchResult>>

    /**
     * This is identical in request and response to getStoreMaterialSearch.
     */
    @GET("https://apiv5.maka.im/material/store/search")
    fun getStoreMaterialSearchList(@QueryMap params: Map<String, String>): Observable<BaseDataModelV5<MaterialSearchResult>>

    /**
     * This is identical in request and response to getStoreMaterialSearch.
     */
    @GET("https://apiv5.maka.im/material/store/search")
    fun getStoreMaterialSearchResult(@QueryMap params: Map<String, String>): Observable<BaseDataModelV5<MaterialSearchResult>>

    /**
     * One category value selects which material categories come back, parsed as
     * MaterialRecommendResult.
     */
    @GET("https://apiv5.maka.im/material/store/categories")
    fun getMaterialCategories(@Query("category") category: String): Observable<BaseDataModelV5<MaterialRecommendResult>>

    /**
     * The page arguments are appended after the map's entries. If the map also contains
     * page_number or per_page, both copies end up in the URL.
     */
    @GET("api/v2/store_templates")
    fun getStoreFilterList(@QueryMap params: Map<String, String>, @Query("page_number") page: Int = 0, @Query("per_page") per: Int = 20): Observable<BaseListDataModel<TemplateModel>>

    /**
     * This relative path uses the same paging scheme as getStoreFilterList, with defaults of page
     * 0 and 20 items.
     */
    @GET("api/plat/v1/templates")
    fun getTemplateAutoFilterList(@QueryMap params: Map<String, String>, @Query("page_number") page: Int = 0, @Query("per_page") per: Int = 20): Observable<BaseListDataModel<TemplateModel>>

    /**
     * The search words go out as one URL-encoded query value, and paging is passed as strings.
     */
    @GET("https://queryservice.maka.im/api/v1/store_templates")
    fun searchStoreTemplates(@Query("type") type: String, @Query("words") words: String, @Query("page_number") page: String, @Query("per_page") per: String): Observable<BaseListDataModel<TemplateModel>>

    /**
     * This is a form-encoded PUT: company_size travels as a form field, and the user id is in the
     * path.
     */
    @FormUrlEncoded
    @PUT("https://apiv5.maka.im/api/plat/v1/users/{uid}/profile")
    fun updateCompanySize(@Path("uid") uid: String, @Field("company_size") companySize: String): Observable<BaseDataModel<Any>>

    /**
     * Retrofit omits only null query values, so the empty-string defaults are still sent as
     * template_id= and keywords= with no value.
     */
    @GET("https://apiv5.maka.im/promo/banners")
    fun loadBanner(@Query("layout") layout: String, @Query("template_id") templateId: String = "", @Query("keywords") keywords: String = ""): Observable<BaseDataModelV5<BannerListModel>>

    /**
     * The request header max-age=21600 lets an HTTP cache, if one is installed on the client,
     * answer with a stored response up to 21600 seconds (6 hours) old. The type parameter has a
     * fixed default value.
     */
    @GET("https://apiv5.maka.im/api/plat/v1/store_filter")
    @Headers("Cache-Control: max-age=21600")
    fun getStoreFilterData(@Query("type") type: String = "maka"): Observable<BaseDataModel<List<TemplateTagModel>>>

    @GET("https://queryservice.maka.im/api/v1/users/{uid}/events/{projectId}")
    fun getUserWorkDetailData(@Path("projectId") projectId: String, @Path("uid") uid: String = UserManager.getInstance().userId): Observable<BaseDataModel<MyProjectModel>>

    /**
     * force_folder=1 is fixed in the path's query, and folder_id, per_page and page_number are
     * appended after it.
     */
    @GET("https://queryservice.maka.im/api/v1/users/{uid}/images?force_folder=1")
    fun getFolderImages(@Path("uid") uid: String, @Query("folder_id") folderId: String, @Query("per_page") per: String, @Query("page_number") page: String): Observable<BaseListDataModel<FolderImage>>

    /**
     * Paging is fixed in the path to page 0 with up to 100 folders, so folders beyond the first
     * 100 are not returned. The answer is FolderModel.FolderBean, without an envelope.
     */
    @GET("https://queryservice.maka.im/api/v1/users/{uid}/image_folders?page_number=0&per_page=100")
    fun getImageFolders(@Path("uid") uid: String): Observable<FolderModel.FolderBean>

    /**
     * This relative path takes no arguments, and the answer is parsed straight into
     * WorksTopEntryData.
     */
    @GET("mk-api-services-v7/entrance/v1/find-all")
    fun getWorksTopEntry(): Observable<WorksTopEntryData>

    /**
     * This is a POST with no body: the self-made template id alone is sent, and the new work's ids
     * come back in DiyTemplateResult.works.
     */
    @POST("https://apiv5.maka.im/diy_templates/{diy_template_id}/to/works")
    fun diyTemplateToWorks(@Path("diy_template_id") diyTemplateId: String): Observable<BaseDataModelV5<DiyTemplateResult>>

    /**
     * Both path values are nullable in Kotlin, and they fill two consecutive segments: the device
     * string first, then the uid.
     */
    @GET("mk-api-services-v7/user/v1/abtestconfig/{deviceString}/{uid}")
    fun getLoginClassification(@Path("deviceString") deviceString: String?, @Path("uid") uid: String?): Observable<LoginClassificationData>

    /**
     * The form carries a single type field, and the answer is a plain list of TemplateModel inside
     * the V5 envelope.
     */
    @FormUrlEncoded
    @POST("https://apiv5.maka.im/promo/template_unlock/template_list")
    fun getUnlockTemplateList(@Field("type") type: String): Observable<BaseDataModelV5<List<TemplateModel>>>

    /**
     * One works_id form field is sent, and the answer is untyped inside the envelope.
     */
    @FormUrlEncoded
    @POST("https://apiv5.maka.im/works_to_template")
    fun worksToTemplate(@Field("works_id") worksId: String): Observable<BaseDataModelV5<Any>>

    /**
     * Paging here uses page and page_size as strings, not the page_number and per_page pairs used
     * by the queryservice endpoints.
     */
    @GET("https://apiv5.maka.im/user/activity/collections")
    fun getSpecialTopics(@Query("page") page: String, @Query("page_size") pageSize: String): Observable<BaseDataModelV5<SpecialTopicsModel>>

    /**
     * All ids go into one activity_ids query value, sent as the caller formats it.
     */
    @DELETE("https://apiv5.maka.im/user/activity/collection")
    fun deleteActivityCollection(@Query("activity_ids") activityIds: String): Observable<BaseDataModelV5<Any>>

    /**
     * This sends a DELETE with a body map, like deleteFolderImages, and the result is parsed as
     * TemplateCollectResult.
     */
    @HTTP(hasBody = true, method = "DELETE", path = "https://apiv5.maka.im/api/plat/v1/users/{uid}/template_collect")
    fun deleteCollectedTemplates(@Path("uid") uid: String, @Body params: Map<String, String>): Observable<BaseDataModel<TemplateCollectResult>>

    /** The user's settings items (the works list's configuration). */
    @GET("https://api.service.example/works/user_config")
    fun getUserConfig(): Observable<ApiResponse>

    /**
     * addWork and useTemplate below send the same form POST to the same path and parse the same
     * MyProjectModel answer.
     */
    @FormUrlEncoded
    @POST("https://apiv5.maka.im/works/index/add")
    fun addWork(@FieldMap params: Map<String, String>): Observable<BaseDataModelV5<MyProjectModel>>

    /**
     * This is identical in request and response to addWork.
     */
    @FormUrlEncoded
    @POST("https://apiv5.maka.im/works/index/add")
    fun useTemplate(@FieldMap params: Map<String, String>): Observable<BaseDataModelV5<MyProjectModel>>

    /**
     * One materialId form field is sent, and the Boolean in the envelope carries the server's
     * answer.
     */
    @FormUrlEncoded
    @POST("https://apiv5.maka.im/material/material-recent")
    fun addRecentMaterial(@Field("materialId") materialId: String): Observable<BaseDataModelV5<Boolean>>

    /**
     * This uses the same path as addDiyTemplateToFolder, and only the HTTP method differs: DELETE
     * removes the template from the folder, while POST adds it.
     */
    @DELETE("https://apiv5.maka.im/diy_template_folders/{id}/diy_templates/{diyId}")
    fun removeDiyTemplateFromFolder(@Path("id") folderId: String, @Path("diyId") diyId: String): Observable<BaseDataModelV5<DiyTemplateResult>>

    /**
     * This POST has no body, because both ids travel in the path.
     */
    @POST("https://apiv5.maka.im/diy_template_folders/{id}/diy_templates/{diyId}")
    fun addDiyTemplateToFolder(@Path("id") folderId: String, @Path("diyId") diyId: String): Observable<BaseDataModelV5<DiyTemplateResult>>

    /**
     * On a successful answer, DiyTemplateResult.delete reports the outcome, and the other flags
     * keep their defaults when absent.
     */
    @DELETE("https://apiv5.maka.im/diy_templates/{template_id}")
    fun deleteDiyTemplate(@Path("template_id") templateId: String): Observable<BaseDataModelV5<DiyTemplateResult>>

    /**
     * The phone number and code type are sent as query parameters on a GET, and the answer is
     * untyped.
     */
    @GET("https://queryservice.maka.im/api/v1/verifycodes")
    fun getVerifyCode(@Query("type") type: String, @Query("mobile") mobile: String): Observable<BaseDataModel<Any>>

    /**
     * This is the same endpoint as getRecommendMusic, but here type is non-null, so it is always
     * sent. In getRecommendMusic a null type is left out of the URL.
     */
    @GET("https://apiv5.maka.im/material/music/{musicId}")
    fun getMusic(@Path("musicId") musicId: String, @Query("type") type: String): Call<ResponseBody>

    /**
     * The notice text and its type go out as two form fields, and the answer is untyped.
     */
    @FormUrlEncoded
    @POST("https://apiv5.maka.im/app/umengNotice")
    fun reportUmengNotice(@Field("notice") notice: String, @Field("type") type: String): Observable<BaseDataModel<Any>>

    /**
     * This sends a DELETE with a body listing the templates, and the answer is the resulting list
     * of TemplateModel.
     */
    @HTTP(hasBody = true, method = "DELETE", path = "https://queryservice.maka.im/api/v1/users/{uid}/lease_templates")
    fun deleteLeaseTemplates(@Path("uid") uid: String, @Body params: Map<String, String>): Observable<BaseDataModel<List<TemplateModel>>>

    /**
     * The parameter order differs from the path order, and Retrofit binds each value by its
     * {name}.
     */
    @GET("https://apiv5.maka.im/api/plat/v1/users/{uid}/events/{eventId}/ads")
    fun getOutLogoAds(@Path("eventId") eventId: String, @Path("uid") uid: String): Observable<BaseDataModel<OutLogoAds>>

    /**
     * 获取作品详情页
     */
    @FormUrlEncoded
    @POST("https://apiv5.maka.im/works/works/detail")
    fun getWorkDetailWithUid(@Field("uid") uid: String, @Field("works_id") workId: String): Observable<MyProjectModel>

    /** The same detail as getWorkDetailWithUid (the share screen's name for it). */
    @FormUrlEncoded
    @POST("https://apiv5.maka.im/works/works/detail")
    fun getProjectDetail(@Field("uid") uid: String, @Field("works_id") workId: String): Observable<MyProjectModel>

    /**
     * This is the same endpoint as getWorkDetailWithUid and getProjectDetail, but it sends uid and
     * works_id as a JSON body instead of form fields and expects the V5 envelope around the work
     * rather than a bare MyProjectModel.
     */
    @POST("https://apiv5.maka.im/works/works/detail")
    fun getWorkDetail(
        @Body param: GetWorkDetailParam
    ): Observable<BaseDataModelV5<MyProjectModel>>

    data class GetWorkDetailParam(
        @SerializedName("uid") val uid: String,
        @SerializedName("works_id") val worksId: String
    )

    /**
     * The default ignore value is sent as one comma-separated query value. Like
     * getStoreFilterData, the request allows a cached answer up to 21600 seconds (6 hours) old.
     */
    @GET("https://apiv5.maka.im/api/plat/v1/template_filter")
    @Headers("Cache-Control: max-age=21600")
    fun getTemplateFilterData(@Query("ignore") ignore: String = "industry,function"): Observable<BaseDataModel<List<TemplateTagModel>>>

    /**
     * The spec id is an Int filled into the path, for example 12 gives the path segment 12.
     */
    @GET("https://apiv5.maka.im/template-tag/specs/{spec_id}")
    fun getSpecById(@Path("spec_id") specId: Int): Observable<BaseDataModelV5<SpecDetail>>

    /**
     * This path is shared with getSpecDetailBySize, and the endpoint is told apart only by which
     * query parameters are sent: sizeId here, width and height there.
     */
    @GET("https://apiv5.maka.im/template-tag/spec-id")
    fun getSpecDetailBySizeId(@Query("sizeId") sizeId: Int): Observable<BaseDataModelV5<SpecDetail>>

    /**
     * Both dimensions are required Ints and are sent as decimal text.
     */
    @GET("https://apiv5.maka.im/template-tag/spec-id")
    fun getSpecDetailBySize(@Query("width") width: Int, @Query("height") height: Int): Observable<BaseDataModelV5<SpecDetail>>

    /**
     * The answer is parsed straight into CreateActivityEvent, with no envelope.
     */
    @POST("mk-api-services-v7/marketing-activity/v1/app-entry/create-activity/{uid}")
    fun createActivity(@Path("uid") uid: String?, @Body body: CreateActivityBody): Observable<CreateActivityEvent>

    /**
     * 上传音乐举报数据
     */
    @POST("https://apiv5.maka.im/material/music/report")
    fun reportMusic(
        @Body body: MusicReportBody
    ): Observable<BaseDataModelV5<Any>>

    /**
     * All three values are strings, and reportData is sent as one string value under its own key.
     */
    data class MusicReportBody(
        @SerializedName("type") val type: String,
        @SerializedName("action") val action: String,
        @SerializedName("reportData") val reportData: String
    )

    /**
     * The work id and the text to check go in the JSON body, and audit_status in RiskCheckResult
     * carries the verdict as a string.
     */
    @POST("https://apiv5.maka.im/works/works/risk_check")
    fun checkRisk(@Body param: RiskCheckParam): Observable<BaseDataModelV5<RiskCheckResult>>

    data class RiskCheckParam(
        @SerializedName("works_id") val worksId: String,
        @SerializedName("text") val text: String
    )

    /**
     * audit_status is read as a plain string, and its possible values are set by the server.
     */
    data class RiskCheckResult(
        @SerializedName("audit_status") val auditStatus: String
    )

    /**
     * The body holds only the work id, and the answer is untyped.
     */
    @POST("https://apiv5.maka.im/works/works/appeal")
    fun appealWork(@Body param: WorksIdParam): Observable<BaseDataModelV5<Any>>

    /**
     * This one-field body is written as works_id.
     */
    data class WorksIdParam(
        @SerializedName("works_id") val worksId: String
    )

    /**
     * The body is a JSON object built from GetUserTemplateListParam, and the answer is a plain
     * list of TemplateModel.
     */
    @POST("https://apiv5.maka.im/user/template/index")
    fun getUserTemplateList(
        @Body param: GetUserTemplateListParam
    ): Observable<BaseDataModelV5<List<TemplateModel>>>

    /**
     * The property alias is sent under the key store_category_id, so the Kotlin name does not
     * match the JSON key. All values are strings.
     */
    data class GetUserTemplateListParam(
        @SerializedName("page") val page: String,
        @SerializedName("secondary_category") val secondaryCategory: String,
        @SerializedName("store_category_id") val alias: String,
        @SerializedName("is_vip_free") val isVipFree: String
    )

    /**
     * The answer is wrapped as CollectionTemplateResult rather than a bare list, unlike
     * getUserTemplateList.
     */
    @POST("https://apiv5.maka.im/template/template/collect_list")
    fun getUserCollectionTemplateList(
        @Body param: GetUserCollectionTemplateListParam
    ): Observable<BaseDataModelV5<CollectionTemplateResult>>

    /**
     * category is sent under the key store_category_id, and paging is sent as strings.
     */
    data class GetUserCollectionTemplateListParam(
        @SerializedName("page") val page: String,
        @SerializedName("page_size") val pageSize: String,
        @SerializedName("store_category_id") val category: String
    )

    /**
     * The request takes no arguments, and the phone number comes back in VerificationPhoneModel.
     */
    @GET("https://apiv5.maka.im/user/user/verification_phone")
    fun getVerificationPhone(): Observable<BaseDataModelV5<VerificationPhoneModel>>

    /**
     * This is the same path as getUserTemplateList, but with a spec-based body, and the answer is
     * parsed as Template rather than TemplateModel.
     */
    @POST("https://apiv5.maka.im/user/template/index")
    fun getUserTemplateListBySpec(
        @Body param: GetUserTemplateListBySpecParam
    ): Observable<BaseDataModelV5<List<Template>>>

    /**
     * size is sent under page_size, and specId replaces the store_category_id used by
     * GetUserTemplateListParam.
     */
    data class GetUserTemplateListBySpecParam(
        @SerializedName("page") val page: String,
        @SerializedName("secondary_category") val secondaryCategory: String,
        @SerializedName("spec_id") val specId: String,
        @SerializedName("is_vip_free") val isVipFree: String,
        @SerializedName("page_size") val size: String
    )

    /**
     * This is the same path as getUserCollectionTemplateList, but the body filters by spec and
     * category alias.
     */
    @POST("https://apiv5.maka.im/template/template/collect_list")
    fun getUserCollectionTemplateListBySpec(
        @Body param: GetUserCollectionTemplateListBySpecParam
    ): Observable<BaseDataModelV5<CollectionTemplateResult>>

    /**
     * The property secondaryCategory is sent under the key store_category_alias, not
     * secondary_category.
     */
    data class GetUserCollectionTemplateListBySpecParam(
        @SerializedName("page") val page: String,
        @SerializedName("store_category_alias") val secondaryCategory: String,
        @SerializedName("spec_id") val specId: String,
        @SerializedName("page_size") val pageSize: String
    )

    /**
     * getUserMaterials and getUserLeaseMaterials below both take GetUserMaterialsParam and return
     * the same list type, and they differ only in path.
     */
    @POST("https://apiv5.maka.im/material/user_material/show")
    fun getUserMaterials(
        @Body param: GetUserMaterialsParam
    ): Observable<BaseDataModelV5<List<MaterialSimpleResult>>>

    /**
     * pageSize defaults to 100, so a caller passing only uid asks for up to 100 materials.
     */
    data class GetUserMaterialsParam(
        @SerializedName("uid") val uid: String,
        @SerializedName("page_size") val pageSize: String = "100"
    )

    /**
     * This uses the same body and answer shape as getUserMaterials, against the lease materials
     * path.
     */
    @POST("https://apiv5.maka.im/material/user_lease_material/show")
    fun getUserLeaseMaterials(
        @Body param: GetUserMaterialsParam
    ): Observable<BaseDataModelV5<List<MaterialSimpleResult>>>

    /**
     * The whole edit goes in the JSON body, and the answer is a String inside the V5 envelope.
     */
    @POST("https://apiv5.maka.im/works/works/edit")
    fun editWork(
        @Body param: EditWorkByIdParam
    ): Observable<BaseDataModelV5<String>>

    /**
     * Each property is sent under its own name, and first_img keeps its underscore as the JSON
     * key.
     */
    data class EditDiyTemplateBody(
        @SerializedName("title") val title: String,
        @SerializedName("content") val content: String,
        @SerializedName("thumb") val thumb: String,
        @SerializedName("first_img") val first_img: String
    )

    data class EditWorkByIdParam(
        @SerializedName("works_id") val worksId: String,
        @SerializedName("secondary_category") val secondaryCategory: String,
        @SerializedName("title") val title: String,
        @SerializedName("content") val content: String,
        @SerializedName("thumb") val thumb: String
    )

    data class WorkAndCategory(
        val work: MyProjectModel,
        val category: List<Category>
    )

    /**
     * VipPaySuccess is Serializable, and it holds a FirstDialog, which must therefore also be
     * Serializable for Java serialization of the outer object to succeed. A missing modal key
     * leaves modal null.
     */
    data class VipPaySuccess(
        val modal: FirstDialog?
    ) : Serializable

    /**
     * Gson reads these keys by property name. With no no-arg constructor, Gson creates the object
     * without running the constructor, so a key absent from the answer leaves that property null
     * despite its non-null type.
     */
    data class FirstDialog(
        val type: String,
        val activity: String,
        val image: String,
        val url: String,
        val title: String,
        val content: String,
        val btn: String,
        val coins: String,
        val extra: String
    ) : Serializable

    /**
     * certify_status is read as a plain string, and its values are decided by the server.
     */
    data class CertifyCheckResult(
        @SerializedName("certify_status") val certifyStatus: String
    )

    /**
     * The answer of the self-made template actions (delete, move into or out of a folder, copy, turn into a
     * work): the flag of the action done, and the work made. Field names follow the response keys.
     */
    class DiyTemplateResult(
        @JvmField var delete: Boolean = false,
        @JvmField var move: Boolean = false,
        @JvmField var copy: Boolean = false,
        @JvmField var works: DiyWorkResult? = null
    ) : Serializable

    /**
     * This class is Serializable because DiyTemplateResult holds it. Every constructor parameter
     * has a default, so Kotlin emits a no-arg constructor, and keys missing from the answer leave
     * these fields null.
     */
    class DiyWorkResult(
        @JvmField var works_id: String? = null,
        @JvmField var uid: String? = null,
        @JvmField var type: String? = null
    ) : Serializable

    /** The answer of editing a self-made template's title and description. */
    class EditResult(@JvmField var edit: Boolean = false) : Serializable
}
