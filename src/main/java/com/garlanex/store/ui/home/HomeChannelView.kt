package com.garlanex.store.ui.home

import com.garlanex.store.HomeActivityConfigInfo
import com.garlanex.store.ResourceData
import com.garlanex.store.bean.Advertising
import com.garlanex.store.bean.SetPreferenceSwitch
import com.garlanex.store.data.HomeModel
import com.garlanex.store.data.SiteBean
import com.garlanex.store.data.SiteInfo
import com.garlanex.store.ui.SiteLabelInfo

/**
 * A channel page of the store home (HomeNewChannelFragment) as ChannelPresenter reports to it. The
 * older home page (HomeFragment) takes the same results under its own names: each callback hands on
 * to that name unless the page overrides it.
 */
interface HomeChannelView {
    fun onHomeLoaded(homeModel: HomeModel) = showHomeData(homeModel)
    fun onSiteListLoaded(siteList: List<SiteBean>, page: Int) = onSiteList(siteList, page)
    fun onGetSiteInfo(info: SiteInfo?) = onSiteInfo(info)
    fun onGetSiteLabelInfo(siteLabelInfo: SiteLabelInfo) = onSiteLabelInfo(siteLabelInfo)
    fun onGetResource(data: ResourceData?) = onResourceLoaded(data)
    fun onGetResourceWithChannelData(data: ResourceData?) = onResourceReceived(data)
    fun onGetActivityConfig(homeActivityInfo: HomeActivityConfigInfo?)
    fun onGetPreferenceSwitch(sps: SetPreferenceSwitch?) = onPreferenceSwitch(sps)
    fun onGetPreferIndustry(templatePreferName: String, industryName: String) = updatePreferName(templatePreferName, industryName)
    fun onGetAdvertisements(advertisements: MutableList<Advertising.AdvertisementsBean.AdvertisementListBean>) = showAdvertiseBanner(advertisements)

    /** A coupon code was checked: [success] when it can still be claimed. */
    fun onVerifyResult(success: Boolean, code: String) {}

    /** A coupon was claimed ([isSuccess]) or not, with the server's message. */
    fun onClaimSuccess(msg: String, isSuccess: Boolean) {}
    fun onUrlJump(url: String, jumpUrl: String) = showFloatingIcon(url, jumpUrl)
    fun showWechatDiversionDialog(tag: String) = showPopup(tag)

    /** The home's data could not be loaded. */
    fun showEmptyState() {}

    // the older home page's names
    fun showHomeData(homeModel: HomeModel) {}
    fun onSiteList(siteList: List<SiteBean>, index: Int) {}
    fun onSiteInfo(info: SiteInfo?) {}
    fun onSiteLabelInfo(siteLabelInfo: SiteLabelInfo) {}
    fun onResourceLoaded(data: ResourceData?) {}
    fun onResourceReceived(data: ResourceData?) {}
    fun onPreferenceSwitch(sps: SetPreferenceSwitch?) {}
    fun updatePreferName(templatePreferName: String, industryName: String) {}
    fun showAdvertiseBanner(advertisements: List<Advertising.AdvertisementsBean.AdvertisementListBean>) {}
    fun showFloatingIcon(url: String, jumpUrl: String) {}
    fun showPopup(tag: String) {}
    fun showErrorMessage(msg: String, retry: Boolean) {}
    fun onErrorCode(retry: Boolean, code: String) {}
}
