package com.garlanex.app.splash

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.common.base.log.EventTracker
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.RequestCallback
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.common.base.AppConfig
import com.common.base.LogEventReporter
import com.common.base.MakaLogEventBean
import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.common.base.utils.SystemUtil
import com.common.core.storage.LocalStore
import com.common.core.util.ScreenUtils
import com.common.core.util.AppProcessUtil
import com.common.net.ApiClient
import com.garlanex.app.JumpUtil
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.common.mission.AttributionTracker
import com.garlanex.app.login.newLogin.LoginPage
import com.garlanex.app.login.newLogin.LoginUtil
import com.garlanex.app.main.MainActivity
import com.garlanex.app.push.PushApi
import com.garlanex.app.push.bean.TagAndAliasModel
import com.garlanex.app.presenter.login.UserManager
import com.garlanex.app.splash.data.ResourceDataCotnent
import com.garlanex.app.store.event.LoginStatusEvent
import com.garlanex.app.util.LogUtil
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.app.util.crypto.HashUtils
import com.garlanex.app.util.display.DensityUtil
import com.garlanex.app.util.event.EventBus
import com.garlanex.app.util.prefs.PreferenceStore
import com.garlanex.core.app.AppContextHolder
import com.garlanex.core.base.BaseActivity
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.core.util.ChannelUtil
import com.garlanex.core.device.DeviceInfo
import com.garlanex.store.HomeActivityConfigInfo
import com.garlanex.store.data.StoreService
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.LoginSource
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.splash_activity.*
import org.json.JSONException
import org.json.JSONObject

/**
 * Entry screen that decides where a cold start goes next. onCreate may show a cached ad image with
 * a countdown, or a privacy-protocol dialog, and every path ends in routeToNextPage. That method
 * starts the login flow or MainActivity and then finishes this activity. Several triggers can fire
 * here (countdown end, skip tap, image tap, config event, 3-second timeout), so the fields below
 * hold the disposables and flags that keep routing from happening twice or after destruction.
 */
class SplashActivity : BaseActivity() {

    /**
     * Nothing in this class assigns it, so checkFirstDownload only reaches onFirstDownload when
     * some other code sets it.
     */
    private var firstDownloadListener: FrameProvider? = null
    /**
     * Replaced with a new instance on every recordAttribution call and used only inside that call.
     */
    private var attributionTracker: AttributionTracker? = null
    /**
     * Set by startCountdown. It is disposed on skip, on image click and in onDestroy, so that
     * doOnComplete cannot call routeToNextPage a second time or after the activity is gone.
     */
    private var countdownDisposable: Disposable? = null
    /**
     * Becomes true only once showSplashAd has a non-empty image. finishWithTransition reads it to
     * choose the exit animation.
     */
    private var showingAd: Boolean = false
    /**
     * Subscription to SplashEvent, created only when the protocol is not yet agreed and the AB
     * request has not finished. It is disposed in onDestroy.
     */
    private var configDisposable: Disposable? = null
    /**
     * Created on the thread that builds the activity, which is the main thread, so the delayed
     * runnable runs on the UI thread.
     */
    private val navigationHandler = Handler()
    /**
     * Fallback posted with a 3000 ms delay in onCreate. It calls the same guarded method as the
     * SplashEvent subscription, so whichever arrives first does the work.
     */
    private val navigationTimeout = Runnable { checkProtocolThenNavigate() }
    /**
     * Set to true on the first entry into checkProtocolThenNavigate. Later calls from the event or
     * the timeout return at once.
     */
    var navigationStarted: Boolean = false // 防止重复路由导航

    private var tag = "SplashActivity"

    /**
     * 厂商渠道Logo的资源 Map
     */
    private val channelLogos = HashMap<String, Int>()

    /**
     * 华为应用市场分发数据统计的Content Provider
     */
    private val attributionUri: String = "content://com.huawei.appmarket.commondata/item/5"

    /**
     * Fills channelLogos when the activity is constructed. Only the channels listed here can ever
     * show a logo in showChannelLogo.
     */
    init {

        // 添加对渠道和对应图片资源ID到 Map 中
        channelLogos["pp"] = R.drawable.maka_start_pp_wdj
        channelLogos["sogou"] = R.drawable.maka_start_sogou

    }

    /**
     * Reads the flag with a default of true, so the listener is notified on the first run only.
     * The flag is then stored as false, and later runs skip the block.
     */
    private fun checkFirstDownload() {
        if (PreferenceStore.getBoolean(
                        this, "is_first_download",
                        true)) {
            firstDownloadListener?.onFirstDownload()
            PreferenceStore.putBoolean(this,
                    "is_first_download", false)
        }
    }


    /**
     * Looks up the build channel in channelLogos and shows the matching drawable. An empty or
     * unknown channel keeps the sentinel -1 and leaves the view hidden. For example, channel
     * "sogou" maps to its drawable id, which is positive, so the logo becomes visible.
     */
    private fun showChannelLogo() {
        val channel = ChannelUtil.getChannel(this)
        var logoRes: Int? = -1
        if (!TextUtils.isEmpty(channel)) {
            if (channelLogos.containsKey(channel)) {
                logoRes = channelLogos[channel]
            }
        }

        // The map lookup returns Int?, so null is checked along with the -1 sentinel before the id
        // is used.
        if (logoRes != null && logoRes > 0) {
            channelLogo.setImageResource(logoRes)
            channelLogo.visibility = View.VISIBLE
        }
    }

    /**
     * Returns true only when both phone-state and external-storage write permissions are granted.
     * If either is missing, the result is false.
     */
    private fun hasRequiredPermissions(): Boolean {
        return (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                &&
            ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
    }


    /**
     * Runs a 3-second skip countdown over the ad and routes on when it ends.
     */
    private fun startCountdown() {
        splashJump.text = "跳过 3"
        // intervalRange(1, 4, 0, 1s) emits 1, 2, 3 and 4 at 0, 1, 2 and 3 seconds. The label shows
        // 4 - l for l ≤ 3, so it reads 3, 2, 1, then 4 arrives without a label change and
        // completion routes on at about 3 s. The label is set before subscribing so "3" appears
        // without waiting for the first tick.
        countdownDisposable = Observable.intervalRange(1, 4, 0, 1, TimeUnit.SECONDS)
                .compose(RxSchedulers.main())
                .doOnNext { l -> if (l <= 3) splashJump.text = "跳过 ${(4 - l)}" }
                .doOnComplete { routeToNextPage();LogUtil.log("SplashActivity 倒计时结束，跳转下一个页面") }
                .subscribe()
    }

    /**
     * Registers tracking super properties, then either opens the login flow or MainActivity. Every
     * branch ends with finishWithTransition, so the splash never stays in the back stack.
     */
    private fun routeToNextPage() {

        // A null process name is replaced with a fixed package string before it is passed to
        // recordAttribution as the query argument.
        var currentProcessName = AppProcessUtil.getProcessName(AppContextHolder.getContext())
        if (currentProcessName == null) {
            currentProcessName = "com.example.app"
        }

        // 平台分发数据统计：华为或荣耀需要统计渠道信息
        if (Build.BRAND.equals("huawei",ignoreCase = true) || Build.BRAND.equals("honor", ignoreCase = true)) {
            // Runs synchronously on the calling thread, which includes the content-provider query,
            // before any navigation starts.
            recordAttribution(currentProcessName)
        }

        // The super properties built here are attached by EventTracker to later events: AB group,
        // first-install as "1"/"0", and login state.
        val jsonObject = JSONObject()
        val abGroupName = MakaConfigUtils.getAbGroupName()

        try {
            jsonObject.put("abtest_classification", abGroupName)
        } catch (e: JSONException) {
        }

        var isFirst = SystemUtil.isFirstInstall(this@SplashActivity)
        if (isFirst) {
            jsonObject.put("is_first_install", "1")
        } else {
            jsonObject.put("is_first_install", "0")
        }
        jsonObject.put("is_login", DefaultUserRepo.getInstance().isLogin)
        EventTracker.registerSuperProperties(jsonObject)
        AppConfig.splashShown = true
        // The not-logged-in branch chooses the login entry from the stored last-login name and
        // source.
        if (!DefaultUserRepo.getInstance().isLogin) {
            AppConfig.notLoggedIn = true
            val lastLoginName = LoginUtil.getLastLoginName()

            // With no previous login name, the generic login screen is opened first. A one-step
            // login is then attempted on top of it, after initialising the verification SDK if it
            // has not been initialised yet. The callback may fire after this activity has
            // finished.
            if (TextUtils.isEmpty(lastLoginName)) {
                LoginUtil.openLogin(this@SplashActivity, "splash", null)

                //进入一键登录
                if (JVerificationInterface.isInitSuccess()) {
                    // Starts the one-step login only if the SDK reports that the environment
                    // supports it. See loginWithJVerify.
                    loginWithJVerify()
                } else {
                    JVerificationInterface.init(this, object : RequestCallback<String> {
                        override fun onResult(code: Int, msg: String) {
                            val result = "$code:$msg"
                            // 8000: 极光初始化成功
                            if (code == 8000) {
                                loginWithJVerify()
                            }
                        }
                    })
                }
                // The activity finishes right after the login screens are requested, without
                // waiting for the SDK init callback.
                this.finishWithTransition()
            } else {

                //判断上一次用户账号登录方式时本机号登录，进入一键登录
                if (LoginUtil.getLastLoginSource() == LoginSource.JVERIFY.source) {
                    // When the last login used the JVERIFY source, the phone login page is opened
                    // before the generic login entry.
                    LoginUtil.openLoginActivity(this@SplashActivity, LoginPage.PHONE,  null)
                    LoginUtil.openLogin(this@SplashActivity, "splash", null)

                } else {
                    LoginUtil.openLogin(this@SplashActivity, "splash", null)

                }

                // Both last-login branches finish the splash the same way.
                this.finishWithTransition()
            }
        } else {
            // Logged-in path: user info is reported in the background and the app goes straight to
            // MainActivity.
            AppConfig.notLoggedIn = false
            reportUserInfo(this)
            val intent = Intent(this, MainActivity::class.java)
            // Passes the launch intent's data URI on, so a deep link that started the splash
            // reaches MainActivity.
            intent.data = this.intent.data
            startActivity(intent)
            this.finishWithTransition()
        }
    }

    /**
     * overridePendingTransition has to follow finish() to replace the exit animation. After an ad,
     * the fade uses maka_close_alpha; otherwise the zero-duration variant closes the splash at
     * once.
     */
    private fun finishWithTransition() {
        finish()
        if (showingAd) {
            overridePendingTransition(R.anim.maka_alpha, R.anim.maka_close_alpha)
        } else {
            overridePendingTransition(R.anim.maka_alpha, R.anim.maka_close_alpha_duration_0)
        }
    }

    /**
     * Does nothing when the verification SDK reports the environment unsupported. Otherwise the
     * second argument is true if either stored protocol flag says the checkbox was already
     * accepted.
     */
    private fun loginWithJVerify() {
        // 判断当前环境是否支持极光一键登录
        val isVerifyEnable = JVerificationInterface.checkVerifyEnable(SampleApplication.getInstance())
        if (isVerifyEnable) {
            // The two preference keys are checked in order. Either one being set gives the same
            // call with true.
            if(SPUtils.getInstance().getBoolean("protocol_checkbox_auto_selected")) {
                LoginUtil.startOneStepLogin(this@SplashActivity, true, null)
            } else if (SPUtils.getInstance().getString("protocoloCheckStatus") == "1") {
                LoginUtil.startOneStepLogin(this@SplashActivity, true, null)
            } else {
                LoginUtil.startOneStepLogin(this@SplashActivity, false, null)
            }
        }
    }


    /**
     * Single entry point for the protocol check. The guard makes the SplashEvent subscription, the
     * 3-second timeout and the direct call in onCreate safe to race, because only the first caller
     * proceeds.
     */
    private fun checkProtocolThenNavigate() {
        if (navigationStarted) {
            return
        }
        navigationStarted = true
        // 这里进行隐私协议判断
        if (SPUtils.getInstance().getBoolean("protocol_privacy_dialog_show", true)) {
            showPrivateProtocolDialog()
        } else {
            // SDK start-up that depends on privacy consent runs before routing. The
            // isPrivacyAgreed check stops it from being started twice.
            if(!SampleApplication.getInstance().isPrivacyAgreed) {
                SampleApplication.getInstance().startAfterAgreement()
            }
            routeToNextPage()
        }

    }

    // 检查推送是否开启
    private fun reportPushSwitch() {
        // Sends the current push-switch status as a tracking event with a single property.
        val jsonObject = JSONObject()
        jsonObject.put("push_switch_status", AppProcessUtil.getPushSwitchStatus(this@SplashActivity))
        EventTracker.track("push_switch_status", jsonObject)
    }

    /**
     * Shows the protocol dialog unless agreement is already stored. Agreeing starts consent-gated
     * initialisation, persists "is_agree_protocol" and routes on. Declining opens a second dialog,
     * and declining that one finishes the activity without routing.
     */
    private fun showPrivateProtocolDialog() {
        if (!PreferenceStore.getBoolean(this, "is_agree_protocol", false)) {
            val dialog = PrivateProtocolDialogFragment.newInstance()
            // Not cancelable, so back or an outside tap cannot dismiss it without a choice.
            dialog.setCancelable(false)
            dialog.setListener(object : PrivateProtocolDialogFragment.OnProtocolActionListener {
                override fun onClick(type: Int) {
                    // Initialisation runs before the flag is persisted and before routeToNextPage,
                    // so the next screens start with the consent-gated setup done.
                    if (type == PrivateProtocolDialogFragment.agreeCode) {
                        if(!SampleApplication.getInstance().isPrivacyAgreed) {
                            SampleApplication.getInstance().startAfterAgreement()
                        }
                        PreferenceStore.putBoolean(this@SplashActivity, "is_agree_protocol", true)
                        JSONObject()
                        routeToNextPage()
                    } else if (type == PrivateProtocolDialogFragment.disagreeCode) {
                        // The second dialog reuses the first dialog's listener interface but
                        // compares against PrivateProtocolDialogFragmentTwo's own codes.
                        val dialog2 = PrivateProtocolDialogFragmentTwo.newInstance()
                        dialog2.setCancelable(false)
                        dialog2.setListener(object : PrivateProtocolDialogFragment.OnProtocolActionListener {
                            override fun onClick(type: Int) {
                                if (type == PrivateProtocolDialogFragmentTwo.agreeCode) {
                                    if(!SampleApplication.getInstance().isPrivacyAgreed) {
                                        SampleApplication.getInstance().startAfterAgreement()
                                    }
                                    PreferenceStore.putBoolean(this@SplashActivity, "is_agree_protocol", true)
                                    JSONObject()
                                    routeToNextPage()
                                } else if (type == PrivateProtocolDialogFragmentTwo.disagreeCode) {
                                    // A second refusal only finishes the splash. No flag is
                                    // written, so the dialog appears again on the next launch.
                                    finish()
                                }
                            }
                        })
                        // commitAllowingStateLoss lets the dialog be added even if the activity
                        // state was already saved, where commit() would throw.
                        supportFragmentManager
                                .beginTransaction()
                                .add(dialog2, "PrivateProtocolDialog")
                                .commitAllowingStateLoss()

                        JSONObject()
                    }
                }
            })
            // Adds the first dialog under the same tag the second dialog uses.
            supportFragmentManager
                    .beginTransaction()
                    .add(dialog, "PrivateProtocolDialog")
                    .commitAllowingStateLoss()
            JSONObject()
        } else {
            // Protocol already accepted: the dialog is skipped and the method goes to the same
            // initialisation and routing as the agree path.
            if(!SampleApplication.getInstance().isPrivacyAgreed) {
                SampleApplication.getInstance().startAfterAgreement()
            }
            routeToNextPage()
        }
    }


    /**
     * Queries the app-market content provider for install timing and a track id, then reports them
     * to AttributionTracker and stores the channel. It returns the raw track id, or null when the
     * query fails or yields too few columns.
     */
    private fun recordAttribution(currentProcessName: String?): String? {
        /*华为应用市场分发数据统计的Content Provider
        *  1: 进入AG时间戳
        *  2: 应用安装完成时间戳
        *  3: 应用下载开始时间戳
        *  4: 各分发平台上报的TrackId
        */
        val selectUri = Uri.parse(attributionUri)
        val cr = contentResolver
        // The process name is passed as selection arguments. The projection, selection and sort
        // order are all null.
        val selectItem = arrayOf(currentProcessName)
        val enterAgTimeCol = 1
        val installedTimeCol = 2
        val downloadTimeCol = 3
        val trackIdCol = 4
        var cursor: Cursor? = null
        attributionTracker = AttributionTracker()
        val oaidMap: MutableMap<String, String> = HashMap()
        var trackId: String? = null
        try {
            // Any exception from the query or the cursor reads is swallowed, leaving trackId null
            // and skipping the reporting step below.
            cursor = cr.query(selectUri, null, null, selectItem, null)
            if (cursor != null) {
                cursor.moveToFirst()
                val message = "packageName= $currentProcessName"
                // Columns 1 to 4 are read only when there are at least five columns. For example,
                // a 4-column cursor fails the check and trackId stays null.
                if (cursor.columnCount > trackIdCol) {
                    val message1 = "enter AppGallery time = " + cursor.getString(enterAgTimeCol)
                    val message2 = "installed time = " + cursor.getString(installedTimeCol)
                    val message3 = "download time = " + cursor.getString(downloadTimeCol)
                    val message4 = "track id = " + cursor.getString(trackIdCol)
                    trackId = cursor.getString(trackIdCol)
                    oaidMap["index_enter_ag_time"] = cursor.getString(enterAgTimeCol)
                    oaidMap["index_start_download_time"] = cursor.getString(downloadTimeCol)
                    oaidMap["index_installed_finish_time"] = cursor.getString(installedTimeCol)
                }
            }
        } catch (e: Exception) {

        } finally {
            // Closes the cursor on every path, including after a caught exception.
            cursor?.close()
        }
        // The track id must be a JSON object. A missing "channel", "taskid", "callback",
        // "subTaskId" or "RTAID" key throws JSONException, which skips both the tracker call and
        // setChannel.
        if (!TextUtils.isEmpty(trackId)) {
            try {
                val jsonTrackId = JSONObject(trackId!!)
                val message5 = "json channel id = ${jsonTrackId.getString("channel")}"
                val message6 = "json callback = ${jsonTrackId["callback"]}"
                val message7 = "json taskid = ${jsonTrackId["taskid"]}"
                val message8 = "json subTaskId = ${jsonTrackId["subTaskId"]}"
                val message9 = "json RTAID = ${jsonTrackId["RTAID"]}"
                oaidMap["channel"] = jsonTrackId.getString("channel")
                oaidMap["task_id"] = jsonTrackId["taskid"].toString()
                oaidMap["callback"] = jsonTrackId["callback"].toString()
                oaidMap["sub_task_id"] = jsonTrackId["subTaskId"].toString()
                oaidMap["rta_id"] = jsonTrackId["RTAID"].toString()
                // Device identifiers fall back to empty strings when unavailable. "device_id"
                // repeats the OAID value.
                oaidMap["imei"] = DeviceInfo.getImei() ?: ""
                oaidMap["android_id"] = DeviceInfo.getAndroidId() ?: ""
                oaidMap["oaid"] = DeviceInfo.getOaid() ?: ""
                oaidMap["os"] = "0"
                oaidMap["appid"] = "YOUR_APP_ID"
                oaidMap["appId"] = "YOUR_APP_ID"
                // The MAC address is sent only in hashed form.
                oaidMap["mac"] = HashUtils.hash(DeviceInfo.getMacAddress())
                oaidMap["ip"] = ""
                oaidMap["ua"] = "android"
                oaidMap["model"] = Build.BRAND + "/" + Build.BOARD
                oaidMap["device_id"] = DeviceInfo.getOaid() ?: ""
                // Receives the timing fields read from the cursor together with the fields parsed
                // from the track id.
                attributionTracker?.track(this@SplashActivity, oaidMap)
                // Overrides the app channel with the one from the track id. This runs only after
                // every key above parsed.
                AppConfig.setChannel( jsonTrackId.getString("channel"))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return trackId
    }

    /**
     * Claims the coupon code on an IO thread. Success and failure both open the same page with the
     * code, so navigation does not depend on the claim result.
     */
    private fun receiveCoupon2(code: String) {
        val param: HashMap<String, String> = HashMap()
        param["code"] = code
        ApiClient.getInstance()
            .getService(StoreService::class.java)
            .receiveCoupon(param)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : ResponseObserver<HomeActivityConfigInfo>() {
                override fun onSubscribe(disposable: Disposable) {}
                override fun onNext(data: HomeActivityConfigInfo) {
                    JumpUtil().openPageWithJsonFlag(this@SplashActivity, false, "splash", code, null, null)
                }

                override fun onFailure(e: Throwable?) {
                    JumpUtil().openPageWithJsonFlag(this@SplashActivity, false, "splash", code, null, null)
                }
            })
    }

    /**
     * Sets up the fullscreen layout and decides between a cached ad and immediate routing when
     * consent exists. It then either runs the protocol check or, if the protocol was accepted
     * before, finishes initialisation and shows the channel logo.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A window feature must be requested before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.splash_activity)
        ScreenUtils.StatusBarUtil.setTransparent(this@SplashActivity)
        ScreenUtils.StatusBarUtil.setLightMode(this@SplashActivity, true)
        // 隐私协议同意后
        if(SampleApplication.getInstance().isPrivacyAgreed) {
            // The cached ad descriptor is JSON. Its image URL is used as a key into LocalStore to
            // find the locally downloaded copy, and an empty result means nothing is cached.
            val splashData = LocalStore.getString(this@SplashActivity, "splash_resource_data", "")
            val contentBean = GsonUtils.fromJson(splashData, ResourceDataCotnent::class.java)
            val imgUrl = contentBean?.image ?: ""
            val localImageUrl = LocalStore.getString(this@SplashActivity, imgUrl, "")
            // With no local image, showSplashAd gets null and routes on at once.
            if (TextUtils.isEmpty(localImageUrl)) {
                showSplashAd(null, null, null, null)
            } else {
                val today: Date = Date(System.currentTimeMillis())
                val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // The start and end times are in seconds and are multiplied by 1000 for Date. For
                // example, start_time 100 becomes 100000 ms.
                val startDate: Date = Date(contentBean!!.start_time * 1000L)
                val endDate: Date = Date(contentBean!!.end_time * 1000L)
                // The ad is shown only strictly between start and end. Outside that window, an
                // empty image URL makes showSplashAd route on at once.
                if (today.after(startDate) && today.before(endDate)) {
                    showSplashAd(localImageUrl, contentBean?.click_type, contentBean?.click_content, contentBean?.resource_id)
                } else {
                    showSplashAd("", "", "", "")
                }
            }

        }
        // 如果没有进行过协议同意
        if(!PreferenceStore.getBoolean(this@SplashActivity, "is_agree_protocol", false)) {
            // If the AB config is already loaded, the check runs now. Otherwise it waits for
            // SplashEvent or 3000 ms, whichever comes first, and navigationStarted drops the
            // second trigger.
            if (MakaConfigUtils.isAbRequestDone) {
                checkProtocolThenNavigate()
            } else {
                // The event is observed on the IO scheduler, so checkProtocolThenNavigate is
                // entered from that scheduler in this path.
                configDisposable = CoreEventBus.getInstance().toObservable(SplashEvent::class.java)
                    .compose(RxSchedulers.io())
                    .subscribe(Consumer<SplashEvent> {
                        checkProtocolThenNavigate()
                    }, ErrorPrinter)
                navigationHandler.postDelayed(navigationTimeout, 3000)
            }

        } else {
            // 同意后需要初始化sdk
            if(!SampleApplication.getInstance().isPrivacyAgreed) {
                // Consent-gated initialisation is started when the process has not started it yet,
                // even though the protocol was accepted on an earlier run.
                SampleApplication.getInstance().startAfterAgreement()
            }
            // Rewrites the flag that was already true so the stored value stays set.
            PreferenceStore.putBoolean(this@SplashActivity, "is_agree_protocol",true)
            showChannelLogo()
        }
    }

    /**
     * Error handler for the SplashEvent subscription. It prints the stack trace and otherwise
     * ignores the error.
     */
    object ErrorPrinter : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Observer for the tag/alias zip in reportUserInfo. Each of its callbacks leaves state
     * unchanged.
     */
    class AliasSubscriber :ResponseObserver<TagAndAliasModel>() {

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: TagAndAliasModel) {
            val alias = t.alias
        }

        override fun onFailure(e: Throwable ) {
        }

    }

    /**
     * Runs in doFinally, so it fires after the zip completes, errors or is disposed. A non-empty
     * uid is passed to the tracker login, and a logged-in status event is always posted.
     */
    object LoginSyncAction : Action {
        override fun run() {
            val uid = DefaultUserRepo.getInstance().loginUid
            if (!TextUtils.isEmpty(uid)) {
                EventTracker.login(uid!!)
            }
            EventBus.getDefault().post(LoginStatusEvent(true))
        }
    }

    /**
     * Zip combiner that keeps the tag/alias result and drops the updateAlias response.
     */
    object TagAliasCombiner: BiFunction<TagAndAliasModel, Any, TagAndAliasModel> {
        override fun apply(t1: TagAndAliasModel, t2: Any): TagAndAliasModel {
            return t1
        }
    }

    /**
     * 进入应用后上传用户别名
     */
    fun reportUserInfo(context: Context) {
        // Sets the crash report user id, then fetches tags/alias and updates the alias with the
        // login uid, both in parallel.
        val userManager = UserManager.getInstance()
        CrashReport.setUserId(context, userManager.userId)
        var service = ApiClient.getInstance().getService(PushApi::class.java)

        // With delayError true, an error from one request is held until the other source
        // terminates, and LoginSyncAction still runs at the end.
        Observable.zip(
            service.getTagsAndAlias(),
            service.updateAlias("", DefaultUserRepo.getInstance().loginUid),
            TagAliasCombiner,
            true
        ).compose(RxSchedulers.io()).doFinally(LoginSyncAction).subscribe(AliasSubscriber())


    }



    /**
     * Shows the cached ad with a countdown, tracks a show event and wires skip and click handlers.
     * A null or empty imgUrl skips all of this and routes immediately.
     */
    fun showSplashAd(imgUrl: String?, clickType: String?, clickContent: String?, resourceId: String? = "") {
        if (imgUrl.isNullOrEmpty()) {
            routeToNextPage()
            return
        }

        splashImage.visibility = View.VISIBLE
        splashJump.visibility = View.VISIBLE
        showingAd = true
        // The bottom area is sized to 20% of the screen height. For example, a 2000 px screen
        // gives 400 px.
        val height = DensityUtil.getScreenHeight()
        DensityUtil.refresh()
        val params = ll_splash_bottom.layoutParams
        params.height = (height * 0.2).toInt()
        ll_splash_bottom.layoutParams = params

        // imgUrl is the local cached path looked up in onCreate.
        Glide.with(this).load(imgUrl).into(splashImage)
        startCountdown()

        // Re-registers the AB and login super properties so the show event below carries them.
        val jsonObject = JSONObject()
        val abGroupName = MakaConfigUtils.getAbGroupName()

        try {
            jsonObject.put("abtest_classification", abGroupName)
            jsonObject.put("is_login", DefaultUserRepo.getInstance().isLogin)
            EventTracker.registerSuperProperties(jsonObject)
        } catch (e: JSONException) {
        }

        var jo = JSONObject()
        jo.put("resource_alias", "app_screen_banner")
        // A null resource id is sent as an empty string in the show event.
        jo.put("resource_id", if (resourceId != null) resourceId else "")
        jo.put("site_id", clickContent)
        jo.put("site_name", "开屏广告")
        EventTracker.track("resource_show", jo)
        // push new LogEvent
        val newLog = MakaLogEventBean(
                "show",
                "resource",
                "app_screen_banner",
                "",
                "home",
                "home",
                "url",
                clickContent,
                resource_id = resourceId
        )
        // The same show impression is also queued on LogEventReporter.
        LogEventReporter.add(newLog)

        splashJump.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Disposing first stops the countdown's completion from routing a second time.
                countdownDisposable?.dispose()
                routeToNextPage()
            }
        })

        // A click tracks the event and routes on first, then dispatches on clickType. Every target
        // below requires a logged-in user. Since routing already finished the splash, these pages
        // open on top of the next screen.
        splashImage.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                countdownDisposable?.dispose()
                val jo = JSONObject()
                jo.put("resource_alias", "app_screen_banner")
                jo.put("resource_id", resourceId)
                jo.put("site_id", clickContent)
                jo.put("site_name", "开屏广告")
                EventTracker.track("resource_click", jo)

                routeToNextPage()

                // Without click content only the normal routing happens.
                if (clickContent.isNullOrEmpty()) return

                when (clickType) {
                    "url" -> {
                        if (DefaultUserRepo.getInstance().isLogin) {
                            if (clickContent!!.startsWith("www")) {
                                val url = "http://$clickContent"
                                JumpUtil().showMessage(this@SplashActivity, url)
                            } else {
                                // Content containing "vipactivity" in any letter case opens the
                                // JSON-tail page. Its flag is false when the content also contains
                                // "is_super" and true otherwise. Any other content is passed raw
                                // to showMessage.
                                if (clickContent!!.lowercase(Locale.getDefault()).contains("vipactivity")){
                                    if (clickContent!!.lowercase(Locale.getDefault()).contains("is_super")) {
                                        JumpUtil().openPageWithJsonTail(
                                                this@SplashActivity,
                                                false,
                                                "splash_screen",
                                                null,
                                                null
                                        )
                                    } else {
                                        JumpUtil().openPageWithJsonTail(
                                                this@SplashActivity,
                                                true,
                                                "splash_screen",
                                                null,
                                                null
                                        )
                                    }
                                } else {

                                    JumpUtil().showMessage(this@SplashActivity, clickContent)
                                }

                            }
                        }
                    }
                    "search" -> {
                        // Search content is passed unchanged to showMessage.
                        if (DefaultUserRepo.getInstance().isLogin) {
                            JumpUtil().showMessage(this@SplashActivity, clickContent)
                        }
                    }
                    "coupon_code" -> {
                        if (DefaultUserRepo.getInstance().isLogin) {
                            // Claims the coupon and opens the page with that code, whatever the
                            // result.
                            receiveCoupon2(clickContent!!)
                        }
                    }
                    "activity" -> {
                        if (DefaultUserRepo.getInstance().isLogin) {
                            // Same "vipactivity" and "is_super" test as the url case. The
                            // non-super branch here calls openPageWithJsonFlag with an empty code
                            // instead of openPageWithJsonTail.
                            if (clickContent!!.lowercase(Locale.getDefault()).contains("vipactivity")){
                                if (clickContent!!.lowercase(Locale.getDefault()).contains("is_super")) {
                                    JumpUtil().openPageWithJsonTail(
                                            this@SplashActivity,
                                            false,
                                            "splash_screen",
                                            null,
                                            null
                                    )
                                } else {
                                    JumpUtil().openPageWithJsonFlag(
                                            this@SplashActivity,
                                            true,
                                            "splash_screen",
                                            "",
                                            null,
                                            null
                                    )
                                }
                            } else {

                                JumpUtil().showMessage(this@SplashActivity, clickContent)
                            }

                        }
                    }
                }
            }
        })
    }

    /**
     * Removes every pending trigger so none of them can route after destruction: the countdown,
     * the config subscription and the delayed timeout.
     */
    override fun onDestroy() {
        countdownDisposable?.dispose()
        configDisposable?.dispose()
        navigationHandler.removeCallbacks(navigationTimeout)
        super.onDestroy()
    }
}
