/*
 * Shows a three-column grid of top-level industry choices fetched from the view model, and routes
 * the user onward based on the tapped item. onCreate binds the layout, wires the skip button,
 * reads the caller's origin, starts the fetch and logs a page view, in that order. Items with
 * children open PreferSubActivity for a second level. Leaf items are posted and saved at once, and
 * the user leaves through navigateAfterPrefer. The origin string and one shared PreferTrackInfo
 * are passed to every navigation call.
 */
package com.garlanex.preferNew

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.common.base.AppConfig
import com.common.base.log.EventTracker
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.core.statusbar.StatusBarUtil
import com.garlanex.preferNew.bean.PreferTrackInfo
import com.garlanex.preferNew.databinding.ActivityPreferMainBinding
import kotlinx.coroutines.launch
import org.json.JSONObject

class PreferActivity : AppCompatActivity() {

    /**
     * Resolved through the router on first use. The cast throws if the route returns another type.
     */
    private val jumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }

    private val viewModel: PreferViewModel by viewModels { PreferViewModelFactory() }

    /**
     * Stays empty until initData reads the extra, and is also empty when the extra is absent.
     */
    private var from = ""

    private lateinit var binding: ActivityPreferMainBinding

    //编辑-首屏-画像
    private var trackInfo = PreferTrackInfo()

    //页面展现日志打点
    private fun trackPageShow(){
        val log = JSONObject()
        log.put("setupOrigin", from)
        val hashMap: HashMap<String, String> = HashMap()
        // Copies every JSON key into a string map, so the event carries only setupOrigin.
        log.keys().forEach { hashMap[it] = log.optString(it) }
        EventTracker.with(this).trackWithParams("template_preference_show", hashMap)
    }

    private fun initData() {
        from = intent.getStringExtra("bundle_from") ?: ""

        val adapter = PreferMainAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            // Set before branching, so both the sub-screen and the exit path receive the chosen
            // first-level name.
            trackInfo.template_preference_1 = item.name
            // 首选行业一级选项点击
            if (item.has_children) {
                // 点击行业一级选项
                SPUtils.getInstance().put("first_industry", item.name)
                // 埋点
                val hashMap: HashMap<String, String> = HashMap()
                hashMap["first_industry"] = item.name
                EventTracker.with(this).trackWithParams("template_preference_choose", hashMap)
                // Only the parent's id is passed; the second level is chosen on the sub-screen.
                PreferSubActivity.start(this, from, item.id, trackInfo)
            } else {
                // 点击行业末级选项: 跳转上传埋点
                PreferSubActivity.postPreferToServer(item.id, item.name)
                SPUtils.getInstance().put("first_industry", item.name)
                // Clears any second level saved earlier, because a leaf choice has no second
                // level.
                SPUtils.getInstance().put("second_industry", "")
                //埋点 一级选项
                val hashMap: HashMap<String, String> = HashMap()
                hashMap["first_industry"] = item.name
                EventTracker.with(this).trackNow("template_preference_choose", hashMap)
                //跳转逻辑
                PreferSubActivity.navigateAfterPrefer(
                    this,
                    from,
                    jumpProvider,
                    false,
                    trackInfo
                )
            }

        }

        // Runs in the activity's lifecycle scope, so the fetch is cancelled if the activity is
        // destroyed.
        lifecycleScope.launch {
            val bean = viewModel.getMainPrefer()
            // For a null bean, null items or an empty list, no adapter or layout manager is set
            // and the grid stays blank. The later double-bang calls rely on this check.
            if (!bean?.items.isNullOrEmpty()) {
                adapter.addData(bean!!.items!!)
                binding.rvPrefer.adapter = adapter
                binding.rvPrefer.layoutManager = GridLayoutManager(this@PreferActivity, 3, GridLayoutManager.VERTICAL, false)
            }
        }
    }
    companion object {
        @JvmStatic
        fun launch(context: Context, from: String) {
            val intent = Intent(context, PreferActivity::class.java)
            intent.putExtra("bundle_from", from)
            context.startActivity(intent)
        }
    }

    private fun initView() {
        binding.tvSkip.setOnClickListener {
            // The true flag marks this as the skip path; the item clicks pass false.
            PreferSubActivity.navigateAfterPrefer(
                this,
                from,
                jumpProvider,
                true,
                trackInfo
            )
            EventTracker.with(this).track("template_preference_skip")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setLightMode(this, true)
        BarUtils.setStatusBarColor(this, Color.parseColor("#03767676"))
        // Must come before initView and initData, which use the lateinit binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_prefer_main)
        binding.lifecycleOwner = this
        initView()
        initData()
        // Runs after initData so that from already holds the intent extra when logged.
        trackPageShow()
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so the page name is restored after returning from screens opened
        // here.
        AppConfig.setCurrentPage("preference_choose")
    }

}
