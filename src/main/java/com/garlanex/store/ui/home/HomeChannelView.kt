package com.garlanex.store.ui.home

import com.garlanex.store.HomeActivityConfigInfo
import com.garlanex.store.ResourceData
import com.garlanex.store.bean.Advertising
import com.garlanex.store.bean.SetPreferenceSwitch
import com.garlanex.store.data.HomeModel
import com.garlanex.store.data.SiteBean
import com.garlanex.store.data.SiteInfo
import com.garlanex.store.ui.SiteLabelInfo

/** A channel page of the store home (HomeNewChannelFragment) as ChannelPresenter reports to it. */
interface HomeChannelView {
    fun onHomeLoaded(homeModel: HomeModel)
    fun onSiteListLoaded(siteList: List<SiteBean>, page: Int)
    fun onGetSiteInfo(info: SiteInfo?)
    fun onGetSiteLabelInfo(siteLabelInfo: SiteLabelInfo)
    fun onGetResource(data: ResourceData?)
    fun onGetResourceWithChannelData(data: ResourceData?)
    fun onGetActivityConfig(homeActivityInfo: HomeActivityConfigInfo?)
    fun onGetPreferenceSwitch(sps: SetPreferenceSwitch?)
    fun onGetPreferIndustry(templatePreferName: String, industryName: String)
    fun onGetAdvertisements(advertisements: MutableList<Advertising.AdvertisementsBean.AdvertisementListBean>)

    /** A coupon code was checked: [success] when it can still be claimed. */
    fun onVerifyResult(success: Boolean, code: String)

    /** A coupon was claimed ([isSuccess]) or not, with the server's message. */
    fun onClaimSuccess(msg: String, isSuccess: Boolean)
    fun onUrlJump(url: String, jumpUrl: String)
    fun showWechatDiversionDialog(tag: String)
}
