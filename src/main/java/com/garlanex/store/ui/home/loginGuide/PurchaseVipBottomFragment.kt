/*
 * Shows a floating promotion bar at the bottom of the home screen, built from a SuspendAdv passed
 * in the arguments, with an optional countdown, exposure and click logging, and click routing.
 * newInstance stores the ad in the arguments, and onViewCreated reads it back, styles the timer
 * row and logs the show event. It then picks one of three countdown runnables by countdown_type
 * and posts it to handler. Each run sets remainingMillis and calls renderTimerAndSchedule, which
 * redraws the day, hour, minute and second fields and re-posts the runnable every second until the
 * time is up. onDestroyView removes the pending runnable so no tick touches a destroyed view.
 */
package com.garlanex.store.ui.home.loginGuide

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.common.base.AppConfig
import com.common.base.ClickTracker
import com.common.base.LogIdProvider.InstanceIdHelper
import com.common.base.MakaLogEventBean
import com.common.base.MakaLogManagerNew
import com.common.base.RefTracker
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.google.android.material.imageview.ShapeableImageView
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.store.R
import com.garlanex.store.SuspendAdv
import com.garlanex.store.event.CountdownFinishEvent
import com.garlanex.store.event.CouponCodeEvent

import com.common.base.log.EventTracker

import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.json.JSONObject

//首页门店底部悬浮引导框
class PurchaseVipBottomFragment: Fragment(){

    /**
     * Filled from the arguments in onViewCreated; its two colour fields are rewritten there before
     * any tick reads them.
     */
    private var suspendAdv: SuspendAdv? = null

    // 跳转服务
    private val jumpProviderLazy = lazy(LazyThreadSafetyMode.NONE) {
        // Built on first access through resolveJumpProvider; with LazyThreadSafetyMode.NONE that
        // first access is not synchronized, so it must happen on one thread; here only the click
        // listener, on the main thread, reaches it.
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }

    /**
     * 倒计时剩余时间（毫秒）
     */
    private var remainingMillis: Long = 0L

    private var disposable: Disposable? = null

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs the
     * fragment, so every countdown tick runs on that thread.
     */
    val handler: Handler = MessageHandler()
    /**
     * Set in onViewCreated only for the three known countdown types; it stays null otherwise, so
     * nothing is posted and onDestroyView has nothing to remove.
     */
    var countdownTask: Runnable? = null

    companion object {
        const val DATA_KEY = "data"

        @JvmStatic
        fun newInstance(suspendAdv: SuspendAdv): PurchaseVipBottomFragment {
            // The ad travels as a Serializable under the key suspendAdv, the same key
            // onViewCreated reads back, so the two must stay in step.
            val fragment =  PurchaseVipBottomFragment()
            val bundle = Bundle().apply {
                putSerializable("suspendAdv", suspendAdv)
            }
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Adds no message handling of its own; the fragment only posts Runnables to it.
     */
    private class MessageHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflating with a null parent means the layout_* attributes on the layout's root are not
        // applied against the container.
        val view = layoutInflater.inflate(R.layout.store_pop_vip_purchase, null)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the tick loop: renderTimerAndSchedule calls requireView(), which throws once the
        // view is gone, so the pending runnable must be dropped here.
        countdownTask?.let { handler.removeCallbacks(it) }

    }

    override fun onResume() {
        super.onResume()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores the ad that newInstance stored under the same key.
        suspendAdv = arguments?.get("suspendAdv") as SuspendAdv

        // Milliseconds in a day: 60 000 × 60 × 24 = 86 400 000.
        val oneDayTime = 60 * 1000.toLong() * 60 * 24
        //倒计时类型为空或none时隐藏倒计时
        if (suspendAdv?.countdown_type.isNullOrEmpty() || suspendAdv?.countdown_type == "none") {
            // INVISIBLE rather than GONE keeps the row's space in the layout.
            requireView().findViewById<LinearLayout>(R.id.ll_count_timer).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_count_timer).visibility = View.VISIBLE
            // Colour normalization: an empty value becomes #FF0000, a missing # is prefixed, and
            // anything still shorter than seven characters falls back to #FF0000; e.g. 00FF00
            // becomes #00FF00, while F00 becomes #F00 and then #FF0000.
            if (suspendAdv?.count_down_font_color.isNullOrEmpty()) {
                suspendAdv?.count_down_font_color = "#FF0000"
            } else {
                if (!suspendAdv?.count_down_font_color!!.startsWith("#")) {
                    suspendAdv?.count_down_font_color = "#" + suspendAdv?.count_down_font_color
                }
                if (suspendAdv?.count_down_font_color!!.length < 7) {
                    suspendAdv?.count_down_font_color = "#FF0000"
                }
            }
            requireView().findViewById<TextView>(R.id.tv_countdown_title).setTextColor(Color.parseColor(suspendAdv?.count_down_font_color))
            requireView().findViewById<TextView>(R.id.tv_timer_dot_1).setTextColor(Color.parseColor(suspendAdv?.count_down_font_color))
            requireView().findViewById<TextView>(R.id.tv_timer_dot_2).setTextColor(Color.parseColor(suspendAdv?.count_down_font_color))
            requireView().findViewById<TextView>(R.id.tv_timer_dot_3).setTextColor(Color.parseColor(suspendAdv?.count_down_font_color))
            // The digit colour goes through the same normalization as the title colour above.
            if (suspendAdv?.count_down_num_color.isNullOrEmpty()) {
                suspendAdv?.count_down_num_color = "#FF0000"
            } else {
                if (!suspendAdv?.count_down_num_color!!.startsWith("#")) {
                    suspendAdv?.count_down_num_color = "#" + suspendAdv?.count_down_num_color
                }
                if (suspendAdv?.count_down_num_color!!.length < 7) {
                    suspendAdv?.count_down_num_color = "#FF0000"
                }
            }
            requireView().findViewById<TextView>(R.id.tv_timer_1).setTextColor(Color.parseColor(suspendAdv?.count_down_num_color))
            requireView().findViewById<TextView>(R.id.tv_timer_2).setTextColor(Color.parseColor(suspendAdv?.count_down_num_color))
            requireView().findViewById<TextView>(R.id.tv_timer_3).setTextColor(Color.parseColor(suspendAdv?.count_down_num_color))

            // remainingMillis is still 0 here, so the day field shows 00 until the first tick
            // redraws it; hour holds whole days, not hours.
            val hour = (remainingMillis / oneDayTime).toInt()
            // 展示天数
            requireView().findViewById<TextView>(R.id.tv_timer_0).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_timer_dot_0).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_timer_0).setTextColor(Color.parseColor(suspendAdv?.count_down_num_color))
            requireView().findViewById<TextView>(R.id.tv_timer_dot_0).setTextColor(Color.parseColor(suspendAdv?.count_down_font_color))
            // Pads to two digits; 100 or more days show three digits.
            if (hour < 10) {
                requireView().findViewById<TextView>(R.id.tv_timer_0).text = "0${hour}"
            } else {
                requireView().findViewById<TextView>(R.id.tv_timer_0).text = "${hour}"
            }
        }


        //曝光埋点
        val jsonObject = JSONObject()
        // The show event goes to EventTracker, then the refMap goes to MakaLogManagerNew; the
        // click listener below sends the same fields with click values.
        jsonObject.put("resource_alias", "app_float_guide_v1")
        jsonObject.put("site_id", "app_float_guide_v1")
        val resourceId = suspendAdv?.resource_id ?: ""
        jsonObject.put("resource_id", resourceId)
        jsonObject.put("site_name", "首页悬浮引导栏")
        EventTracker.track("resource_show", jsonObject)

        MakaLogEventBean("show", "resource", "app_float_guide_v1", "", "home", "home", "url", suspendAdv?.link_url, resource_id = suspendAdv?.resource_id)

        //埋点上报注册
        val refMap = mutableMapOf<String, String?>()
        refMap["event_type"] = "show"
        refMap["page_type"] = "site_channel"
        refMap["page_id"] = ""
        refMap["parent_type"] = "site_channel"
        refMap["parent_id"] = ""
        refMap["object_type"] = "home_float_banner"
        refMap["object_id"] = "${suspendAdv?.resource_id}"
        refMap["object_order"] = "0"
        // page_inst_id and parent_inst_id both take the site_channel instance id.
        refMap["page_inst_id"] = InstanceIdHelper.getInstance().getInstId("site_channel")
        refMap["parent_inst_id"] = InstanceIdHelper.getInstance().getInstId("site_channel")
        refMap["object_inst_id"] = suspendAdv?.object_inst_id
        refMap["event_id"] = suspendAdv?.event_id
        MakaLogManagerNew.logNew(refMap)


        // Only 24_hours, validity_date and limiting_time create a countdown task; any other
        // non-empty type leaves the styled timer row visible at 00 and never ticks it.
        if (suspendAdv?.countdown_type == "24_hours") {
            // 今天24时0分0秒时间
            val todayCalendar = Calendar.getInstance()
            // With the default lenient Calendar, HOUR_OF_DAY 24 rolls forward to midnight at the
            // end of today, and milliseconds keep their current value. The calendar is fixed once,
            // so after that midnight the remaining time goes negative and the countdown ends.
            todayCalendar.set(Calendar.HOUR_OF_DAY, 24)
            todayCalendar.set(Calendar.MINUTE, 0)
            todayCalendar.set(Calendar.SECOND, 0)

            // Counts to the earlier of today's midnight and end_time; end_time is in seconds,
            // hence the × 1000. E.g. with midnight 6 h away and end_time 2 h away, the 2 h target
            // wins.
            countdownTask = object : Runnable {
                override fun run() {
                    // 判断是否已超出结束时间
                    if (todayCalendar.time.time > suspendAdv?.end_time!! * 1000) {
                        // 超出计算结束日期时间之间差
                        remainingMillis = suspendAdv?.end_time!! * 1000 - System.currentTimeMillis()
                    } else { // 未超出计算今天24时00分0秒时间
                        // 剩余时间
                        remainingMillis = todayCalendar.time.time - System.currentTimeMillis()
                    }
                    // Passes itself so renderTimerAndSchedule can re-post the same runnable.
                    renderTimerAndSchedule(this)
                }
            }
        } else if (suspendAdv?.countdown_type == "validity_date") {
            // Counts straight to end_time, in seconds scaled to milliseconds, whatever the day.
            countdownTask = object : Runnable {
                override fun run() {
                    // 计算当前时间与结束日期时间之差
                    remainingMillis = suspendAdv?.end_time!! * 1000 - System.currentTimeMillis()
                    renderTimerAndSchedule(this)
                }
            }
        } else if (suspendAdv?.countdown_type == "limiting_time") {
            // count_down_limiting_time is a duration in seconds. The end moment is persisted under
            // bottom_limit_end_time so a recreated view resumes the same countdown.
            val countdownMillis = suspendAdv?.count_down_limiting_time
            val date = Date(System.currentTimeMillis())
            // A date stamp at day resolution, compared with bottom_limit_date to detect a new day.
            val curTimes = SimpleDateFormat("yyyy年MM月dd日").format(date) // 当前时间
            val lastTimes = SPUtils.getInstance().getString("bottom_limit_date","")
            // Until AppConfig reports the countdown as started, any stored end time is discarded
            // and a fresh one is computed below.
            if(!AppConfig.isBottomLimitStarted()){
                // 限时倒计时未开始时重置结束时间
                SPUtils.getInstance().put("bottom_limit_end_time", 0L)
            }
            // A new day also resets the end time, records today's stamp and reopens the bar by
            // clearing the closed flag.
            if(lastTimes != curTimes){
                // 日期变化时重置结束时间和日期
                SPUtils.getInstance().put("bottom_limit_end_time", 0L)
                SPUtils.getInstance().put("bottom_limit_date", curTimes)
                AppConfig.setBottomFloatClosed(false)
            }

            var countdownEnd = SPUtils.getInstance().getLong("bottom_limit_end_time", 0.toLong())
            if(countdownEnd == 0.toLong()) { // 未记录结束时间时重新计算
                // E.g. a limit of 600 s at time T stores T + 600 000; recreating the view 120 s
                // later reads that back and shows 480 000 ms left.
                countdownEnd = System.currentTimeMillis() + countdownMillis!! * 1000
            }
            SPUtils.getInstance().put("bottom_limit_end_time", countdownEnd)


            countdownTask = object : Runnable {
                override fun run() {
                    // 计算当前时间与结束日期时间之差
                    remainingMillis = countdownEnd - System.currentTimeMillis()
                    renderTimerAndSchedule(this)
                }
            }
            // Marks the limited countdown as started, so later views on the same day reuse the
            // stored end time instead of resetting it.
            AppConfig.setBottomLimitStarted(true)
        }
        // Runs the first tick right away; later ticks come from the postDelayed in
        // renderTimerAndSchedule.
        countdownTask?.let {  handler.post(it)}

        // 关闭按钮
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // Hides only the content, and the countdown runnable keeps being posted. The
            // limiting_time branch clears the closed flag again on a new day.
            requireView().findViewById<ConstraintLayout>(R.id.cl_content).visibility = View.GONE
            AppConfig.setBottomFloatClosed(true)
        }

        // 点击事件
        requireView().findViewById<ConstraintLayout>(R.id.cl_content).setOnClickListener{
            // The source page and module are set before any of the routing below runs.
            ClickTracker.setSourcePage("home")
            ClickTracker.setSourceModule("home_bottom_activity")

            //点击埋点
            val jsonObject = JSONObject()
            jsonObject.put("resource_alias", "app_float_guide_v1")
            val resourceId = suspendAdv?.resource_id ?: ""
            jsonObject.put("resource_id",resourceId)
            jsonObject.put("site_id", "app_float_guide_v1")
            jsonObject.put("site_name", "首页悬浮引导栏")
            EventTracker.track("resource_click", jsonObject)

            MakaLogEventBean("click", "resource", "app_float_guide_v1", "", "home", "home", "url", suspendAdv?.link_url, resource_id = suspendAdv?.resource_id)

            //注册埋点
            RefTracker.setRefPageType("site_channel")
            RefTracker.setRefPageId("")
            RefTracker.setRefObjectId("${suspendAdv?.resource_id}")
            RefTracker.setRefObjectType("home_float_banner")
            val refMap = mutableMapOf<String, String?>()
            refMap["event_type"] = "click"
            refMap["page_type"] = "site_channel"
            refMap["page_id"] = ""
            refMap["parent_type"] = "site_channel"
            refMap["parent_id"] = ""
            refMap["object_type"] = "home_float_banner"
            refMap["object_id"] = "${suspendAdv?.resource_id}"
            refMap["object_order"] = "0"
            refMap["page_inst_id"] = InstanceIdHelper.getInstance().getInstId("site_channel")
            refMap["parent_inst_id"] = InstanceIdHelper.getInstance().getInstId("site_channel")
            refMap["object_inst_id"] = suspendAdv?.object_inst_id
            refMap["event_id"] = suspendAdv?.event_id
            MakaLogManagerNew.logNew(refMap)

            // url and activity share routing. A link containing vipactivity, case-insensitively,
            // opens the VIP page, passing false when it also contains is_super and true otherwise;
            // other links go to showMessage.
            if (suspendAdv?.click_type == "url" || suspendAdv?.click_type == "activity") {
                if (suspendAdv?.link_url!!.lowercase().contains("vipactivity")) {
                    if (suspendAdv?.link_url!!.lowercase().contains("is_super")) { // 超级会员活动页
                        resolveJumpProvider().openPageWithJsonTail(requireContext(), false, "home_bottom_float_dialog", null, null)
                    } else { // 会员活动页
                        resolveJumpProvider().openPageWithJsonTail(requireContext(), true, "home_bottom_float_dialog", null, null)
                    }
                } else {
                    suspendAdv?.link_url?.let { it1 -> resolveJumpProvider().showMessage(requireContext(), it1) }
                }
            } else if (suspendAdv?.click_type == "search") {
                // search hands link_url to showMessage the same way; any click_type other than the
                // four handled here only logs.
                suspendAdv?.link_url?.let { it1 -> resolveJumpProvider().showMessage(requireContext(), it1) }
            } else if (suspendAdv?.click_type == "coupon_code") { //优惠券码
                // Posts the link, or an empty string when it is null, for whoever handles coupon
                // codes.
                CoreEventBus.getInstance().post(CouponCodeEvent(suspendAdv?.link_url ?: ""))
            }
        }
        // 背景加载
        Glide.with(requireActivity())
            .load(suspendAdv?.image_url)
            .into(requireView().findViewById<ShapeableImageView>(R.id.iv_bg))
    }

    /**
     * 刷新倒计时显示，1秒后再次执行任务；倒计时结束时发送结束事件
     */
    private fun renderTimerAndSchedule(runnable: Runnable) {
        // Called once per tick with the runnable to re-post; once the time is up it returns
        // without re-posting, so the loop ends there.
        val oneDayTime = 60.toLong() * 60 * 24 * 1000 // 24 * 60 分钟 * 60 秒 * 1000 => 1 天
        val hourTime = 1000.toLong() * 60 * 60// 小时
        val minuteTime = 1000.toLong() * 60// 分钟

        // Zero or negative remaining time posts CountdownFinishEvent once and stops the loop.
        if (remainingMillis <= 0) {
            CoreEventBus.getInstance().post(CountdownFinishEvent())
            return
        }

        // 天数
        val hour = (remainingMillis / oneDayTime).toInt()
        // 展示天数
        requireView().findViewById<TextView>(R.id.tv_timer_0).visibility = View.VISIBLE
        // The day fields get their visibility and colours again on every tick.
        requireView().findViewById<TextView>(R.id.tv_timer_dot_0).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_timer_0).setTextColor(Color.parseColor(suspendAdv?.count_down_num_color))
        requireView().findViewById<TextView>(R.id.tv_timer_dot_0).setTextColor(Color.parseColor(suspendAdv?.count_down_font_color))
        if (hour < 10) {
            requireView().findViewById<TextView>(R.id.tv_timer_0).text = "0${hour}"
        } else {
            requireView().findViewById<TextView>(R.id.tv_timer_0).text = "${hour}"
        }

        // 小时
        val hour1 = ((remainingMillis - (hour * oneDayTime)) / hourTime).toInt()
        // Each unit is what is left after removing the larger units, truncated; e.g. 90 061 000 ms
        // gives 1 day, then 3 661 000 gives 1 h, 61 000 gives 1 min and 1 000 gives 1 s, shown as
        // 01 01 01 01.
        val hourStr: String
        hourStr = if (hour1 < 10) {
            "0${hour1}"
        } else {
            "${hour1}"
        }

        // 分钟
        val minute = ((remainingMillis - (hour * oneDayTime) - (hour1 * hourTime)) / minuteTime).toInt()
        val minuteStr: String
        minuteStr = if (minute < 10) {
            "0${minute}"
        } else {
            "${minute}"
        }

        // 秒
        val second = ((remainingMillis - (hour * oneDayTime) - (hour1 * hourTime) - (minute * minuteTime)) / 1000).toInt()
        // Seconds truncate, so 1 999 ms left still reads 01.
        val secondStr: String
        secondStr = if (second < 10) {
            "0${second}"
        } else {
            "${second}"
        }

        // 赋值显示文本
        requireView().findViewById<TextView>(R.id.tv_timer_1).text = hourStr
        requireView().findViewById<TextView>(R.id.tv_timer_2).text = minuteStr
        requireView().findViewById<TextView>(R.id.tv_timer_3).text = secondStr
        // Re-posts about one second later. Each tick recomputes from the clock, so a late tick
        // does not make the display drift.
        handler.postDelayed(runnable, 1000)
    }

    /**
     * 获取跳转服务
     */
    private fun resolveJumpProvider(): JumpProvider {
        // The first call builds the provider through the router; later calls reuse it.
        return jumpProviderLazy.value
    }

}
