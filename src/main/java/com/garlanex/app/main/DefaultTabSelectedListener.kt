/*
 * Drives the main screen's tabs: it swaps each tab's icon between selected and unselected images,
 * sets the status bar per tab and create-tip state, and puts tabs 2 and 3 behind login. Selection
 * state lives on MainActivity (selectedTabIndex, lastTabIndex, industryTabData), and its presenter
 * loads the industry tabs. A selection normally ends by logging the click and moving the vp_main
 * pager to the same position. Tabs 2 and 3 without login instead go back to the previous tab and
 * open login, and the login callback completes the switch.
 */
package com.garlanex.app.main

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.common.base.AppConfig
import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.common.base.view.UnscrollViewPager
import com.common.core.statusbar.StatusBarUtil
import com.google.android.material.tabs.TabLayout
import com.garlanex.app.R
import com.garlanex.store.utils.CallbackRegistry
import com.garlanex.store.view.ShoppingMallFloatView
import com.garlanex.user.LoginProvider
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.UserModel
import io.reactivex.disposables.Disposable

class DefaultTabSelectedListener(val activity: MainActivity) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(p0: TabLayout.Tab?) {
        p0?.customView?.let { view ->
            val tabTV = view.findViewById<TextView>(R.id.tv_tab)
            val tabIV = view.findViewById<ImageView>(R.id.iv_tab)
            val dotIV = view.findViewById<ImageView>(R.id.iv_dot)

            // 选择tab
            if (!activity.isDestroyed) {
                // Glide rejects loads for a destroyed activity, hence the check; the icon is
                // looked up by the title at this position in homePageList, which must be non-null
                // and long enough.
                Glide.with(activity).load(activity.selectedIconMap[activity.mainTab.homePageList!![p0.position].title])
                        .into(tabIV)
            }
        }
    }

    override fun onTabSelected(p0: TabLayout.Tab?) {
        p0?.let {
            // Runs before any login check, so the stored index is the clicked position even when
            // tab 2 or 3 is reverted below.
            AppConfig.set_main_tab_index(it.position)
            it.customView?.let { view ->
                val tabTV: TextView = view.findViewById(R.id.tv_tab)
                val tabIV = view.findViewById<ImageView>(R.id.iv_tab)
                val dotIV = view.findViewById<ImageView>(R.id.iv_dot)
                // Selecting a tab always hides its dot.
                dotIV.visibility = View.GONE

                // 选择tab
                if (!activity.isDestroyed) {
                    Glide.with(activity).load(activity.selectedIconMap[activity.mainTab.homePageList!![it.position].title])
                            .into(tabIV)
                }
            }

            activity.lastTabIndex = it.position

            // Status bar text is dark unless the create tip is pending, but tabs 3 and 4 stay dark
            // anyway; for example, pending on tab 0 gives false and pending on tab 4 gives true.
            var isDarkMode = !activity.isCreateTipPending
            if (activity.isCreateTipPending && (it.position == 3 || it.position == 4)) {
                isDarkMode = true
            }
            StatusBarUtil.setStatusBar(activity, true, isDarkMode)

            // With the tip pending, tabs 0 and 1 get the status bar image and color 0; otherwise
            // tab 0 gets white and tab 1 keeps its current color.
            if (it.position == 0 || it.position == 1) {
                activity.selectedTabIndex = it.position
                if (activity.isCreateTipPending) {
                    StatusBarUtil.setStatusBarImg(activity)
                    StatusBarUtil.setStatusBar(activity, 0)
                } else {
                    if (it.position != 1) {
                        StatusBarUtil.setStatusBar(activity, Color.WHITE)
                    }
                }
            } else {
                // Any tab from 2 up clears the free picture count flag.
                AppConfig.showFreePicCountMsg = false
            }

            if (it.position == 1) {
                CallbackRegistry.register("key") {

                }
                activity.selectedTabIndex = it.position
            }

            if (it.position == 2) {
                if (DefaultUserRepo.getInstance().isLogin) {
                    activity.selectedTabIndex = it.position
                    // Industry tabs load only once: a non-null industryTabData skips the request,
                    // and the id comes from the preference_id saved after an earlier login.
                    if (activity.industryTabData == null) {
                        val preferenceId = SPUtils.getInstance().getString("preference_id")
                        activity.presenter?.loadIndustryTabs(preferenceId)
                    }
                } else {
                    // The selection goes back to the last recorded tab before login opens, so tab
                    // 2 is not shown as selected in the meantime.
                    activity.findViewById<com.garlanex.store.view.TabLayout>(R.id.tabs).getTabAt(activity.selectedTabIndex)?.select()
                    LoginProvider.openLoginWithCallback(activity, "tab_1") {
                        activity.selectedTabIndex = it.position
                        activity.findViewById<com.garlanex.store.view.TabLayout>(R.id.tabs).getTabAt(activity.selectedTabIndex)?.select()

                        // After login the profile is fetched on the RxSchedulers transformer's
                        // threads, and the stored industry names and preference_id are refreshed
                        // before industry tabs load.
                        DefaultUserRepo.getInstance().getUserProfile().compose(RxSchedulers.schedulerTransformer())
                                .subscribe(object : ResponseObserver<UserModel.Profile>() {
                                    override fun onSubscribe(d: Disposable) {

                                    }

                                    override fun onNext(profile: UserModel.Profile) {
                                        val preferenceId = profile.templatePreferenceId
                                        val preferenceName = profile.templatePreferenceName ?: ""
                                        val parentPreferenceId = profile.parentTemplatePreferenceId?.toString()
                                        val parentPreferenceName = profile.parentTemplatePreferenceName
                                        // Without a parent name, the preference name becomes
                                        // first_industry and second_industry is left unchanged;
                                        // for example, parent "A" with name "B" stores first "A"
                                        // and second "B".
                                        if (parentPreferenceName.isNullOrEmpty()) {
                                            SPUtils.getInstance().put("first_industry", preferenceName)
                                        } else {
                                            SPUtils.getInstance().put("first_industry", parentPreferenceName)
                                            SPUtils.getInstance().put("second_industry", preferenceName)
                                        }
                                        SPUtils.getInstance().put("preference_id", preferenceId.toString())
                                        activity.presenter?.loadIndustryTabs(preferenceId.toString())
                                    }

                                    override fun onFailure(e: Throwable?) {

                                    }

                                })
                    }
                }
                // Without login, tab 2 stops here, so the float view, click log and pager switch
                // below never run for it.
                if (!DefaultUserRepo.getInstance().isLogin) return@let
            }

            // Without login, tab 3 goes back to the previous tab, and only the login callback
            // records the position and rebuilds the pager through initViewPager.
            if (it.position == 3) {
                if (!DefaultUserRepo.getInstance().isLogin) {
                    activity.findViewById<com.garlanex.store.view.TabLayout>(R.id.tabs).getTabAt(activity.selectedTabIndex)?.select()
                    LoginProvider.openLoginWithCallback(activity, "tab_3") {
                        activity.selectedTabIndex = it.position
                        activity.initViewPager()
                    }
                    // Because let is inline, this return leaves onTabSelected itself, skipping the
                    // float view, the click log and the pager switch.
                    return
                }
            }

            // The float view appears only on tab 0 and is removed on every other tab; a null
            // instance does nothing.
            if (it.position == 0) {
                ShoppingMallFloatView.getInstance()?.showFloatView()
            } else {
                ShoppingMallFloatView.getInstance()?.removeFloatView()
            }
            activity.selectedTabIndex = it.position

            activity.logTabClick(it, it.position)
            // The pager moves last, after the click is logged, to the tab's own index.
            activity.findViewById<UnscrollViewPager>(R.id.vp_main).setCurrentItem(it.position)
        }
    }

    override fun onTabUnselected(p0: TabLayout.Tab?) {
        p0?.customView?.let { view ->
            val tabTV = view.findViewById<TextView>(R.id.tv_tab)
            val tabIV = view.findViewById<ImageView>(R.id.iv_tab)
            val dotIV = view.findViewById<ImageView>(R.id.iv_dot)

            if (!activity.isDestroyed) {
                // Mirrors the selected case, but uses unselectedIconMap.
                Glide.with(activity).load(activity.unselectedIconMap[activity.mainTab.homePageList!![p0.position].title])
                        .into(tabIV)
            }

            // Tab 1's text is set to #686C78 on unselect only when the create tip is not pending.
            if (!activity.isCreateTipPending) {
                if (p0.position == 1) {
                    tabTV.setTextColor(Color.parseColor("#686C78"))
                }
            }

        }
    }
}
