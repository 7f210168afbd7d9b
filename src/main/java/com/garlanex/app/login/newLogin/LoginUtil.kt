/*
 * Drives the login entry flow. openLogin calls back at once for a logged-in user; otherwise it
 * opens either the one-step JVerification auth page or LoginActivity, based on the last login
 * source saved in preferences. startOneStepLogin logs page and show events and builds the auth
 * page with custom views. It tracks the privacy checkbox through auth page events and, on a token
 * result, logs in through DefaultUserRepo. After that login it binds crash and push identity,
 * saves the last login info and opens home. The singleton keeps shared state in otherLoginView,
 * hintView and privacyChecked, which each startOneStepLogin call rebuilds, so the popup and
 * visibility toggles act on the views of the latest auth page.
 */
package com.garlanex.app.login.newLogin

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.LoginSettings
import cn.jiguang.verifysdk.api.VerifyListener

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.common.base.AppConfig
import com.common.base.LogIdProvider
import com.common.base.MakaLogManagerNew
import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.common.net.ApiClient
import com.garlanex.app.JumpUtil
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.presenter.login.UserManager
import com.garlanex.app.push.PushApi
import com.garlanex.app.push.bean.TagAndAliasModel
import com.garlanex.app.store.event.LoginStatusEvent
import com.garlanex.app.store.ui.activity.CommonWebViewActivity
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.app.util.event.EventBus as EventDispatcher
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.core.EventBus as CoreBus
import com.garlanex.store.ui.dialog.HomePopupGate
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.LoginRequest
import com.garlanex.user.data.user.LoginSource
import com.garlanex.user.data.user.PhoneLoginRequest
import com.garlanex.user.db.bean.LoginModel
import com.tencent.bugly.crashreport.CrashReport

import com.common.base.log.EventTracker

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

import org.json.JSONObject

@SuppressLint("LogNotTimber")
object LoginUtil {

    private val TAG = "LoginUtil"

    /**
     * These point to the overlay and hint views of the most recent auth page.
     * createOtherWaysOverlay and createHintView replace them on every startOneStepLogin, and the
     * setters below can swap them for other views.
     */
    private var otherLoginView: TextView? = null
    private var hintView: TextView? = null

    /**
     * Mirrors the auth page privacy checkbox. It is set from the checked argument or false at
     * start, then set to true or false by auth page events 6 and 7. It also seeds setPrivacyState.
     */
    private var privacyChecked = false

    /**
     * SPUtils returns an empty string when the key was never written, and openLogin treats that as
     * no previous login.
     */
    fun getLastLoginSource(): String = SPUtils.getInstance().getString("last_login_source")

    /**
     * Portrait and name are the thumb and nickname of the last LoginRequest passed to
     * saveLastLoginInfo.
     */
    fun getLastLoginPortrait(): String = SPUtils.getInstance().getString("last_login_portrait")

    fun getLastLoginName(): String = SPUtils.getInstance().getString("last_login_name")

    /**
     * 创建返回按钮
     */
    private fun createBackButton(context: Context): ImageView {
        // A 20dp square icon placed 20dp from the top and left edges of its RelativeLayout parent.
        val layoutParams = RelativeLayout.LayoutParams(SizeUtils.dp2px(20f), SizeUtils.dp2px(20f))
        layoutParams.setMargins(SizeUtils.dp2px(20f), SizeUtils.dp2px(20f), 0, 0)
        val mBackButton = ImageView(context)
        mBackButton.setImageResource(R.mipmap.ic_editor_toolbar_back)
        mBackButton.layoutParams = layoutParams
        return mBackButton
    }

    /**
     * 帮助按钮
     */
    private fun createHelpView(context: Context): TextView {
        // Centred at the bottom, 50dp up. It is the lowest of the bottom-aligned views, below the
        // hint view at 85dp and the register hint at 110dp.
        val layoutParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutParams.setMargins(0, 0, 0, SizeUtils.dp2px(50f))
        val mHelpView = TextView(context)
        mHelpView.setTextColor(Color.parseColor("#187CEA"))
        mHelpView.text = "需要帮助"
        mHelpView.textSize = 12f
        mHelpView.layoutParams = layoutParams
        return mHelpView
    }

    /**
     * 注册提示
     */
    private fun createRegisterHintView(context: Context): TextView {
        val layoutParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.setMargins(0, 0, 0, SizeUtils.dp2px(110f))
        val mRegisterHintView = TextView(context)
        mRegisterHintView.setTextColor(Color.parseColor("#888888"))
        mRegisterHintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f)
        mRegisterHintView.text = "未注册手机验证后自动注册Acme账号"
        mRegisterHintView.layoutParams = layoutParams
        return mRegisterHintView
    }

    /**
     * 其他登录方式
     */
    private fun createOtherWaysLabel(context: Context): TextView {
        val layoutParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // Sits 310dp from the top, below the overlay band that createOtherWaysOverlay places at
        // 240dp to 290dp.
        layoutParams.setMargins(0, SizeUtils.dp2px(310f), 0, 0)
        val view = TextView(context)
        view.setTextColor(Color.parseColor("#666666"))
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
        view.text = "其他登录方式"
        view.layoutParams = layoutParams
        return view
    }

    /**
     * 其他登录方式,蒙层
     */
    private fun createOtherWaysOverlay(context: Context): TextView {
        // A transparent, textless strip: full width, 50dp tall, 240dp from the top. While visible
        // it catches taps in that band and shows the agreement popup. Its reference is stored so
        // its visibility can follow the checkbox.
        val layoutParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(50f))
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutParams.setMargins(0, SizeUtils.dp2px(240f), 0, 0)

        otherLoginView = TextView(context)
        otherLoginView?.layoutParams = layoutParams
        otherLoginView?.setTextColor(Color.parseColor("#666666"))
        otherLoginView?.setBackgroundColor(Color.TRANSPARENT)
        return otherLoginView!!
    }

    /**
     * 提示先勾选协议
     */
    private fun showAgreementPopup(context: Context) {
        val tv = TextView(context)
        tv.text = "请勾选同意后再进行登录  "
        val popWin = PopupWindow(tv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tv.setPadding(20, 10, 0, 24)
        tv.setTextColor(Color.WHITE)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        tv.background = context.resources.getDrawable(R.drawable.pop_1)
        // Touches outside the popup can close it before the timer fires.
        popWin.isOutsideTouchable = true
        // The popup is placed from hintView's screen position, 10px to the left and raised by the
        // sw_px_44 dimension, so it appears just above the hint view.
        val location = IntArray(2)
        hintView?.getLocationOnScreen(location)
        popWin.animationStyle = R.style.popwin_anim_style
        popWin.showAtLocation(hintView, Gravity.NO_GRAVITY, location[0] - 10, location[1] - context.resources.getDimensionPixelOffset(R.dimen.sw_px_44))
        // The dismiss is posted on hintView, so it runs 2000 ms later on that view's message
        // queue.
        hintView?.postDelayed({ popWin.dismiss() }, 2000)
    }

    /**
     * 底部提示
     */
    private fun createHintView(context: Context): TextView {
        val layoutParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        // The left margin is 60 raw pixels while the bottom margin is in dp, so the horizontal
        // position changes with screen density.
        layoutParams.setMargins(60, 0, 0, SizeUtils.dp2px(85f))

        hintView = TextView(context)
        hintView?.setTextColor(Color.parseColor("#888888"))
        hintView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f)
        hintView?.setBackgroundColor(Color.TRANSPARENT)
        // Two spaces give the view a measurable size to anchor the popup while showing nothing.
        hintView?.text = "  "
        hintView?.layoutParams = layoutParams
        return hintView!!
    }

    @JvmStatic
    @JvmOverloads
    fun openLogin(context: FragmentActivity, from: String, function: (() -> Unit)? = {}) {

        // A logged-in user gets the callback at once and sees no login UI.
        val live = DefaultUserRepo.getInstance().isLogin
        if (live) {
            function?.invoke()
            return
        }

        /**
         * 上次登录方式有值的情况
         */
        if (getLastLoginSource().isNotEmpty()) {
            // Only a previous one-step login leads back to the auth page. Any other saved source
            // opens LoginActivity on its LAST page.
            if (getLastLoginSource() == LoginSource.JVERIFY.source) {
                // If the device cannot use one-step verification, fall back to the phone page.
                if (!JVerificationInterface.checkVerifyEnable(SampleApplication.getInstance())) {
                    openLoginActivity(context, LoginPage.PHONE, function)
                } else {
                    // Every branch below makes the same call with checked false, so privacyChecked
                    // starts false whichever flag is stored.
                    if (SPUtils.getInstance().getBoolean("protocol_checkbox_auto_selected")) {
                        startOneStepLogin(context, false, function)
                    } else {
                        //登录页隐私协议是否勾选
                        if (SPUtils.getInstance().getString("protocoloCheckStatus") == "1") {
                            startOneStepLogin(context, false, function)
                        } else {
                            startOneStepLogin(context, false, function)
                        }
                    }
                }
            } else {
                openLoginActivity(context, LoginPage.LAST, function)
            }
            val unique = JSONObject()
        } else {
            // No source saved in preferences, so the phone page opens.
            openLoginActivity(context, LoginPage.PHONE, function)
        }
    }


    /**
     *   发起一键登录
     */
    fun startOneStepLogin(context: FragmentActivity
                          , checked: Boolean = false
                          , function: (() -> Unit)?
                          , fromPhone: Boolean = false) {
        // Logs a page view for login_page_onestep, then show events for the phonelogin_btn and
        // login objects. map1 and map2 are kept because the click callbacks below reuse them.
        val map = HashMap<String, String>()
        map["event_type"] = ("page_view")
        map["page_type"] = ("login_page_onestep")
        map["page_id"] = ("login_page_onestep")
        map["page_inst_id"] = (LogIdProvider.InstanceIdHelper.getInstance().getPageInstId("login_page_onestep"))
        map["page_inst_id"] = (LogIdProvider.InstanceIdHelper.getInstance().getPageInstId("login_page_onestep"))
        map["pageview_event_id"] = (LogIdProvider.InstanceIdHelper.getInstance().getPageInstId("login_page_onestep"))
        MakaLogManagerNew.logNew(map)

        val map1 = LinkedHashMap<String, String>()
        map1["event_type"] = "show"
        map1["page_type"] = "login_page_onestep"
        map1["page_id"] = "login_page_onestep"

        map1["parent_type"] = ""
        map1["parent_id"] = ""

        map1["object_type"] = "phonelogin_btn"
        map1["object_id"] = ""
        map1["object_inst_id"] = LogIdProvider.InstanceIdHelper.getInstance().getObjectInstId("phonelogin_btn")
        map1["parent_inst_id"] = ""
        map1["event_id"] = LogIdProvider.InstanceIdHelper.getInstance().getEventId("phonelogin_btn")
        map1["page_inst_id"] = LogIdProvider.InstanceIdHelper.getInstance().getPageInstId("login_page_onestep")
        map1["object_order"] = "0"
        MakaLogManagerNew.logNew(map1)

        val map2 = LinkedHashMap<String, String>()
        map2["event_type"] = "show"
        map2["page_type"] = "login_page_onestep"
        map2["page_id"] = "login_page_onestep"

        map2["parent_type"] = ""
        map2["parent_id"] = ""

        map2["object_type"] = "login"
        map2["object_id"] = ""
        map2["object_inst_id"] = LogIdProvider.InstanceIdHelper.getInstance().getObjectInstId("login")
        map2["parent_inst_id"] = ""
        map2["event_id"] = LogIdProvider.InstanceIdHelper.getInstance().getEventId("login")
        map2["page_inst_id"] = LogIdProvider.InstanceIdHelper.getInstance().getPageInstId("login_page_onestep")
        map2["object_order"] = "0"
        MakaLogManagerNew.logNew(map2)

        // Example: with the remember key true and checked true, the box starts checked. With the
        // key false, checked true still leaves privacyChecked false, but overlay visibility below
        // follows checked, not privacyChecked.
        if (SPUtils.getInstance().getBoolean(MakaConfigUtils.protocolRememberKey)) {
            privacyChecked = checked
        } else {
            privacyChecked = false
        }
        val checkedLog = "this.checked $privacyChecked"
        // Each custom view factory here runs anew, replacing the stored otherLoginView and
        // hintView before the visibility and popup code uses them.
        val builder = JVerifyUIConfig.Builder()
                .setNavTransparent(true)
                .setLogoImgPath("icon_login_maka")
                .setLogoWidth(80)
                .setLogoHeight(80)
                .setLogoHidden(false)
                .setLogoOffsetY(64)
                .setLogBtnImgPath("bg_bt_corner_10_blue")
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(-0x1)
                .setLogBtnTextSize(16)
                .setLogBtnWidth(331)
                .setLogBtnHeight(44)
                .setNumberColor(-13421773)
                .setNumFieldOffsetY(180)
                .setNumberSize(20)
                .addCustomView(createRegisterHintView(context), true, null)
                .setAppPrivacyColor(-10066330, -16742960)
                .setUncheckedImgPath("maka_checkbox_unchecked")
                .setCheckedImgPath("maka_checkbox_checked")
                .setPrivacyCheckboxSize(14)
                .setPrivacyOffsetY(80)
                .setPrivacyOffsetX(20)
                .setPrivacyTextSize(12)
                .setPrivacyState(privacyChecked) //设置默认勾选
                .setAppPrivacyOne("用户协议", "https://app.example/member-policy.html")
                .setAppPrivacyTwo("隐私政策", "https://static.example/app_common/privacy-policy.html")
                .addCustomView(createOtherWaysLabel(context), true, object : JVerifyUIClickCallback {
                    // Opens the phone page, which also dismisses the auth page, then logs map1
                    // again as a click. The map is changed in place, so its instance and event IDs
                    // stay the ones made at show time.
                    override fun onClicked(clickedContext: Context?, view: View?) {
                        openLoginActivity(context, LoginPage.PHONE, function)

                        val unique = JSONObject()
                        if(getLastLoginSource() == LoginSource.JVERIFY.source){
                            val oobject = JSONObject()
                        }
                        map1["event_type"] = "click"
                        MakaLogManagerNew.logNew(map1)
                    }
                })
                .addCustomView(createOtherWaysOverlay(context), false, object : JVerifyUIClickCallback {
                    override fun onClicked(clickedContext: Context?, view: View?) {
                        // Reachable only while the overlay is visible, that is, while privacy is
                        // unchecked.
                        LoginUtil.showAgreementPopup(context)
                    }
                })
                .addCustomView(createHelpView(context), true, object : JVerifyUIClickCallback {
                    override fun onClicked(clickedContext: Context?, view: View?) {
                        CommonWebViewActivity.open(context, "https://support.example/products/100000/faqs/10000", "帮助")
                    }
                })
                .addCustomView(createHintView(context), false, null)
                .build()
        // The configuration is applied before loginAuth is called, so the page it opens uses this
        // layout.
        JVerificationInterface.setCustomUIWithConfig(builder)

        // Runs after build, so it acts on the overlay just created.
        if (checked) {
            otherLoginView?.visibility = View.GONE
        } else {
            otherLoginView?.visibility = View.VISIBLE
        }
        val settings = LoginSettings()
        // With auto finish off, the auth page is not closed after a result. The fallback path
        // closes it through openLoginActivity.
        settings.setAutoFinish(false)
        // 60 * 1000 = 60000 ms.
        settings.setTimeout(60 * 1000)
        settings.setAuthPageEventListener(object : AuthPageEventListener() {

            override fun onEvent(code: Int, msg: String) {
                val eventLog = "$msg:$code"
                if (code == 2) {
                    val unique = JSONObject()
                }
                // Codes 6 and 7 flip the tracked checkbox and persist protocoloCheckStatus as 1 or
                // 0. They also hide or show the overlay, so taps in its band reach the page only
                // while checked.
                if (code == 6) {
                    privacyChecked = true
                    SPUtils.getInstance().put("protocoloCheckStatus", "1")
                    otherLoginView?.visibility = View.GONE
                } else if (code == 7) {
                    privacyChecked = false
                    SPUtils.getInstance().put("protocoloCheckStatus", "0")
                    otherLoginView?.visibility = View.VISIBLE
                } else if (code == 8) {
                    val unique = JSONObject()
                    if(getLastLoginSource() == LoginSource.JVERIFY.source){
                        val oobject = JSONObject()
                        oobject.put("loginType", "flash")
                    }
                    // Code 8 logs map2 again as a click, keeping the IDs made at show time.
                    map2["event_type"] = "click"
                    MakaLogManagerNew.logNew(map2)
                }
            }
        })

        JVerificationInterface.loginAuth(context, settings, object : VerifyListener {
            override fun onResult(code: Int, content: String?, operator: String?) {
                val resultLog = "$code:$content"

                // Only code 6000 goes on to a server login, passing content as the request
                // payload. Every other code opens the phone page and tracks the code and message
                // under dev_JVerification_login.
                if (code == 6000) {
                    val loginRequest: LoginRequest = PhoneLoginRequest(LoginSource.JVERIFY.source, content)
                    AppConfig.Companion.getBoolean("log_reg")
                    DefaultUserRepo.getInstance().login(loginRequest)
                            .compose(RxSchedulers.io_main())
                            .subscribe(object : Observer<LoginModel> {

                                override fun onSubscribe(d: Disposable) {

                                }

                                // Order matters here. Saving the JVERIFY source makes the next
                                // openLogin take the one-step branch, and the log_reg flag is
                                // cleared only after LoginResult is posted.
                                override fun onNext(t: LoginModel) {
                                    if (function != null) {
                                        function?.invoke()
                                    }

                                    bindUserIdentity(context)
                                    saveLastLoginInfo(loginRequest)
                                    handleFirstLogin(t)

                                    ToastUtil.showSuccess("登录成功")
                                    JumpUtil().openHome(context)
                                    CoreBus.getInstance().post(LoginResult())
                                    AppConfig.Companion.setLogReg(false)
                                }

                                // Failure only shows a toast; the auth page stays open because
                                // auto finish is off.
                                override fun onError(e: Throwable) {
                                    e.printStackTrace()
                                    ToastUtil.showError("登录失败")
                                }

                                override fun onComplete() {

                                }
                            })
                } else {
                    val s = "code=$code, message=$content"
                    openLoginActivity(context, LoginPage.PHONE, function)

                    val map = HashMap<String, String>()
                    map.put("dev_info", "code=$code, message=$content")
                    EventTracker.track("dev_JVerification_login", map)
                }
            }

        })
    }

    // 绑定用户身份
    fun bindUserIdentity(context: Context) {
        // Tags crash reports with the user ID, then fetches push tags and alias alongside an alias
        // update for loginUid.
        val userManager = UserManager.getInstance()

        // 绑定用户ID
        CrashReport.setUserId(context, userManager.userId)

        val pushApi = ApiClient.getInstance().create(PushApi::class.java)

        // The zip keeps the first source's result and drops the update response. The true argument
        // delays errors until both sources finish. doOnComplete runs only on completion, so an
        // error skips both the analytics login and the LoginStatusEvent post.
        Observable.zip(pushApi.getTagsAndAlias(), pushApi.updateAlias("", DefaultUserRepo.getInstance().loginUid),
                BiFunction<TagAndAliasModel, Any, TagAndAliasModel> { cancel, _ ->
                    cancel
                }, true)
                .compose(RxSchedulers.io_main())
                .doOnComplete {
                    val loginUid = DefaultUserRepo.getInstance().loginUid
                    // Skips analytics login when the uid is null or empty.
                    if (!TextUtils.isEmpty(loginUid)) {
                        EventTracker.onLogin(loginUid!!)
                    }

                    EventDispatcher.getInstance().post(LoginStatusEvent(true))
                }
                .subscribe(object : ResponseObserver<TagAndAliasModel>() {
                    override fun onNext(value: TagAndAliasModel) {
                        val alias = value.alias
                    }

                    override fun onFailure(t: Throwable) {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    // 首次登录
    fun handleFirstLogin(loginModel: LoginModel) {
        // The home popup gate's first-login path runs only when the model marks this as the first
        // login.
        if (loginModel.isFirst) {
            LogUtils.d("第一次登录")
            HomePopupGate.onFirstLogin(SampleApplication.getInstance())
        }
    }

    /**
     * 打开登录页
     */
    fun openLoginActivity(context: FragmentActivity, page: LoginPage = LoginPage.PHONE, function: (() -> Unit)? = {}) {
        // Closes the one-step auth page first, since with auto finish off it would otherwise stay
        // open alongside LoginActivity.
        JVerificationInterface.dismissLoginAuthActivity()
        LoginActivity.start(context, "from", page)

    }

    /**
     * Lets other code replace the anchor that showAgreementPopup positions against.
     */
    fun setHintView(hintView: TextView?) {
        LoginUtil.hintView = hintView
    }

    fun getHintView(): TextView? {
        return hintView
    }

    /**
     * Replaces the view whose visibility the auth page events 6 and 7 toggle, since the listener
     * reads this field when each event arrives.
     */
    fun setOtherLoginView(otherLoginView: TextView?) {
        LoginUtil.otherLoginView = otherLoginView
    }

    fun getOtherLoginView(): TextView? {
        return otherLoginView
    }

    /**
     * Writes the three keys the getLastLogin getters read. The stored source decides which branch
     * openLogin takes next time.
     */
    fun saveLastLoginInfo(loginRequest: LoginRequest) {
        SPUtils.getInstance().put("last_login_source", loginRequest.source)
        SPUtils.getInstance().put("last_login_portrait", loginRequest.thumb)
        SPUtils.getInstance().put("last_login_name", loginRequest.nickname)
    }
}
