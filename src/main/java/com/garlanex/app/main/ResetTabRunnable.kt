/*
 * Rebuilds a MainActivity's bottom tabs and view pager from its mainTab.homePageList. run first
 * restores industryTabData and vipKeepBean from JSON saved in SPUtils. It then installs a new
 * pager adapter that maps each tab title to a fragment, and creates one TabLayout tab per list
 * entry. Each tab gets a custom view styled by isCreateTipPending, a title, a Glide-loaded icon
 * and a touch listener that can show VipKeepDialog instead of letting the tab switch. It reads and
 * writes activity fields and views directly, so it must run on the UI thread after homePageList is
 * set, because several steps dereference that list with !!.
 */
package com.garlanex.app.main

import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.common.base.router.core.RouterManager
import com.common.base.log.EventTracker
import com.blankj.utilcode.util.NetworkUtils
import com.common.base.view.UnscrollViewPager
import com.common.core.fragments.BaseFragmentPagerAdapter
import com.common.core.statusbar.StatusBarUtil
import com.garlanex.app.R
import com.garlanex.app.common.dialog.VipKeepDialog
import com.garlanex.app.common.webview.H5VipFragment
import com.garlanex.app.common.webview.HomeWebFragment
import com.garlanex.app.common.webview.WebViewFragment
import com.garlanex.app.model.VipKeepBean
import com.garlanex.app.mine.OldMineFragment
import com.garlanex.app.presenter.homepage.bean.IndustryTabData
import com.garlanex.core.EventBus
import com.garlanex.core.config.AppConfig
import com.garlanex.preferNew.PreferMainFragmentDialog
import com.garlanex.store.view.TabLayout
import com.garlanex.user.event.UserLoginStateEvent

/**
 * Keeps a reference to the activity it rebuilds. Running it again redoes the whole tab set,
 * because run assigns a fresh adapter and removes the old tabs before adding new ones.
 */
class ResetTabRunnable(private val activity: MainActivity) : Runnable {


    override fun run() {
        // The third argument is the negation of isCreateTipPending, the same flag that switches
        // the tab styling further down.
        StatusBarUtil.setStatusBarLightMode(activity, true, !activity.isCreateTipPending)
        //重新读取原生 tab 兜底配置
        val industryTabDataStr = SPUtils.getInstance().getString("industryData")
        // The activity field is replaced only when a non-empty string is stored; otherwise the
        // existing industryTabData is kept, and that value later picks the industry tab's
        // fragment.
        if (!industryTabDataStr.isNullOrEmpty()) {
            val industryTabData = GsonUtils.fromJson(industryTabDataStr, IndustryTabData::class.java)
            activity.industryTabData = industryTabData
        }
        //重新读取 vipkeepbean数据 兜底配置
        val vipKeepBeanStr = SPUtils.getInstance().getString("vipKeepBean")
        // If nothing is stored here, vipKeepBean stays as it was; the touch listener reads the
        // stored JSON again when it finds the field still null.
        if (!vipKeepBeanStr.isNullOrEmpty()) {
            val vipKeepBean = GsonUtils.fromJson(vipKeepBeanStr, VipKeepBean::class.java)
            activity.vipKeepBean = vipKeepBean
        }
        //动态配置 fragment
        val fragmentManager = activity.supportFragmentManager
        // getItem creates fragments lazily per position. It compares the tab title for equality
        // with string resources, so any title that matches none of them falls through to a
        // WebViewFragment on that tab's pageUrl.
        activity.pagerAdapter = object : BaseFragmentPagerAdapter(fragmentManager) {
            override fun getItem(position: Int): Fragment {
                val tab = activity.mainTab.homePageList?.get(position)
                return when (tab?.title) {
                    activity.getString(R.string.main_tab_store) -> {
                        val tabUrl = "${AppConfig.ServerConfig.getInstance().webHost}maka/mobile/channel?appid=maka"
                        HomeWebFragment.newInstance(tabUrl)
                    }
                    // Both tracking events fire whenever getItem is asked for this position, not
                    // each time the tab is shown.
                    activity.getString(R.string.main_tab_vip) -> {
                        val map : HashMap<String ,String> = hashMapOf()
                        map["page_name"] = "会员页"
                        map["page_id"] = "21458"
                        EventTracker.getInstance(activity).track("page_monitor",map)
                        EventTracker.getInstance(activity).track("service_loading_page")

                        // vipType is read from jumpProvider when getItem runs, so the URL carries
                        // the value current at fragment creation.
                        val tabUrl = "${AppConfig.ServerConfig.getInstance().payHost}mk-web-store-v7/mobile/payment"+
                                "?back=false&isFromBill=false&forward_event_id=tab_bottom_vip&" +
                                "vipType=${activity.jumpProvider.getVipType()}&parent_page_type=vip_page_from_tab&ref_page_id=vip_page_from_tab"
                        H5VipFragment.newInstance(tabUrl)
                    }
                    activity.getString(R.string.main_tab_industry) -> {
                        // A null industryTabData, meaning nothing was restored above or set
                        // elsewhere, selects PreferMainFragmentDialog with source "industry_tab".
                        // Otherwise an empty-URL WebViewFragment is created.
                        if (activity.industryTabData == null) {
                            //行业弹窗 兜底
                            PreferMainFragmentDialog.newInstance(activity,"industry_tab")
                        } else {
                            WebViewFragment.newInstance("", true)
                        }
                    }
                    activity.getString(R.string.main_tab_work) -> {
                        val tabUrl = "${AppConfig.ServerConfig.getInstance().webHost}maka/mobile/works?appid=maka"
                        HomeWebFragment.newInstance(tabUrl)
                    }
                    // This fragment is resolved through the router by path, with position 1,
                    // source "app_tab", no back button and padding. The `as Fragment` cast throws
                    // if navigation returns null or a non-Fragment.
                    activity.getString(R.string.main_tab_data) -> {
                        //本地跳转原生
                        val music = RouterManager.getInstance().build("/market/marketFragment")
                                .withInt("arg_position", 1)
                                .withString("arg_from", "app_tab")
                                .withBoolean("arg_show_back", false)
                                .withBoolean("withPadding", true)
                                .navigation()
                        return music as Fragment
                    }
                    activity.getString(R.string.main_tab_mine) -> {
                        OldMineFragment()
                    }
                    else -> {
                        WebViewFragment.newInstance(tab?.pageUrl, true)
                    }
                }
            }

            // Because of the !!, a null homePageList throws here, so the list must be populated
            // before this runnable runs.
            override fun getCount(): Int {
                return activity.mainTab.homePageList!!.size
            }
        }

        activity.findViewById<UnscrollViewPager>(R.id.vp_main).adapter = activity.pagerAdapter
        // With the limit equal to the page count, the ViewPager retains every page once it has
        // been created instead of tearing distant pages down.
        activity.findViewById<UnscrollViewPager>(R.id.vp_main).offscreenPageLimit = activity.mainTab.homePageList!!.size
        EventBus.CoreEventBus.getInstance().post(UserLoginStateEvent())
        // The tabs are cleared before one tab is added per list entry, so tab i lines up with
        // pager page i and repeated runs don't stack tabs.
        activity.findViewById<TabLayout>(R.id.tabs).removeAllTabs()
        for (i in activity.mainTab.homePageList!!.indices) {
            activity.findViewById<TabLayout>(R.id.tabs).addTab(activity.findViewById<TabLayout>(R.id.tabs).newTab())
        }

        val tabCount = activity.findViewById<TabLayout>(R.id.tabs).tabCount
        for (i in 0 until tabCount) {

            val tabAt = activity.findViewById<TabLayout>(R.id.tabs).getTabAt(i)
            if (tabAt != null) {
                tabAt.setCustomView(R.layout.main_tab_item)
                val rlTab = tabAt.customView?.findViewById<RelativeLayout>(R.id.rl_tab)

                // While a create tip is pending, the tab uses sw_px_16 padding top and bottom and
                // hides the icon. Otherwise it gets sw_px_8 top padding, a visible icon and a 10sp
                // non-bold title.
                if(activity.isCreateTipPending){
                    rlTab?.setPadding(0,activity.resources.getDimensionPixelOffset(R.dimen.sw_px_16)
                        ,0,activity.resources.getDimensionPixelOffset(R.dimen.sw_px_16))
                    tabAt.customView?.findViewById<ImageView>(R.id.iv_tab)?.visibility= View.GONE
                }else{
                    rlTab?.setPadding(0,activity.resources.getDimensionPixelOffset(R.dimen.sw_px_8)
                        ,0,activity.resources.getDimensionPixelOffset(R.dimen.sw_px_16))
                    tabAt.customView?.findViewById<ImageView>(R.id.iv_tab)?.visibility= View.VISIBLE
                    tabAt.customView?.findViewById<TextView>(R.id.tv_tab)?.setTextSize(TypedValue.COMPLEX_UNIT_SP,10f)
                    tabAt.customView?.findViewById<TextView>(R.id.tv_tab)?.paint?.isFakeBoldText = false
                }

                val customView1 = tabAt.customView
                if (customView1 != null) {
                    val tvTitle = customView1.findViewById<TextView>(R.id.tv_tab)
                    val ivIcon = customView1.findViewById<ImageView>(R.id.iv_tab)
                    val ivDot = customView1.findViewById<ImageView>(R.id.iv_dot)
                    // Index 2 keeps whatever text the main_tab_item layout supplies; every other
                    // tab shows its homePageList title.
                    if(i!=2){
                        tvTitle.text = activity.mainTab.homePageList!![i].title
                    }
                    // Glide.with refuses a destroyed activity, so icons are loaded only while the
                    // activity is alive.
                    if (!activity.isDestroyed) {
                        // tabAt.getPosition() equals i here because the tabs were just added in
                        // order. Tab 0 starts with its selected icon and the rest with unselected
                        // ones, each looked up by title.
                        if (i == 0) {
                            Glide.with(activity).load(activity.selectedIconMap[activity.mainTab.homePageList!![tabAt.getPosition()].title]).into(ivIcon)
                        } else {
                            Glide.with(activity).load(activity.unselectedIconMap[activity.mainTab.homePageList!![tabAt.getPosition()].title]).into(ivIcon)
                        }
                    }
                }
                "给" + (tabAt.customView?.findViewById<View>(R.id.tv_tab) as TextView).text.toString() + "设置监听"

                //点击事件 单独处理
                tabAt.customView?.setOnTouchListener(object : View.OnTouchListener {
                    // Returning true consumes the touch so the tab doesn't switch, while false
                    // lets TabLayout handle it. The event action isn't checked, so this logic runs
                    // for every touch event on the tab.
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        var isConsume = false
                        "${tabAt.getPosition()}:${activity.lastTabIndex}"

                        // A still-null vipKeepBean is reloaded from storage at touch time, so a
                        // bean saved after setup is picked up.
                        if (activity.vipKeepBean == null) {
                            //重新读取 vipkeepbean数据 兜底配置
                            val vipKeepBeanStr = SPUtils.getInstance().getString("vipKeepBean")
                            if (vipKeepBeanStr != null) {
                                activity.vipKeepBean = GsonUtils.fromJson(vipKeepBeanStr, VipKeepBean ::class.java)
                            }
                        }
                        // Interception happens only when the previous tab was index 1. For
                        // example, with lastTabIndex 1, no network and checkShowable returning 2,
                        // show2 runs with type 2 and the touch is consumed. A return of 0 lets the
                        // touch through.
                        if (activity.lastTabIndex == 1) {

                            //滑动之前位置
                            activity.setScrollTabIndex(tabAt.getPosition())
                            if (!NetworkUtils.isConnected()) {
                                //有 vipKeepBean 时判断弹窗类型，类型非 0 时展示弹窗并消费事件
                                var type = 0
                                if (activity.vipKeepBean != null) {
                                    type = VipKeepDialog.checkShowable(activity, activity.vipKeepBean)
                                }
                                // Cancel mode 1 is set whenever the device is offline, even if no
                                // dialog is shown afterwards.
                                VipKeepDialog.setCancelMode(1)
                                if (type != 0) {
                                    VipKeepDialog.show2(activity,activity.vipKeepBean,type)
                                    isConsume = true
                                }
                            }
                        }
                        return isConsume
                    }
                })
            }
        }
        // Runs after all tabs are set up. If getTabAt returns null for selectedTabIndex, nothing
        // is selected.
        val selectTab = activity.findViewById<TabLayout>(R.id.tabs).getTabAt(activity.selectedTabIndex)
        if (selectTab != null) {
            selectTab.select()
        }
    }

}
