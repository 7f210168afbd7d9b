/*
 * Lets the user pick a primary industry and then a secondary one, and submits the pair through an
 * `IndustryContract` presenter. `onCreate` wires both grids and loads the primary list. A primary
 * click saves its id and name and asks the presenter for secondaries, which arrive in
 * `showSecondaryIndustries` and swap the visible group. A secondary click submits the choice, and
 * `onUpdateSuccess` reports it, tracks before/after values and finishes. When opened from
 * "splash", `finish` goes on to the next screen.
 */
package com.garlanex.preferences

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.common.base.log.EventTracker
import com.common.base.AppConfig
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.utils.SLSUtil
import com.common.core.util.ScreenUtils
import com.common.core.storage.LocalStore
import com.garlanex.app.util.remind.ToastUtil
import com.common.ktex.logd
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.preferences.adapter.Industry2RecyclerAdapter
import com.garlanex.preferences.adapter.IndustryRecyclerAdapter
import com.garlanex.preferences.data.repository.PreferencesActivityV2Repository
import com.garlanex.preferences.domain.bean.PrimaryIndustry
import com.garlanex.preferences.domain.bean.SecondaryIndustryModel
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.event.LoginStateEvent
import kotlinx.android.synthetic.main.preferences_activity_preferences.*
import org.json.JSONObject

class PreferencesActivity : AppCompatActivity(), IndustryContract.IndustryView {
    /**
     * Stays -1 until a primary item is clicked; this value is what `updatePreferences` receives.
     */
    private var primaryIndustryId: Int = -1
    private var primaryIndustryName: String = ""

    private var secondaryIndustryId: Int = -1
    private var secondaryIndustryName: String = ""

    /**
     * Filled from stored preferences in `onCreate` and used only as the "before" values in
     * `trackPreferencesModal`; they stay empty when nothing was stored.
     */
    private var savedPrimaryIndustryName: String = ""
    private var savedSecondaryIndustryName: String = ""

    /**
     * Assigned near the end of `onCreate`, after the click listeners are set; those listeners only
     * run on later taps, by which time it is initialized.
     */
    private lateinit var presenter: IndustryContract.Presenter
    private lateinit var fromSource: String
    private lateinit var jumpProvider: JumpProvider

    private fun reportSetupOrigin() {
        val properties = JSONObject()
        properties.put("setupOrigin", fromSource) //setupOrigin 来源
        EventTracker.track("prefereces_origin", properties)
    }

    /**
     * With skip true only the origin and the flag are sent; with false the before/after names are
     * added and the user profile is also updated with the new names.
     */
    private fun trackPreferencesModal(skip: Boolean) {
        val properties = JSONObject()
        properties.put("setupOrigin", fromSource) //setupOrigin 来源
        if (!skip) {
            properties.put("beforeIndustry", savedPrimaryIndustryName) // 修改前一级行业
            properties.put("afterIndustry", primaryIndustryName) // 修改后一级行业
            properties.put("beforeSubIndustry", savedSecondaryIndustryName) // 修改前子行业
            properties.put("afterSubIndustry", secondaryIndustryName) // 修改后子行业
        }
        properties.put("isskipstep", skip) //是否是跳过 true:跳过 false:修改更新

        EventTracker.track("modal_preferences", properties)

        if (!skip) {
            // 更新用户行业偏好配置
            val profile = JSONObject()
            profile.put("industry", primaryIndustryName) // 一级行业
            profile.put("second_industry", secondaryIndustryName) // 二级行业

            EventTracker.updateProfile(profile)
        }
    }

    /**
     * Navigation runs only for the "splash" source: in dark mode a logged-out user gets the web
     * page with "splash" and a logged-in user gets home; outside dark mode it always goes home.
     */
    override fun finish() {
        super.finish()

        if (fromSource == "splash") {
            if (jumpProvider.isDarkMode()) {
                if (!DefaultUserRepo.getInstance().isLogin) {
                    jumpProvider.openWebPage(this, "splash")
                } else {
                    jumpProvider.openHome(this)
                }
            } else {
                jumpProvider.openHome(this)
            }
        }
    }

    /**
     * Items named "其他" are dropped before display, the same filter `showPrimaryIndustries`
     * applies.
     */
    override fun showSecondaryIndustries(secondaryIndustrys: List<SecondaryIndustryModel.SecondaryIndustry>) {
        val secondaryIndustryList = arrayListOf<SecondaryIndustryModel.SecondaryIndustry>()
        secondaryIndustrys.forEach {
            if (it.name != "其他") {
                secondaryIndustryList.add(it)
            }
        }

        // Column count follows the filtered size: 6 items give 2 columns of 3 rows, while 7 items
        // switch to 3 columns.
        if (secondaryIndustryList.size <= 6) {
            rv_industry2.layoutManager = GridLayoutManager(this@PreferencesActivity, 2)
        } else {
            rv_industry2.layoutManager = GridLayoutManager(this@PreferencesActivity, 3)
        }
        // The adapter is nulled in `onDestroy`, so a result arriving after that skips the data
        // update.
        industry2Adapter?.setNewData(secondaryIndustryList)
        // Moves from the primary step to the secondary step; `onBackPressed` and `tv_last_step`
        // reverse this.
        group_industry.visibility = View.GONE
        group_industry2.visibility = View.VISIBLE
    }

    /**
     * Only filters and binds; the primary grid keeps the fixed 3-column layout set in `onCreate`.
     */
    override fun showPrimaryIndustries(primaryIndustrys: List<PrimaryIndustry>) {
        // rv_industry
        val primaryIndustryList = arrayListOf<PrimaryIndustry>()
        primaryIndustrys.forEach {
            if (it.name != "其他") {
                primaryIndustryList.add(it)
            }
        }
        industryAdapter?.setNewData(primaryIndustryList)
    }

    private var industryAdapter: IndustryRecyclerAdapter? = null
    private var industry2Adapter: Industry2RecyclerAdapter? = null

    /**
     * On the secondary step, back returns to the primary grid instead of closing the activity.
     */
    override fun onBackPressed() {
        if (group_industry.visibility == View.VISIBLE) {
            super.onBackPressed()
        } else {
            group_industry.visibility = View.VISIBLE
            group_industry2.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.preferences_activity_preferences)

        ScreenUtils.StatusBarUtil.setStatusBarMode(this, true)
        // An empty value when the extra is missing means `finish` does no onward navigation.
        fromSource = intent?.getStringExtra("bundle_from") ?: ""

        reportSetupOrigin()

        // 初始化上次记录
        val lastActivityPreferences = DefaultUserRepo.getInstance().getPreferences()
        // A null result leaves the saved names empty, so tracking reports empty "before" values.
        lastActivityPreferences?.let {
            savedPrimaryIndustryName = it.primaryIndustryName
            savedSecondaryIndustryName = it.secondaryIndustryName
        }

        // Needed before any `finish` call, since `finish` reads `jumpProvider` for a "splash"
        // source.
        jumpProvider = RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider

        // 忽略
        tv_jump_over.setOnClickListener {
            trackPreferencesModal(true)
            finish()
        }

        rv_industry.layoutManager = GridLayoutManager(this@PreferencesActivity, 3)

        industryAdapter = IndustryRecyclerAdapter()
        // The presenter answers `loadSecondaryIndustries` through `showSecondaryIndustries` or
        // `showError`.
        industryAdapter?.setOnItemClickListener { _, _, position ->
            industryAdapter?.getItem(position)?.let { item ->
                // 获取当前的一级行业Id,获取二级行业
                primaryIndustryId = item.id
                primaryIndustryName = item.name
                presenter.loadSecondaryIndustries(item.id)

                tv_industry2.text = "您在${primaryIndustryName}行业从事？"

                // The primary id is stored locally on click, before any submit succeeds.
                LocalStore.putInt(applicationContext, "primaryIndustryId", primaryIndustryId)
                this@PreferencesActivity.logd("primaryIndustryId=$primaryIndustryId")
            }
        }
        rv_industry.adapter = industryAdapter

        industry2Adapter = Industry2RecyclerAdapter()
        industry2Adapter?.setOnItemClickListener { _, _, position ->
            industry2Adapter?.getItem(position)?.let { item ->
                secondaryIndustryId = item.id
                secondaryIndustryName = item.name

                // The secondary grid is only shown after a primary click, so the primary id and
                // name here are already set.
                presenter.updatePreferences(primaryIndustryId, primaryIndustryName, secondaryIndustryId, secondaryIndustryName)
            }
        }
        rv_industry2.adapter = industry2Adapter

        tv_last_step.setOnClickListener {
            group_industry.visibility = View.VISIBLE
            group_industry2.visibility = View.GONE
        }

        // Created last, so `loadPrimaryIndustries` results land in adapters that already exist.
        presenter = IndustryPresenter(PreferencesActivityV2Repository.getInstance())
        presenter.attachView(this)

        presenter.loadPrimaryIndustries()
    }

    override fun onDestroy() {
        super.onDestroy()
        industryAdapter = null
        industry2Adapter = null
    }

    /**
     * The result is set before `finish`, which may then open the next screen for a "splash"
     * source.
     */
    override fun onUpdateSuccess() {
        SLSUtil.report("industry_collect_submit", true, "行业设置提交成功")
        ToastUtil.showToast(this, "设置成功")

        AppConfig.setPreferencesUpdated(true)
        CoreEventBus.getInstance().post(LoginStateEvent())

        trackPreferencesModal(false)
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Left empty; no loading state is shown.
     */
    override fun hideLoading() {
    }

    /**
     * On failure the activity stays on its current step; the toast is empty when the error or its
     * message is null.
     */
    override fun showError(e: Throwable?) {
        SLSUtil.reportWithLevel("industry_collect_submit", false, e?.message, SLSUtil.Level.error)
        ToastUtil.showToast(this, e?.message ?: "")
    }
}
