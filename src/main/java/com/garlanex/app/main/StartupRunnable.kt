/*
 * Performs the main activity's startup work in one pass: presenter loads, debug tooling, deep-link
 * handling, receivers, editor setup, event subscriptions, and opening a hybrid editor page. Each
 * presenter call is skipped when the presenter is null. Intent data starting with "maka" can flag
 * a VIP scheme jump and post a VipCodeEvent, while "http" links open in a web view. Both event-bus
 * subscriptions are disposed on the activity's ON_DESTROY. The industry subscription is only
 * created when the stored industry-tab flag is true.
 */
package com.garlanex.app.main

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.blankj.utilcode.util.SPUtils
import com.common.base.utils.ACache
import com.common.base.utils.RxSchedulers
import com.garlanex.app.member.HomeLeadDialog
import com.garlanex.app.postereditor.editor.base.EditorBaseInitializer
import com.garlanex.app.store.ui.activity.CommonWebViewActivity
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.app.util.prefs.AnalyticsConfig
import com.garlanex.core.EventBus as CoreEventBus
import com.garlanex.core.config.AppConfig
import com.garlanex.core.debug.DebugUtil
import com.garlanex.debug.DebugHelper
import com.garlanex.store.event.VipCodeEvent
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.event.LoginStateEvent
import com.garlanex.user.event.UserLoginStateEvent

class StartupRunnable(private val mainActivity: MainActivity) : Runnable {
    override fun run() {
        mainActivity.presenter?.clearResources()
        mainActivity.presenter?.loadRadarConfig()
        mainActivity.presenter?.loadPreferenceSwitch()

        // The empty lambdas discard whatever these loads pass back.
        mainActivity.presenter?.loadLoginClassification {}
        mainActivity.presenter?.loadWorksTopEntries {}

        // The helper is always created and stored on the activity, but only started when DebugUtil
        // reports a debug build.
        mainActivity.debugHelper = DebugHelper(mainActivity)
        if (DebugUtil.isDebug()) {
            mainActivity.debugHelper?.start()
        }

        // A null item leaves any earlier cached entry untouched. Otherwise it overwrites the
        // "home_add_data_item" key in the inner cache.
        mainActivity.presenter?.loadHomeAddData { homeAddDataItem ->
            when (homeAddDataItem) {
                null -> {}
                else -> ACache.get(mainActivity, ACache.CacheType.INNER_CACHE)
                    .put("home_add_data_item", homeAddDataItem)
            }
        }

        if (mainActivity.intent != null && mainActivity.intent.data != null) {
            val data = mainActivity.intent.data
            when (data) {
                null -> {}
                else -> {
                    val uriString = data.toString()
                    when {
                        uriString.startsWith("maka", false) -> {
                            val queryParameterNames = data.queryParameterNames
                            val args = Bundle().apply {
                                queryParameterNames.forEach { name ->
                                    putString(name, data.getQueryParameter(name))
                                }
                            }
                            val uri = data.toString().lowercase()
                            if (uri.contains("vipactivity", false)) {
                                mainActivity.vipSchemeJump = true
                                // Fall back to the default code when the link carries none
                                val code = when {
                                    data.getQueryParameter("code").isNullOrEmpty() -> "EE197322BB9BCF87C5C0B37AC92E585F"
                                    else -> data.getQueryParameter("code")
                                }
                                CoreEventBus.instance().post(VipCodeEvent(code!!))
                            }
                        }

                        // Reached only when the link does not start with "maka". This check is
                        // also case-sensitive.
                        data.toString().startsWith("http", false) -> {
                            CommonWebViewActivity.open(mainActivity, data.toString(), "")
                        }
                    }
                }
            }
        }

        // These steps run whether or not the intent carried a link.
        mainActivity.runNotificationRemindCheck()
        mainActivity.registerMessageReceiver()
        EditorBaseInitializer.init()

        // Show the home guide dialog once, unless a VIP offer applies or another dialog is showing
        val loginGuideDisposable = CoreEventBus
            .instance()
            .observe(UserLoginStateEvent::class.java)
            .subscribe({
                // The guide is considered when the user is not logged in, is not in a team, or has
                // the "vip_strengthen_monthly_price" flag off.
                if (!DefaultUserRepo.getInstance().isLogin || !DefaultUserRepo.getInstance().isInTeam()
                    || !MakaConfigUtils.getBoolean("vip_strengthen_monthly_price")
                ) {
                    // When both VIP flags are on, the guide is skipped for this event.
                    if (MakaConfigUtils.getBoolean("vip_position") && MakaConfigUtils.getBoolean("force_close_vip_trial")) {
                        return@subscribe
                    }
                    if (mainActivity.dialogManager.isShowing()) {
                        return@subscribe
                    }
                    // The first-open flag is written before the dialog shows, so later login
                    // events never show it again.
                    if (!AnalyticsConfig.getBoolean("key_app_first_open", false, "file_login_guide", false)) {
                        AnalyticsConfig.putBoolean("key_app_first_open", true, "file_login_guide", false)
                        HomeLeadDialog().show(mainActivity.supportFragmentManager, "HomeLeadDialog")
                    }
                }
            }, {})
        // Disposing on ON_DESTROY ends the subscription, which holds a reference to the activity,
        // together with the activity's lifecycle.
        mainActivity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) loginGuideDisposable.dispose()
        })

        // A missing key reads as false, so the industry subscription is only made when the flag
        // was stored as true.
        val hasIndustryGroup = SPUtils.getInstance().getBoolean("is_industry_tab_group")
        if (hasIndustryGroup) {
            val industryDisposable = CoreEventBus
                .instance()
                .observe(LoginStateEvent::class.java)
                .compose(RxSchedulers.mainThread())
                .subscribe({
                    val preferenceIds = SPUtils.getInstance().getString("preference_id")
                    SPUtils.getInstance().getString("preference_name")
                    // industryLoaded is set before the tab load starts, using the stored
                    // preference ids as they are.
                    mainActivity.industryLoaded = true
                    mainActivity.presenter?.loadIndustryTabs(preferenceIds)
                }, {
                    // An error ends this subscription after its stack trace is printed.
                    it.printStackTrace()
                })
            mainActivity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) industryDisposable.dispose()
            })
        }
        // The base URL and the editor path are joined with no separator added, so any slash
        // between them must come from the base URL.
        val customDomain = AppConfig.ServerConfig.instance().baseUrl
        val parameters = "editor-wap-v7/?page_id=maka&works_type=poster&no_save=true&hybrid"
        HybridRouter.open("$customDomain${parameters}", mainActivity)
    }
}
