/*
 * Shows one level of industry choices as a three-column grid, built from a Prefer passed in the
 * launching Intent. Picking an item either opens a deeper level or records the final choice and
 * leaves. start loads the next level's data on a coroutine and opens a new instance of this
 * screen, so each level is its own activity that carries the same from value and the same
 * PreferTrackInfo. A leaf pick runs postPreferToServer and then navigateAfterPrefer, while Skip
 * runs only the navigation. The static showing flag follows onResume and onPause.
 */
package com.garlanex.preferNew

import com.common.base.log.EventTracker as TrackAgent
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.common.base.AppConfig
import com.common.base.log.EventTracker
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.utils.SLSUtil
import com.common.core.storage.LocalStore
import com.common.core.statusbar.StatusBarUtil
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.preferNew.bean.Prefer
import com.garlanex.preferNew.bean.PreferTrackInfo
import com.garlanex.preferNew.data.PreferRepositoryProvider
import com.garlanex.preferNew.databinding.ActivityPreferSubBinding
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.db.bean.LocalPreferences
import com.garlanex.user.event.LoginStateEvent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 二级行业选择页
 */
class PreferSubActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before initView and initData, which both read it; any earlier access
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityPreferSubBinding

    /**
     * Looked up from the router on first use. NONE skips locking, and every shown use is inside a
     * click listener.
     */
    private val jumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) { RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider }

    /**
     * Read from the Intent and passed on unchanged to deeper levels. navigateAfterPrefer branches
     * on "splash" and "industry_tab".
     */
    var from: String = ""
    /**
     * The item click writes template_preference_2 into this same object before passing it to the
     * next level or to tracking.
     */
    var trackInfo: PreferTrackInfo = PreferTrackInfo()

    companion object {
        private const val TAG = "PreferSubActivity"
        private const val EXTRA_PREFER_SUB = "extra_prefer_sub"
        private const val EXTRA_PREFER_FROM = "extra_prefer_from"
        private const val EXTRA_PREFER_TRACK = "extra_prefer_track"
        // Lives in the companion, so all instances share it. When one level opens another, Android
        // pauses the old one before resuming the new one, so the flag ends up true.
        private var showing = false

        /** Whether the industry sub-page is in front, so guides that lead to it stay away meanwhile. */
        @JvmStatic
        fun isShowing(): Boolean = showing

        // The screen opens only after the suspending getPreferSub call returns, and the result
        // travels as an extra together with from and trackInfo.
        fun start(context: Context, from: String, id: String, trackInfo: PreferTrackInfo) {
            GlobalScope.launch {
                val preferSub = PreferRepositoryProvider.instance.getPreferSub(id)
                val intent = Intent(context, PreferSubActivity::class.java)
                intent.putExtra(EXTRA_PREFER_SUB, preferSub)
                intent.putExtra(EXTRA_PREFER_FROM, from)
                intent.putExtra(EXTRA_PREFER_TRACK, trackInfo)
                context.startActivity(intent)
            }
        }

        //设置行业成功
        fun postPreferToServer(id: String, name: String) {
            //设置行业成功埋点
            GlobalScope.launch(Dispatchers.IO) {
                // Runs on the IO dispatcher and returns to the caller at once. The savePreferences
                // subscription has empty callbacks, so its outcome is not observed.
                PreferRepositoryProvider.instance.putPrefer(id)
                val userRepository = DefaultUserRepo.getInstance()
                userRepository.savePreferences(LocalPreferences(0, "", 0, ""))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe({
                    }, {
                    })

                // Reached only if putPrefer returns without throwing; a throw ends the coroutine
                // before the report and all of the local storage below.
                SLSUtil.report("industry_collect_submit", true, "行业设置提交成功")
                SPUtils.getInstance()
                    .put("preference_id", id)
                // Both keys hold the latest leaf choice and are overwritten by each later pick.
                SPUtils.getInstance().put("preference_name", name)

                AppConfig.setPreferenceChosen(true)
                CoreEventBus.getInstance().post(LoginStateEvent())
                ToastUtils.showShort("设置成功")
            }
        }

        //是否设置过行业
        fun hasPreference(): Boolean {
            // A missing or empty name gives false through TextUtils.isEmpty.
            val preferName =
                LocalStore.getString(Utils.getApp(), "preference_name", "")
            return !TextUtils.isEmpty(preferName)
        }

        //埋点&跳转
        fun navigateAfterPrefer(
            context: Activity,
            from: String,
            jumpProvider: JumpProvider,
            skip: Boolean,
            trackInfo: PreferTrackInfo
        ) {
            //曝光 行业设置弹窗
            TrackAgent.track(
                "modal_preferences",
                JSONObject()
                    .apply {
                        // Every call sends setupOrigin and isskipstep. Both template fields are
                        // added, and also set as profile properties, only when skip is false.
                        // TrackAgent is EventTracker imported under another name.
                        put("setupOrigin", from)
                        if (skip.not()) {
                            put("template_preference_1", trackInfo.template_preference_1)
                            put("template_preference_2", trackInfo.template_preference_2)
                        }
                        put("isskipstep", skip)
                    }
            )

            //模板行业选中埋点
            if (skip.not()) {
                TrackAgent.setProfile(
                    JSONObject().apply {
                        put("template_preference_1", trackInfo.template_preference_1)
                        put("template_preference_2", trackInfo.template_preference_2)
                    }
                )
            }

            //处理跳转逻辑
            if (from == "splash") {
                // From splash, a logged-out user goes to the splash route, and a logged-in user
                // goes home after which onSplashFinished is called.
                if (!DefaultUserRepo.getInstance().isLogin) {
                    jumpProvider.openPage(context, "splash")
                } else {
                    jumpProvider.openHome(context)
                    AppConfig.onSplashFinished()
                }
            } else if (from == "industry_tab") {
                // industry_tab and every other origin both end on the home page.
                jumpProvider.openHome(context)

            } else {
                //进入首页
                jumpProvider.openHome(context)
            }
        }
    }

    private fun initData() {
        // Missing extras fall back to "" and to a fresh PreferTrackInfo, so neither field is ever
        // null.
        from = intent.getStringExtra(EXTRA_PREFER_FROM) ?: ""
        trackInfo =
            intent.getParcelableExtra<PreferTrackInfo>(EXTRA_PREFER_TRACK) ?: PreferTrackInfo()
        // With no Prefer extra, the title and description are set to null, and the safe call below
        // never attaches an adapter.
        val preferSub = intent.getParcelableExtra<Prefer>(EXTRA_PREFER_SUB)
        binding.tvTitle.text = preferSub?.title
        binding.tvDesc.text = preferSub?.desc

        val preferSubAdapter = PreferSubAdapter()
        preferSubAdapter.setOnItemClickListener { adapter, _, position ->
            val item = preferSubAdapter.data[position]
            // Set before the branch so that both the deeper level and the final tracking see the
            // chosen name. The tracking and the second_industry write below run in both branches.
            trackInfo.template_preference_2 = item.name
            if (item.has_children) {
                // The same from and trackInfo go down one more level. This activity is not
                // finished, so ivBack on the new screen returns here.
                PreferSubActivity.start(this, from, item.id, trackInfo)
            } else {
                // Only launches a coroutine, so the navigation on the next line starts before the
                // save finishes.
                postPreferToServer(item.id, item.name)
                navigateAfterPrefer(this, from, jumpProvider, false, trackInfo)
            }

            //二级行业选中埋点
            val map = HashMap<String, String>()
            map["second_industry"] = item.name
            EventTracker.with(this)
                .report("template_preference_choose", map)
            //二级行业选中推送
            SPUtils.getInstance().put("second_industry", item.name)
        }
        // The adapter and the three-column vertical grid are attached only for a non-empty list; a
        // null or empty list leaves the RecyclerView with no adapter.
        preferSub?.items?.let {
            if (it.isNotEmpty()) {
                preferSubAdapter.addData(it)
                binding.rvPrefer.adapter = preferSubAdapter
                binding.rvPrefer.layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
            }
        }
    }

    private fun initView() {
        binding.ivBack.setOnClickListener {
            this.finish()
        }

        binding.tvSkip.setOnClickListener {
            // skip is true here, so nothing is stored and the template fields stay out of
            // tracking.
            navigateAfterPrefer(this, from, jumpProvider, true, trackInfo)
            //点击跳过按钮
            EventTracker.with(this).track("template_preference_skip")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setLightMode(this, true)
        // The alpha byte is 03 of ff, so the bar is nearly transparent.
        BarUtils.setStatusBarColor(this, Color.parseColor("#03767676"))
        // Must run before initView and initData, which read binding.
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_prefer_sub) as ActivityPreferSubBinding
        binding.lifecycleOwner = this
        initView()
        initData()
    }

    override fun onResume() {
        // The page name is set before super.onResume.
        AppConfig.setCurrentPage("preference_choose")
        super.onResume()
        showing = true
    }

    override fun onPause() {
        showing = false
        super.onPause()
    }
}
