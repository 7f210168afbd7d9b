package com.garlanex.store.data

import com.garlanex.store.FloorListBean
import com.garlanex.store.HomeActivityConfigInfo
import com.garlanex.store.ResourceData
import com.garlanex.store.bean.HotKeyTemplateData
import com.garlanex.store.bean.PreferenceListEntity
import com.garlanex.store.bean.SetPreferenceSwitch
import com.garlanex.store.ui.SiteLabelInfo

import io.reactivex.z

import java.util.HashMap

import retrofit2.y.a
import retrofit2.y.f_2
import retrofit2.y.o
import retrofit2.y.s
import retrofit2.y.t

/**
 * Several endpoints spell the same idea differently (preference_id beside industryId); each query
 * key must match the server exactly.
 */
interface StoreService {
    @f_2("https://apiv5.shop.example/store/special_columns")
    fun getSpecialColumns(
        @t("preference_id") preference_id: String,
        @t("industry_id") industry_id: Int,
        @t("secondary_industry_id") secondary_industry_id: Int,
        @t("store_category_id") store_category_id: Int
    ): z<SpecialColumnsModel>

    @f_2("https://apiv5.shop.example/store/floors")
    fun getFloorsBySpecialColumnId(@t("special_column_id") special_column_id: Int): z<FloorsModel>

    /**
     * These keys are camelCase, unlike the snake_case industry_id and secondary_industry_id used
     * by getSpecialColumns.
     */
    @f_2("https://apiv5.shop.example/home/marketing-scenes")
    fun getScenesAndRecommends(
        @t("preference_id") preference_id: String,
        @t("industryId") industryId: Int,
        @t("secondIndustryId") secondIndustryId: Int
    ): z<ScenesAndRecommendsModel>

    /**
     * This endpoint is shared by three methods; this one sends no group parameters.
     */
    @f_2("https://gate.shop.example/marketing/activity/resource_position/getResourceDetail")
    fun getResouceData(): z<ResourceData>

    /**
     * group_type defaults to "site", so callers normally pass only group_id.
     */
    @f_2("https://gate.shop.example/marketing/activity/resource_position/getResourceDetail")
    fun getResourceDataBySite(@t("group_type") group_type: String? = "site",
                              @t("group_id") group_id: String):z<ResourceData>

    /**
     * Same endpoint as getResourceDataBySite, but both values are nullable and have no defaults.
     */
    @f_2("https://gate.shop.example/marketing/activity/resource_position/getResourceDetail")
    fun getResourceDataWithChannel(@t("group_type") group_type: String?,
                                   @t("group_id") group_id: String?):z<ResourceData>

    /**
     * Pages start at offset 0 with 20 items each. The next page's offset is 20.
     */
    @f_2("https://apiv5.shop.example/mengine/store/v1/site/{alias}/floors")
    fun getHomeFloor(
        @s("alias") alias: String,
        @t("tagKey") tagKey: String?,
        @t("limit") limit: Int = 20,
        @t("offset") offset: Long? = 0
    ): z<FloorListBean>

    /**
     * With no arguments this asks for type "navi", capped at 8 entries.
     */
    @f_2("https://apiv5.shop.example/mengine/store/v1/entrance")
    fun getHomeSite(@t("type") type: String="navi",
                    @t("limit") limit: Int? = 8): z<List<SiteBean>>

    @f_2("https://apiv5.shop.example/mengine/store/v1/site/{alias}")
    fun getSiteLabels(@s("alias") alias: String?): z<SiteLabelInfo>

    //分类下搜索的模板列表
    @f_2("https://apiv5.shop.example/mengine/store/v1/floor/{floorId}/templates/search/{filterId}")
    fun getHotKeyTemplateData(
        @s("floorId")
        floorId:String,
        @s("filterId")
        filterId:String,
        @t("n") n: Int = 20,
        @t("p") p: Long? = 0,
        @t("q") q: String? = null,
        @t("orderby") orderby: String? = null,
        @t("free") free: String? = "-1",
        @t("category") category: String? = null,
        @t("spec") spec: String? = null,
        @t("scene") scene: String? = null,
        @t("style") style: String? = null,
        @t("color") color: String? = null,
        @t("industry") industry: String? = null,
        @t("with_top_template") with_top_template:Int = 0
    ):z<HotKeyTemplateData>

    /**
     * Unlike the others this path has no host, so it takes the host the service is built with.
     */
    @f_2("node-api-server/store-v1/preference/list")
    fun  getPreferenceList():z<PreferenceListEntity>

    @f_2("https://shop.example/node-api-server/store-v1/preference/pop/config")
    fun  getSetPreferenceSwitch():z<SetPreferenceSwitch>

     /**
      * Same path as getSiteLabels but parsed as SiteInfo.
      */
     @f_2("https://apiv5.shop.example/mengine/store/v1/site/{alias}")
    fun getSiteInfo(@s("alias") alias: String): z<SiteInfo>


    /**
     * Pages hold 14 by default. The third page starts at offset 28.
     */
    @f_2("https://apiv5.shop.example/mengine/store/v1/floor/{id}/templates")
    fun getTemplateList(@s("id") id: String,
                             @t("spec") spec: String?,
                             @t("tag") tag: String?,
                             @t("charge_type") charge_type: String?,
                             @t("sort") sort: String?,
                             @t("offset") offset: Long? = 0,
                             @t("limit") limit: Int? = 14): z<TemplateListBean>

    /**
     * offset is an Int here, not a Long as in the other paged calls.
     */
    @f_2("https://apiv5.shop.example/mengine/store/v1/site")
    fun getTopicSiteList(@t("type") type: String, @t("offset") offset: Int? = 0, @t("limit") limit: Int = 16): z<SiteListBean>

    @f_2("https://coupon-marketing.shop.example/api/checkToReceive")
    fun checkCoupon(@t("code") code: String): z<String>

    @o("https://coupon-marketing.shop.example/api/receive")
    fun receiveCoupon(@a params: HashMap<String, String>): z<HomeActivityConfigInfo>





    @f_2("https://activity-marketing.shop.example/api/getActivity")
    fun getHomeActivityConfig(): z<HomeActivityConfigInfo>

}
