/*
 * Shows a preview of one saved work, passed in the intent as a MyProjectModel, and offers edit,
 * watermark purchase, data or save, share and settings actions for it. onCreate copies the model
 * into fields such as workId, templateType, viewerUrl and isH5Editor. It then sets up the WebView,
 * button labels and audit banners, attaches a VerifyTokenCallback presenter, and loads the preview
 * into either the WebView (editor version "7") or a routed preview fragment. Clicks go through
 * onClick to jumpProvider, RouterManager routes or presenter calls. The WorkView callbacks update
 * shared flags such as isOnline, inFolder and isPurchased and reload the preview. jumpProvider and
 * presenter are lateinit and assigned late in onCreate, and onDestroy detaches the presenter and
 * disposes both Rx subscriptions.
 */
package com.garlanex.work

import android.app.ProgressDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.VerifyListener
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.FragmentUtils
import com.common.base.AppConfig
import com.common.base.ClickTracker
import com.common.base.LogIdProvider
import com.common.base.MakaLogManagerNew
import com.common.base.VerifyUtil
import com.common.base.VipRefreshEvent
import com.common.base.router.core.RouterManager
import com.common.base.router.services.templates.IEditorSavePresenterProvider
import com.common.base.router.services.templates.MaterialPurchase
import com.common.base.router.services.webview.JumpProvider
import com.common.base.template.bean.MyProjectModel
import com.common.base.utils.RxSchedulers
import com.common.core.statusbar.StatusBarUtil
import com.garlanex.app.util.display.DensityUtil
import com.common.core.toast.ToastUtils2 as ToastUtils
import com.common.ktex.DebugLog
import com.common.ktex.FragmentExt
import com.garlanex.core.EventBus as RxBus
import com.garlanex.core.config.ServerConfig
import com.garlanex.recyclebin.dialog.DialogDeleteWork
import com.garlanex.store.data.search.Category
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.work.data.WorkRepository
import com.garlanex.works.domain.bean.WorkFolder
import com.garlanex.works.works.WorkSharePreventAskDialog
import com.garlanex.works.works.WorkSharePreventDialog
import com.garlanex.works.works.WorksPosterSettingDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.smtt.sdk.WebView
import com.common.base.log.EventTracker
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * The ARouter Route annotation registers this activity under the path string, so other modules
 * reach it by path instead of by class.
 */
@Route(path = "/work/workActivity")
class WorkActivity : AppCompatActivity(), View.OnClickListener, WorkContract.WorkView, WorkSettingDialog.WorkSettingListener {
    /**
     * Assigned near the end of onCreate from the "/provider/jumpProvider" route; any use before
     * that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var jumpProvider: JumpProvider

    // 极光认证默认配置
    private fun buildDefaultVerifyConfig(): JVerifyUIConfig {
        // A builder with no settings; it is passed as the second config to setCustomUIWithConfig
        // next to the custom one.
        val builder = JVerifyUIConfig.Builder()
        return builder.build()
    }
    var objectOrder = "0"
    /**
     * Builds the custom JVerification auth page: hidden transparent navigation bar, logo, number
     * field, slogan, login button, privacy line, checkbox images, a loading view and a close
     * button. The views are created from this activity on every call, so each config holds views
     * of the current context.
     */
    private fun buildCustomVerifyConfig(): JVerifyUIConfig {
        val builder = JVerifyUIConfig.Builder()

        // The loading image is centred in its parent and paired with the animation loaded below
        // through setLoadingView.
        val loadingView = ImageView(this) // 初始化 loading 视图
        loadingView.setImageResource(R.drawable.umcsdk_load_dot_white)
        loadingView.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
        val loadingAnim = AnimationUtils.loadAnimation(this, R.anim.umcsdk_anim_loading)

        // 设置自定义关闭按钮
        val closeView = ImageView(this)
        closeView.setImageResource(R.mipmap.work_ic_close_jverification)
        closeView.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // setMargins takes pixels, so the 24 top and right insets are raw pixels and not
            // density-scaled.
            setMargins(0, 24, 24, 0)
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }

        // The Y offsets grow down the page in the SDK's units: logo at 84 (height 55, so it ends
        // at 139), number at 216, slogan at 253, button at 300 (height 48, ending at 348). Moving
        // one element may require shifting the others to avoid overlap.
        builder.apply {
            /*
            * 导航栏相关设置
            * */
            setNavHidden(true)// 隐藏导航
            setNavTransparent(true)

            /*
            * 状态栏相关设置
            * */
            setStatusBarColorWithNav(
                    true
            )
            setStatusBarDarkMode(true)// 黑色状态栏字体图标

            /*
            * Logo 相关设置
            * */
            setLogoImgPath("work_img_logo")
            setLogoWidth(147)
            setLogoHeight(55)
            setLogoHidden(false)
            setLogoOffsetY(84)

            /*
            * 号码栏相关设置
            * */
            setNumberColor(-14540254)
            setNumberSize(29)
            setNumFieldOffsetY(216)

            setSloganTextColor(-6710887)
            setSloganTextSize(11)
            setSloganOffsetY(253)

            /*
            * 登录按钮相关设置
            * */
            setLogBtnImgPath("work_shape_jverification_login")
            // The login button is drawn from the named shape resource and sized 311 by 48, with
            // the label set here.
            setLogBtnText("本机号码一键绑定")
            setLogBtnTextColor(-1)
            setLogBtnOffsetY(300)
            setLogBtnWidth(311)
            setLogBtnHeight(48)

            /*
             * 授权页协议设置
             * */
            setAppPrivacyColor(
                    -6710887,
                    -15235585
            )

            // The first argument is the prefix text before the agreement links, and the second is
            // the text after them; the "\n" splits the suffix over two lines, which
            // setPrivacyTextCenterGravity then centres.
            setPrivacyText(
                    "同意",
                    "并授权DemoApp获取本机号码\n" +
                            "国家网络安全法规定，内容发布需绑定实名手机号")

            /*
             * Checkbox 相关设置
             * */
            setCheckedImgPath("umcsdk_check_image")// 选中的checkbox图片
            setUncheckedImgPath(
                    "umcsdk_uncheck_image"
            ) // 未选中的checkbox图片
            setPrivacyTextCenterGravity(true)// 协议栏多行居中对齐
            // The privacy checkbox starts unchecked, so the user has to tick it before the login
            // button can proceed.
            setPrivacyState(false)
            setPrivacyOffsetY(28) // 协议栏 y 偏移量

            /*
            * loading 相关设置
            * */
            setLoadingView(loadingView, loadingAnim)

            /*
            * 自定义布局相关设置
            * */
            addCustomView(closeView, true, null)
        }
        return builder.build()
    }
    /**
     * Copied from myProjectModel.type in onCreate; it picks the data-button label, icon and click
     * branch, the VIP row visibility and whether checkFormData runs.
     */
    private lateinit var templateType: String
    /**
     * Created lazily by showDialog and reused afterwards; hideDialog only dismisses it.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Holds the storage permission request started in onPhoneBindChecked; disposed in onDestroy.
     */
    private var permissionDisposable: Disposable? = null
    /**
     * Holds the VipRefreshEvent subscription made in onCreate; disposed in onDestroy.
     */
    private var projectDisposable: Disposable? = null

    /**
     * Set in onCreate from the "bundle_project_model" extra, or a fresh MyProjectModel when that
     * is missing. The rename callback in openSettings mutates its title in place.
     */
    internal lateinit var myProjectModel: MyProjectModel

    /**
     * Logs "show" exposure events for the edit and share-menu buttons, then sends clicks from all
     * eight action TextViews to onClick, which dispatches by view id.
     */
    private fun bindButtonListeners() {
        // 上报 workpreview_edit_btn、workpreview_menushare_btn 曝光
        logTrackEvent("show", "workpreview_edit_btn", editBtnInstId, editBtnEventId)
        logTrackEvent("show", "workpreview_menushare_btn", shareMenuInstId, shareMenuEventId)
        findViewById<TextView>(R.id.tv_edit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_buy_vip).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_check_data).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_share).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_more).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_audit_edit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete_edit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_activity_manager).setOnClickListener(this)
    }



    /**
     * True only when editorVersion is "7"; it decides between the WebView and the preview fragment
     * in both preview loaders.
     */
    private var isH5Editor = false
    private lateinit var templateId: String
    /**
     * These strings are what getSpecType returns; typePoster is also compared with
     * myProjectModel.type in routeShareFlow.
     */
    val typePoster = "poster"
    val typeMaka = "maka"
    val typeVideo = "video"
    val typeNewVideo = "new_video"
    private lateinit var templateTitle: String
    /**
     * For version "7" this holds firstImage, otherwise viewerUrl. If it is still null, onCreate
     * builds a preview address from workUid and workId before the first load.
     */
    private var viewerUrl: String? = null
    private lateinit var workId: String
    private lateinit var workUid: String
    private lateinit var secondaryCategoryId: String
    /**
     * Created and attached in onCreate. Its results come back through the WorkContract.WorkView
     * overrides in this class.
     */
    internal lateinit var presenter: VerifyTokenCallback
    /**
     * Refers to the last dialog opened by showWorkSettingDialog; the success and failure callbacks
     * dismiss it through ?. because it may never have been opened.
     */
    private var settingDialog: WorkSettingDialog? = null
    /**
     * Stays null when the intent carries no "bundle_categories" array; onClick treats null and
     * empty the same way.
     */
    private var categories: Array<Category>? = null
    private var folders: List<WorkFolder> = emptyList()
    /**
     * Set to false in onCreate when the logged-in uid differs from the work's uid;
     * onCreateOptionsMenu then skips the share menu.
     */
    private var canShare = true
    private var isOnline = false
    /**
     * Stays false until the JumpProvider.BoolListener registered in onCreate reports a value; it
     * is only passed on to WorkSettingDialog.
     */
    private var isVipUser = false
    /**
     * inFolder and folderId are kept in step: onFolderAdded sets true and the id, and
     * onFolderRemoved sets false and "". toggleFolder(false) sends folderId to the presenter.
     */
    private var inFolder = false
    private var folderId = ""

    /**
     * A membership test on the spec. The list is the same as the typeNewVideo case of getSpecType,
     * so this is true exactly when getSpecType returns "new_video"; for example, spec 3004 gives
     * true and 320 gives false.
     */
    private fun isNoWatermarkSpec(): Boolean {
        val noWatermarkSpecs = arrayOf(3000, 3001, 3004, 3005, 3006, 3100, 3101, 3102)
        val result = myProjectModel.spec in noWatermarkSpecs
        return result
    }

    /**
     * Logs the page-view event. The ref fields always name mywork_page whichever screen opened
     * this one, and the ref object fields are sent as empty strings.
     */
    private fun logPageView() {
        val logData = hashMapOf<String, String>(
                "event_type" to "page_view",
                "page_type" to "works_preview_page",
                "page_id" to "works_preview_page",
                "page_inst_id" to LogIdProvider.InstanceIdHelper.getInstance().getInstanceId("works_preview_page"),
                "pageview_event_id" to LogIdProvider.InstanceIdHelper.getInstance().getEventId("pageview"),
                // 来源为 mywork_page 页面
                "ref_page_type" to "mywork_page",
                "ref_page_id" to "mywork_page",
                "ref_page_inst_id" to LogIdProvider.InstanceIdHelper.getInstance().getInstanceId("mywork_page"),
                // 默认空字段
                "ref_object_inst_id" to "",
                "ref_event_id" to "",
                "ref_object_type" to "",
                "ref_object_id" to ""
        )
        MakaLogManagerNew.logNew(logData)
    }

    /**
     * Creates a new dialog on every open from the current folders, inFolder, onlineState, isOnline
     * and isVipUser, so state changed by earlier callbacks is reflected. The ?. chain passes null
     * for the team-template flag whenever authorities or teamAuthority is null.
     */
    private fun showWorkSettingDialog() {
        settingDialog = WorkSettingDialog.create(
                folders, inFolder, onlineState, isOnline, isVipUser, myProjectModel, presenter.authorities?.teamAuthority?.setAsTeamTemplate, DefaultUserRepo.getInstance().isInTeam()
        )
        settingDialog?.registerListener(this)
        settingDialog?.show(supportFragmentManager, "WorkSettingDialog")
    }

    //埋点
    private fun trackButtonClick(buttonName: String) {
        // Sends one "my_work_preview_click" event whose only property is the given button name.
        val json = JSONObject()
        json.put("button_click_name", buttonName)
        EventTracker.track("my_work_preview_click", json)
    }

    /**
     * Makes the first preview load from onCreate. Unlike loadPreviewFragment, the fragment path
     * here passes viewerUrl unchanged, without a timestamp, and swaps the fragment in with
     * FragmentExt.replaceFragment.
     */
    private fun loadPreviewContent() {
        if (isH5Editor) {
            findViewById<ConstraintLayout>(R.id.cl_web).visibility = View.VISIBLE
            // post queues the load on the WebView's message queue, so it runs after onCreate has
            // finished setting up the view.
            findViewById<WebView>(R.id.webview).post {
                // Loads myProjectModel.viewerUrl, not the viewerUrl field, which for version "7"
                // holds firstImage.
                findViewById<WebView>(R.id.webview).loadUrl(this.myProjectModel.viewerUrl)
            }
        } else {
            findViewById<ConstraintLayout>(R.id.cl_web).visibility = View.GONE
            // The routed preview fragment takes the URL, template type, page width, page height
            // and the VIP-free flag through its argument Bundle.
            val fragment = RouterManager.getInstance().build("/preview/previewFragment")
                    .with(Bundle().apply {
                        putString("arg_load_url", viewerUrl)
                        putString("arg_template_type", templateType)
                        putInt("arg_template_width", myProjectModel.pageWidth)
                        putInt("arg_template_height", myProjectModel.pageHeight)
                        putBoolean("arg_template_vip_free", isVipFree)
                    })
                    .navigation() as Fragment
            FragmentExt.replaceFragment(
                    supportFragmentManager,
                    R.id.fragment_viewer,
                    fragment
            )
        }

    }

    /**
     * Maps a spec number to a type string. For example, 318 gives "maka", 321 gives "video", 3100
     * gives "new_video", and any other value, such as 0, gives "poster", so the result is never
     * null despite the nullable type.
     */
    fun getSpecType(spec: Int): String? =
            when (spec) {
                317, 318, 319 -> typeMaka
                320, 321, 322 -> typeVideo
                3000, 3001, 3004, 3005, 3006, 3100, 3101, 3102 -> typeNewVideo
                else -> typePoster
            }

    /**
     * Resolved by a property initializer while the activity is being constructed, before onCreate,
     * unlike jumpProvider, which is resolved inside onCreate.
     */
    private val editorSaveProvider: IEditorSavePresenterProvider =
            RouterManager.getInstance().build("/provider/editorSave").navigation() as IEditorSavePresenterProvider

    /**
     * Used after online, offline and VIP changes. The version-7 WebView path reloads the plain
     * viewer URL and returns early. The fragment path appends the current millis after "?", or "&"
     * when a query exists, so ".../p" becomes ".../p?<millis>" and every reload uses a different URL.
     */
    private fun loadPreviewFragment() {
        if (isH5Editor) {
            findViewById<ConstraintLayout>(R.id.cl_web).visibility = View.VISIBLE
            findViewById<WebView>(R.id.webview).post {
                findViewById<WebView>(R.id.webview).loadUrl(myProjectModel.viewerUrl)
            }
            return
        } else {
            findViewById<ConstraintLayout>(R.id.cl_web).visibility = View.GONE

        }

        // 附加时间戳以强制刷新预览
        val refreshUrl = viewerUrl + (if (viewerUrl?.contains("?") == true) "&" else "?") + "${System.currentTimeMillis()}"

        val fragment = RouterManager.getInstance().build("/preview/previewFragment")
                .with(Bundle().apply {
                    putString("arg_load_url", refreshUrl)
                    putString("arg_template_type", templateType)
                    putInt("arg_template_width", myProjectModel.pageWidth)
                    putInt("arg_template_height", myProjectModel.pageHeight)
                    putBoolean("arg_template_vip_free", isVipFree)
                })
                .navigation() as Fragment
        // The refreshed fragment replaces the one in R.id.fragment_viewer through
        // FragmentUtils.replace.
        FragmentUtils.replace(
                supportFragmentManager, fragment, R.id.fragment_viewer
        )

    }

    private var shareButtonName: String = ""

    /**
     * The shared entry point for the bottom share button and the toolbar share menu item; it
     * stores a button name and hands off to routeShareFlow.
     */
    private fun shareWork() {
        shareButtonName = "work_preview_h5_bottom_share_button"
        if ("new_video" == myProjectModel.type) {
            shareButtonName = "work_preview_video_bottom_share_button"
        }
        routeShareFlow()
    }

    /**
     * Proceeds only when the JVerification SDK reports a successful init and verify is enabled
     * here. Otherwise it falls back straight to jumpProvider.clearCache.
     */
    private fun startOneClickBinding() {
        if (JVerificationInterface.isInitSuccess() && JVerificationInterface.checkVerifyEnable(this)) {
            val uiConfig = buildCustomVerifyConfig()
            val portUiConfig = buildDefaultVerifyConfig()
            // The position is read once with a default of "unknown", and the same value is
            // captured into both the show event and the submit event.
            val position = EventTracker.getProperty("phone_binding_position", "unknown")
            EventTracker.track("phone_bound_show", mapOf("position" to position, "info_type" to "极光"))
            // The start time is stored before loginAuth, so getStayTime in the result callback
            // measures how long the auth page was open.
            VerifyUtil.getInstance().setStartTime(System.currentTimeMillis())
            JVerificationInterface.setCustomUIWithConfig(uiConfig, portUiConfig)
            JVerificationInterface.loginAuth(this, true, object : VerifyListener {
                override fun onResult(code: Int, token: String?, operator: String?) {
                    val message = "code = $code, token=$token, operator=$operator"
                    val duration = "显示激光认证页面所需时间 ${VerifyUtil.getInstance().getStayTime()}"
                    EventTracker.track(
                            "phone_bound_submit",
                            mapOf(
                                    "stay_time" to VerifyUtil.getInstance().getStayTime(),
                                    "position" to position,
                                    "info_type" to "极光",
                                    "isSuccess" to (code == 6000),
                                    "code" to code
                            )
                    )
                    // Code 6000 is the only code this handler treats as success, matching the
                    // isSuccess flag above; its token goes to presenter.bindPhone.
                    if (code == 6000) {
                        presenter.bindPhone(token!!)
                    } else {
                        //进入短信验证页面
                        Observable.timer(200, TimeUnit.MILLISECONDS)
                                .doOnComplete {
                                    jumpProvider.clearCache(this@WorkActivity)
                                }
                                .subscribe({
                                }, {
                                })

                    }
                }
            })
        } else {
            jumpProvider.clearCache(this)
        }

    }

    /**
     * Sends the user to a poster-settings screen, a payment popup, a purchase check or the share
     * settings screen, depending on the work type, editor version and three permission entries.
     */
    private fun routeShareFlow() {
        val b = myProjectModel.permissions!!["h5WenzhangH5WorkSharing"]
        // Only a String value counts. A missing key or a non-String value becomes "", so, for
        // example, removeWatermarks stored as the Int 1 gives isBuyWater "" and is treated as not
        // bought.
        val isBuyH5 = if (b is String) {
            b
        } else ""
        val b1 = myProjectModel.permissions!!["tiantianhuodongSharing"]
        val isBuyH5TT = if (b1 is String) {
            b1
        } else ""
        val b2 = myProjectModel.permissions!!["removeWatermarks"]
        val isBuyWater = if (b2 is String) {
            b2
        } else ""

        //海报分享
        if (typePoster == myProjectModel.type) {
            //购买去水印，直接跳转到海报设置页面
            if (isBuyWater.isNotEmpty()) {
                //海报设置页面
                AppConfig.config.setFromWorkPreview(true)
                // Editor version "7" goes to posterSettingActivityNew, and every other version
                // goes to posterSettingActivity, with the same Bundle.
                if (myProjectModel.editorVersion.equals("7")) {
                    RouterManager.getInstance().build("/project/posterSettingActivityNew")
                            .with(Bundle().apply {
                                putParcelable("data", myProjectModel)
                                putBoolean("fromSetting", true)
                            })
                            .navigation()
                } else {
                    RouterManager.getInstance().build("/project/posterSettingActivity")
                            .with(Bundle().apply {
                                putParcelable("data", myProjectModel)
                                putBoolean("fromSetting", true)
                            })
                            .navigation()
                }

            } else {
                val imageUrls = arrayOf(myProjectModel.showImageUrl)
                if (myProjectModel.editorVersion.equals("7")) {
                    // Version "7" posters without the watermark permission get the payment popup
                    // page on the web host, with works_type=poster plus the ClickTracker parent
                    // page type and ref page id as query values.
                    jumpProvider.storeValue(this, "${ServerConfig.getInstance().getWebHost()}mk-web-store-v7/mobile/paymentpopup?works_id=${myProjectModel.workId}&works_type=poster&isVideo=0&is_full_screen=1&isStatusBarHidden=1&parent_page_type=${ClickTracker.getParentPageType()}&ref_page_id=${ClickTracker.getRefPageId()}")
                } else {
                    showSharePreventDialog()
                }
            }

        } else {
            if (myProjectModel.editorVersion.equals("7")) {
                // length <= 0 means empty. Share opens directly only when either H5 share
                // permission holds a non-empty String; otherwise the h5 payment popup is stored
                // through jumpProvider.storeValue.
                if (isBuyH5.length <= 0 && isBuyH5TT.length <= 0) {

                    jumpProvider.storeValue(this, "${ServerConfig.getInstance().getWebHost()}mk-web-store-v7/mobile/paymentpopup?works_id=${myProjectModel.workId}&works_type=h5&isVideo=0&is_full_screen=1&isStatusBarHidden=1&parent_page_type=${ClickTracker.getParentPageType()}&ref_page_id=${ClickTracker.getRefPageId()}")
                } else {
                    //跳转分享页面
                    RouterManager.getInstance().build("/project/settingActivity")
                            .with(Bundle().apply {
                                putParcelable("data", myProjectModel)
                                putBoolean("fromSetting", true)
                                putString("title", "分享作品")
                            })
                            .withString("from", "web_editor")
                            .navigation()
                }
            } else {
                if (isBuyH5.length <= 0 && isBuyH5TT.length <= 0) {
                    // Without either H5 permission, non-"7" works go through
                    // saveAndCheckPurchasesByKey with the spec type from getSpecType. The settings
                    // screen opens only if the provider calls the Consumer, and the purchase list
                    // it receives is ignored.
                    editorSaveProvider.saveAndCheckPurchasesByKey(this, myProjectModel.workId, getSpecType(myProjectModel.spec), "", myProjectModel.editorVersion, null, Consumer<List<MaterialPurchase>> {
                        //跳转分享页面
                        RouterManager.getInstance().build("/project/settingActivity")
                                .with(Bundle().apply {
                                    putParcelable("data", myProjectModel)
                                    putBoolean("fromSetting", true)
                                    putString("title", "分享作品")
                                })
                                .withString("from", "")
                                .navigation()
                    })

                } else {
                    //跳转分享页面
                    RouterManager.getInstance().build("/project/settingActivity")
                            .with(Bundle().apply {
                                putParcelable("data", myProjectModel)
                                putBoolean("fromSetting", true)
                                putString("title", "分享作品")
                            })
                            .withString("from", "")
                            .navigation()
                }
            }
        }
    }


    /**
     * Opens the share-prevent dialog and logs its exposure. onFree opens poster settings, onBuy
     * opens the purchase flow, and onAsk stacks an ask dialog on top without dismissing this one.
     */
    private fun showSharePreventDialog() {

        val dialog = WorkSharePreventDialog.create()

        dialog?.setListener(object : WorkSharePreventDialog.ActionListener {
            override fun onFree() {
                // Both free paths dismiss the dialog, set the from-preview flag, open the
                // version-matching poster settings route with title "分享作品", and log the
                // personal-purpose click.
                if (myProjectModel.editorVersion.equals("7")) {
                    dialog.dismissAllowingStateLoss()
                    AppConfig.config.setFromWorkPreview(true)
                    RouterManager.getInstance().build("/project/posterSettingActivityNew")
                            .with(Bundle().apply {
                                putParcelable("data", myProjectModel)
                                putBoolean("fromSetting", true)
                                putString("title", "分享作品")
                            })
                            .withString("from", "from")
                            .withBoolean("isUnlockWork", myProjectModel.free_template?.type == 1 && myProjectModel.free_template?.unlock_status == 1)
                            .navigation()
                    EventTracker.track("design_purpose_personal_click", hashMapOf<String, Any>("forward_page_name" to "work_detail_page"))
                } else {
                    dialog.dismissAllowingStateLoss()
                    AppConfig.config.setFromWorkPreview(true)
                    RouterManager.getInstance().build("/project/posterSettingActivity")
                            .with(Bundle().apply {
                                putParcelable("data", myProjectModel)
                                putBoolean("fromSetting", true)
                                putString("title", "分享作品")
                            })
                            .withString("from", "from")
                            .navigation()
                    EventTracker.track("design_purpose_personal_click", hashMapOf<String, Any>("forward_page_name" to "work_detail_page"))
                }
            }

            override fun onBuy() {
                // The ClickTracker parent page type and ref page id are set before
                // openPageWithJsonTail is called.
                ClickTracker.setParentPageType("work_detail_page")
                ClickTracker.setRefPageId("work_sheet_share_design_purpose_confirm_business")
                EventTracker.track("design_purpose_business_click", hashMapOf<String, Any>("forward_page_name" to "work_detail_page"))
                // !isPurchased comes from the last onVipButtonUpdated call; before that call
                // isPurchased is false, so true is passed.
                jumpProvider.openPageWithJsonTail(this@WorkActivity, !isPurchased, "", null, workId)
                dialog.dismissAllowingStateLoss()
            }

            // 咨询
            override fun onAsk() {
                val askDialog = WorkSharePreventAskDialog.newInstance()
                askDialog?.show(supportFragmentManager, "")
            }
        })
        dialog?.show(supportFragmentManager, "WorkSettingDialog")
        EventTracker.track("design_purpose_confirm_show", hashMapOf<String, Any>("forward_page_name" to "work_detail_page"))
    }


    override fun openDiyTemplate() {
        presenter.createDiyTemplate(workId)
    }

    /**
     * Copied from the model in onCreate and passed to the preview fragment as
     * arg_template_vip_free.
     */
    private var isVipFree = false
    /**
     * Updated only by onVipButtonUpdated; onBuy and the VIP button pass its negation to
     * openPageWithJsonTail.
     */
    private var isPurchased = false

    override fun onOfflineFailed() {
        ToastUtils.show(this, "作品下线失败")
        settingDialog?.dismissAllowingStateLoss()
    }

    override fun onErrorOccurred() {
        ToastUtils.show(this, "发生错误，请重试", 0)
    }

    override fun onCopySuccess() {
        DebugLog.d(this, "loadCopyResult is successful")
        ToastUtils.show(this, "复制成功")
        settingDialog?.dismissAllowingStateLoss()
    }

    override fun onOperationFailed() {
        ToastUtils.show(this, "操作失败")
    }

    override fun hideDialog() {
        progressDialog?.dismiss()
    }

    /**
     * Nothing is deleted until the user confirms: the confirm callback calls presenter.deleteWork
     * and then logs the click. onDeleteSuccess later closes the activity.
     */
    override fun deleteWork() {
        val dialogDeleteWork = DialogDeleteWork.newInstance()
        dialogDeleteWork.onConfirmClickListener = {
            presenter.deleteWork(workId)
            trackButtonClick("删除")
        }
        dialogDeleteWork.show(supportFragmentManager, "DialogDeleteWork")
    }

    /**
     * Records the new folder so that a later toggleFolder(false) can remove the work from it by
     * id.
     */
    override fun onFolderAdded(folderId: String) {
        ToastUtils.show(this, "移入文件夹操作成功")
        inFolder = true
        this.folderId = folderId
    }

    /**
     * Reloads the preview with a fresh timestamp URL, then flips isOnline. The flip assumes
     * isOnline matched the work's state before the change; onlineState is left unchanged.
     */
    override fun onOfflineSuccess() {
        loadPreviewFragment()
        ToastUtils.show(this, "作品下线成功")
        settingDialog?.dismissAllowingStateLoss()
        isOnline = !isOnline
    }

    override fun onOnlineFailed() {
        ToastUtils.show(this, "作品上线失败")
        settingDialog?.dismissAllowingStateLoss()
    }

    /**
     * Dispatches on the clicked view id; a null view or an unmatched id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Both the normal and the audit edit buttons take this path. Type "danye" calls
            // jumpProvider.saveUserId; every other type ends in openProject when isEditable, or
            // CannotEditDialogFragment with notSupportCopywriting.
            R.id.tv_edit, R.id.tv_audit_edit -> {
                trackButtonClick("编辑")
                logTrackEvent("click", "workpreview_edit_btn", editBtnInstId, editBtnEventId)
                // 原生编辑
                if (templateType == "danye") {
                    this.jumpProvider.saveUserId(this, workId)
                } else {
                    if (categories.isNullOrEmpty()) {
                        if (myProjectModel.isEditable) {
                            jumpProvider.openProject(
                                    this, myProjectModel,
                                    "work_preview", "work_edit",
                                    false, false
                            )
                        } else {
                            CannotEditDialogFragment.newInstance(myProjectModel.notSupportCopywriting)
                                    .show(supportFragmentManager, "CannotEditDialogFragment")
                        }
                    } else {
                        var category: Category? = null
                        for (c in categories!!) {
                            // A Category id is turned into a string and compared with
                            // store_category_id; the first match ends the loop.
                            if (c.id.toString() == myProjectModel.store_category_id) {
                                category = c
                                break
                            }
                        }
                        if (null == category) {
                            if (myProjectModel.isEditable) {
                                jumpProvider.openProject(
                                        this, myProjectModel, "work_preview",
                                        "work_edit", false, false
                                )
                            } else {
                                CannotEditDialogFragment.newInstance(myProjectModel.notSupportCopywriting)
                                        .show(supportFragmentManager, "CannotEditDialogFragment")
                            }
                        } else {
                           if (myProjectModel.isEditable) {
                               jumpProvider.openProject(
                                       this, myProjectModel, "work_preview",
                                       "work_edit", false, false
                               )
                           } else {
                               CannotEditDialogFragment.newInstance(myProjectModel.notSupportCopywriting)
                                       .show(supportFragmentManager, "CannotEditDialogFragment")
                           }
                        }
                    }

                }
            }
            R.id.tv_buy_vip -> {
                // Picks the purchase page name from the type. "video" gives the bottom_video name,
                // "maka" or "danye640" gives bottom_h5, and anything else, such as "poster", gives
                // work_preview_bottom_grafic.
                val buyPageName = when (myProjectModel.type) {
                    "video" -> "work_preview_bottom_video"
                    "maka", "danye640" -> "work_preview_bottom_h5"
                    else -> "work_preview_bottom_grafic"
                }
                // 将 ref 埋点写入 Intent extras
                val payMap = (intent?.getSerializableExtra("pay_map") as? HashMap<String, Any?>)
                        ?: hashMapOf<String, Any?>()
                payMap["ref_page_type"] = "works_preview_page"
                payMap["ref_object_type"] = "workpreview_vip_btn"
                payMap["ref_page_inst_id"] = LogIdProvider.InstanceIdHelper.getInstance().getInstanceId("works_preview_page")
                payMap["ref_object_inst_id"] = vipBtnInstId
                payMap["order_template_id"] = myProjectModel.templateId
                payMap["specs"] = myProjectModel.spec.toString()
                intent?.putExtra("pay_map", payMap)
                ClickTracker.setParentPageType("work_detail_page")
                ClickTracker.setRefPageId("work_detail_dewatermark")
                logTrackEvent("click", "workpreview_vip_btn", vipBtnInstId, vipBtnEventId)
                jumpProvider.openPageWithJsonTail(this, !isPurchased, buyPageName, null, workId)
                trackButtonClick(findViewById<TextView>(R.id.tv_buy_vip).text.toString())
            }
            // Branches on templateType. "maka" or "danye640" shows data, "video" calls
            // bindProjectWebViews, and all other types, including "new_video" and "poster", take
            // the image-save branch.
            R.id.tv_check_data -> {
                when (templateType) {
                    "maka", "danye640" -> {
                        logTrackEvent("click", "workpreview_data_btn", dataBtnInstId, dataBtnEventId)
                        // An empty or null dataReportUrl falls back to
                        // jumpProvider.openProjectPage; otherwise the URL goes to
                        // jumpProvider.showMessage.
                        if (myProjectModel.dataReportUrl.isNullOrEmpty()) {
                            jumpProvider.openProjectPage(this, myProjectModel)
                        } else {
                            jumpProvider.showMessage(this, myProjectModel.dataReportUrl)
                        }
                    }
                    "video" -> {
                        jumpProvider.bindProjectWebViews(myProjectModel, this, findViewById<WebView>(R.id.wv_video_1), findViewById<WebView>(R.id.wv_video_2))
                    }
                    else -> {
                        // Specs shared with getSpecType's "new_video" case only show a toast. For
                        // example, a "new_video" work with spec 3000 never reaches the save code
                        // below.
                        if (isNoWatermarkSpec()) {
                            ToastUtils.show(this, "请到编辑器保存", 0)
                        } else {
                            logTrackEvent("click", "workpreview_saveimg_btn", saveImgInstId, saveImgEventId)
                            // A model with isHideLogo, or a user with any VIP entry, goes straight
                            // to bindProjectWebViews; everyone else gets the purchase or
                            // prevent-dialog route.
                            if (myProjectModel.isHideLogo || DefaultUserRepo.getInstance().userVips.isNotEmpty()) {
                                jumpProvider.bindProjectWebViews(myProjectModel, this, findViewById<WebView>(R.id.wv_video_1), findViewById<WebView>(R.id.wv_video_2))
                            } else {
                                //图文保存
                                val imageUrls = arrayOf(myProjectModel.showImageUrl)
                                if (myProjectModel.editorVersion.equals("7")) {
                                    editorSaveProvider.saveAndCheckPurchasesByKey(this, myProjectModel.workId, getSpecType(myProjectModel.spec), "", myProjectModel.editorVersion, null, Consumer<List<MaterialPurchase>> {
                                        // After the purchase check, save mode 1 shows the
                                        // share-prevent dialog, and any other mode opens
                                        // posterSettingActivityNew with the from-preview flag set.
                                        if (AppConfig.config.getSaveMode() == 1) {
                                            showSharePreventDialog()
                                        } else {
                                            AppConfig.config.setFromWorkPreview(true)
                                            RouterManager.getInstance().build("/project/posterSettingActivityNew")
                                                    .with(Bundle().apply {
                                                        putParcelable("data", myProjectModel)
                                                        putBoolean("fromSetting", true)
                                                    })
                                                    .navigation()
                                        }
                                    })
                                } else {
                                    showSharePreventDialog()
                                }
                            }
                        }
                    }
                }
                // Logs the button's current text, which may be "数据/表单" after
                // onFormDataChecked(true) has changed it.
                trackButtonClick(findViewById<TextView>(R.id.tv_check_data).text.toString())
            }
            R.id.tv_share -> {
                // Same pay_map merge as the VIP button, but order_template_id comes from the
                // templateId field copied in onCreate instead of reading the model directly.
                val sharePayMap = (intent?.getSerializableExtra("pay_map") as? HashMap<String, Any?>)
                        ?: hashMapOf<String, Any?>()
                sharePayMap["ref_page_type"] = "works_preview_page"
                sharePayMap["ref_object_type"] = "workpreview_topshare_btn"
                sharePayMap["ref_page_inst_id"] = LogIdProvider.InstanceIdHelper.getInstance().getInstanceId("works_preview_page")
                sharePayMap["ref_object_inst_id"] = topShareInstId
                sharePayMap["order_template_id"] = templateId
                sharePayMap["specs"] = myProjectModel.spec.toString()
                intent?.putExtra("pay_map", sharePayMap)
                logTrackEvent("click", "workpreview_menushare_btn", shareMenuInstId, shareMenuEventId)
                shareWork()
            }
            R.id.tv_more -> {
                showWorkSettingDialog()
            }
            R.id.tv_delete_edit -> {
                deleteWork()
            }
            R.id.tv_activity_manager -> {
                jumpProvider.openWebPage(this, myProjectModel.activities_manage_url)
            }
        }
    }

    /**
     * The order here matters: workId must be set before the first logTrackEvent call below,
     * because that field is lateinit. jumpProvider and presenter are only created after the views
     * are configured.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.work_activity_work)
        StatusBarUtil.setImmersive(this, true)
        myProjectModel = intent.getParcelableExtra<MyProjectModel>("bundle_project_model") ?: MyProjectModel()
        templateId = myProjectModel.templateId
        // Only the exact string "7" selects the WebView preview and the firstImage URL.
        if ("7" == myProjectModel.editorVersion) {
            isH5Editor = true
            viewerUrl = myProjectModel.firstImage

        } else {
            isH5Editor = false
            viewerUrl = myProjectModel.viewerUrl

        }

        templateTitle = myProjectModel.title
        workId = myProjectModel.workId
        workUid = myProjectModel.uid

        secondaryCategoryId = myProjectModel.secondaryCategoryId
        templateType = myProjectModel.type
        // 1 when the model is online, otherwise -1. It is assigned only here and later passed to
        // WorkSettingDialog.
        onlineState = if (myProjectModel.isOnline) 1 else -1
        isVipFree = myProjectModel.isVipFree
        isOnline = myProjectModel.isOnline
        enableEdit = myProjectModel.enable_edit

        // 非作者，不可跳转编辑
        val uid = myProjectModel.uid
        val loginUid = DefaultUserRepo.getInstance().loginUid
        // The controls are hidden only when both uids are non-empty and differ; if either is null
        // or empty, the viewer is treated as the owner.
        if (!uid.isNullOrEmpty() && !loginUid.isNullOrEmpty() && loginUid != uid) {
            canShare = false
            findViewById<LinearLayout>(R.id.ll_controller).visibility = View.GONE

        }

        val categoriesArray = intent.getParcelableArrayExtra("bundle_categories")

        if (null != categoriesArray) {
            categories = Array(categoriesArray.size) { i -> categoriesArray[i] as Category }
        }

        val folderList = intent.getParcelableArrayListExtra<WorkFolder>("bundle_folders")
        folders = folderList ?: emptyList()

        // An empty or null model folderId means the work is not in a folder, and folderId is
        // normalised to "".
        inFolder = !myProjectModel.folderId.isNullOrEmpty()
        folderId = myProjectModel.folderId ?: ""

        findViewById<TextView>(R.id.tv_title).text = templateTitle

        // These settings are applied before loadPreviewContent runs, so the first load already
        // uses them.
        findViewById<WebView>(R.id.webview).apply {
            this.settings.apply {
                javaScriptEnabled = true
                allowFileAccess = true
                allowContentAccess = true
                domStorageEnabled = true
                databaseEnabled = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mixedContentMode = 0
                }
                loadWithOverviewMode = true
                useWideViewPort = true
            }
        }

        // The zero colour and alpha 0 make the WebView background transparent, so the layout
        // behind it shows until the page draws.
        findViewById<WebView>(R.id.webview).setBackgroundColor(0)
        findViewById<WebView>(R.id.webview).background.alpha = 0
        //启用地理定位
        findViewById<WebView>(R.id.webview).settings.apply {
            setGeolocationEnabled(true)
            // 启用 application caches api
            setAppCacheEnabled(true)
            // file url 中的脚本不可访问其他磁盘文件
            setAllowFileAccessFromFileURLs(false)
            // file url 不允许通用访问
            setAllowUniversalAccessFromFileURLs(false)
        }

        // The label follows the type, and only the data and save-image variants log a "show"
        // event; the video types log nothing here.
        findViewById<TextView>(R.id.tv_check_data).text = when (templateType) {
            "maka", "danye640" -> {
                logTrackEvent("show", "workpreview_data_btn", dataBtnInstId, dataBtnEventId)
                "查看数据"
            }
            "new_video", "video" -> {
                "保存视频"
            }
            else -> {
                logTrackEvent("show", "workpreview_saveimg_btn", saveImgInstId, saveImgEventId)
                "保存图片"
            }
        }

        val b = when (templateType) {
            "maka", "danye640" -> {
                R.drawable.work_selector_check_data
            }
            "new_video", "video" -> {
                R.drawable.work_selector_save
            }
            // 普通图文
            else -> {
                R.drawable.work_selector_save
            }
        }
        val drawable: Drawable? = ContextCompat.getDrawable(this, b)
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // minimum size first, or it would not appear.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        findViewById<TextView>(R.id.tv_check_data).setCompoundDrawables(null, drawable, null, null)
        // Only "maka" hides the VIP row; "danye640" still shows it.
        findViewById<RelativeLayout>(R.id.rl_buy_vip).visibility = if (templateType == "maka") {
            View.GONE
        } else {
            View.VISIBLE
        }
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_back)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        bindButtonListeners()
        // Audit status "0" and "-1" swap the normal controller for the audit one and show a
        // coloured banner, "1" does the reverse, and any other value leaves the layout defaults.
        if (myProjectModel.auditStatus == "0") {
            //审核中
            findViewById<LinearLayout>(R.id.ll_controller).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_audit_controller).visibility = View.VISIBLE

            findViewById<RelativeLayout>(R.id.rl_audit).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_audit).setBackgroundColor(Color.parseColor("#FFF3C2"))
            findViewById<ImageView>(R.id.iv_audit).setImageResource(R.mipmap.ic_alarm_yellow)
            findViewById<TextView>(R.id.tv_audit).text = "作品审核中，请修改内容后进行分享。"
        }
        if (myProjectModel.auditStatus == "-1") {
            //审核失败
            findViewById<LinearLayout>(R.id.ll_controller).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_audit_controller).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_audit).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_audit).setBackgroundColor(Color.parseColor("#FFD2C2"))
            findViewById<ImageView>(R.id.iv_audit).setImageResource(R.mipmap.ic_alarm_red)
            findViewById<TextView>(R.id.tv_audit).text = "作品审核未通过，请修改内容后进行分享。"
        }
        // This runs after the owner check, so status "1" makes ll_controller visible again even
        // when it was hidden for a non-owner.
        if (myProjectModel.auditStatus == "1") {
            //审核通过
            findViewById<LinearLayout>(R.id.ll_controller).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_audit_controller).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_audit).visibility = View.GONE
        }
        jumpProvider = (RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider)
        val repository = WorkRepository.getInstance()
        // The presenter is attached right away, so the loadWorkAuths and checkFormData calls below
        // can report back through this view.
        presenter = VerifyTokenCallback(repository, secondaryCategoryId).apply {
            attach(this@WorkActivity)
        }
        presenter.loadWorkAuths(templateType)
        if (templateType == "maka" || templateType == "danye640") {
            presenter.checkFormData(workId)
        }

        // The built preview address must be set before loadPreviewContent, which reads viewerUrl
        // for the fragment path.
        if (viewerUrl == null) {
            viewerUrl = "https://editor.example/preview/singlepage/$workUid/$workId?toolbar=false"
        }

        loadPreviewContent()

        // 查询是否是VIP用户
        jumpProvider.addBoolListener(object : JumpProvider.BoolListener {
            override fun onBoolResult(boolean: Boolean) {
                isVipUser = boolean
            }
        })
        val json = JSONObject()
        json.put("spec_name", myProjectModel.specName)
        json.put("work_specs", "" + myProjectModel.spec)
        json.put("work_type", myProjectModel.type)
        EventTracker.track("my_work_preview", json)
        // Every VipRefreshEvent reloads the preview with a timestamp URL and reloads the work
        // authorities. ioToMain delivers them on the main thread, and errors are dropped by the
        // empty Consumer.
        projectDisposable = RxBus.getInstance().toObservable(VipRefreshEvent::class.java)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer {
                    loadPreviewFragment()
                    presenter.loadWorkAuths(templateType)
                }, Consumer {
                })
        // 上报页面曝光
        logPageView()
    }

    private var enableEdit: Int? = -1

    /**
     * Audit status "-1" returns false, so no menu is shown. Otherwise the share menu is inflated
     * and logged only when canShare is true.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // 审核不通过，不可分享作品
        if (myProjectModel.auditStatus == "-1") {
            return false
        }
        if (canShare) {
            logTrackEvent("show", "workpreview_topshare_btn", topShareInstId, topShareEventId)
            menuInflater.inflate(R.menu.work_menu_main, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // The presenter is detached before the subscriptions are disposed, so results arriving
        // during teardown do not reach this view.
        presenter.detach()
        permissionDisposable?.dispose()
        projectDisposable?.dispose()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Shares the same shareWork path as the bottom share button, after logging the toolbar
        // click.
        if (item.itemId == R.id.menu_share) {
            logTrackEvent("click", "workpreview_topshare_btn", topShareInstId, topShareEventId)
            shareWork()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun takeOffline() {
        presenter.offlineWork(workId)
        trackButtonClick("下线")
    }

    override fun onPhoneBindFailed() {
        ToastUtils.show(this, "手机号绑定失败，请重试", 0)
    }

    override fun onActionFailed() {
        ToastUtils.show(this, "操作失败")
    }

    /**
     * The dialog is built once, so only the cancel listener from the first call is kept; later
     * listeners are ignored. show is skipped while it is already showing.
     */
    override fun showDialog(dialogInterface: DialogInterface.OnCancelListener?) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this, R.style.work_LoadingDialog).apply {
                setCancelable(true)
                setOnCancelListener(dialogInterface)
            }
        }
        if (!progressDialog!!.isShowing) {
            progressDialog!!.show()
        }
    }

    /**
     * After a successful phone binding, the share routing starts again from routeShareFlow.
     */
    override fun onBindSuccess() {
        ToastUtils.show(this, "绑定成功", 0)
        routeShareFlow()
    }

    override fun putOnline() {
        presenter.onlineWork(workId)
        trackButtonClick("上线")
    }

    /**
     * For version "7", only "maka" and "danye640" open the web-editor settings screen, and they
     * return early so "设置" is logged once. Other works go to the poster dialog or the settings
     * activity below.
     */
    override fun openSettings() {
        if ("7" == myProjectModel.editorVersion) {
            if ("maka" == myProjectModel.type || "danye640" == myProjectModel.type) {
                RouterManager.getInstance().build("/project/settingActivity")
                        .with(Bundle().apply {
                            putParcelable("data", myProjectModel)
                            putBoolean("fromSetting", true)
                            putString("title", "设置")
                        })
                        .withString("from", "web_editor")
                        .navigation()
                trackButtonClick("设置")
                return
            }
        }
        if (myProjectModel.type == "poster") {//海报设置面板
            WorksPosterSettingDialog.create(myProjectModel).apply {
                setOnEditProjectName {
                    // The title is changed on the shared model before renameWork is called, so
                    // oldProject is the same object and already holds the new title;
                    // onOperationResult then shows it in the toolbar.
                    myProjectModel.run {
                        val oldProject = this
                        title = it
                        presenter.renameWork(oldProject)
                    }
                }

                show(supportFragmentManager, "WorkPosterSettingDialog")
            }
        } else {
            RouterManager.getInstance().build("/project/settingActivity")
                    .with(Bundle().apply {
                        putParcelable("data", myProjectModel)
                        putBoolean("fromSetting", true)
                        putString("title", "设置")
                    })
                    .navigation()
        }
        trackButtonClick("设置")

    }

    override fun submitVideoTemplate() {
        // These three callbacks pass workId to jumpProvider; the two convert calls differ only in
        // the boolean argument.
        jumpProvider.clearPageCache(this, workId)
    }

    override fun convertBgVideo() {
        jumpProvider.openPageIfEnabled(this, this.workId, true)
    }

    override fun onFolderRemoved() {
        ToastUtils.show(this, "移出文件夹操作成功")
        inFolder = false
        folderId = ""
    }

    override fun convertNormalVideo() {
        jumpProvider.openPageIfEnabled(this, this.workId, false)
    }

    /**
     * Same order as onOfflineSuccess: reload with a timestamp, toast, dismiss the settings dialog,
     * then flip isOnline.
     */
    override fun onOnlineSuccess() {
        loadPreviewFragment()
        ToastUtils.show(this, "作品上线成功")
        settingDialog?.dismissAllowingStateLoss()
        isOnline = !isOnline
    }

    override fun onOperationResult(success: Boolean) {
        if (success) {
            // a rename in the poster settings changed the model's title
            findViewById<TextView>(R.id.tv_title).text = myProjectModel.title
            ToastUtils.show(this, "操作成功")
        } else {
            ToastUtils.show(this, "操作失败")
        }
    }

    override fun copyWork() {
        presenter.copyWork(workId)
        trackButtonClick("复制")
    }

    override fun onDeleteSuccess() {
        DebugLog.d(this, "loadDeleteResult is successful")
        ToastUtils.show(this, "删除成功")
        settingDialog?.dismissAllowingStateLoss()
        finish()
    }

    override fun openWorkPage() {
        jumpProvider.saveUserId(this, workId)
    }

    /**
     * true opens FoldersDialog over the cached folders with a WorkFolderSelectedHandler; false
     * asks the presenter to remove the work from the current folderId.
     */
    override fun toggleFolder(showFolders: Boolean) {
        if (showFolders) {
            val dialog = FoldersDialog.create(folders)
            dialog.setClickListener(WorkFolderSelectedHandler(dialog, this))
            dialog.show(supportFragmentManager, "FoldersDialog")
        } else {
            presenter.removeFromFolder(folderId, myProjectModel.workId)
        }
    }

    override fun onFormDataChecked(hasForm: Boolean) {
        // Only a positive result changes the label; false leaves the type-based text from
        // onCreate.
        if (hasForm) {
            findViewById<TextView>(R.id.tv_check_data).text = "数据/表单"
        }
    }

    /**
     * A bound phone goes straight to routeShareFlow. Otherwise storage permissions are requested;
     * RxPermissions.request emits true only when all of them are granted, and only then does
     * one-click binding start.
     */
    override fun onPhoneBindChecked(isBound: Boolean) {
        if (isBound) {
            routeShareFlow()
        } else {
            permissionDisposable = RxPermissions(this)
                    .request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(Consumer<Boolean> { granted ->
                        if (granted!!) {
                            startOneClickBinding()
                        } else {
                            // A denied permission or an error in the request both fall back to
                            // jumpProvider.clearCache.
                            jumpProvider.clearCache(this)
                        }
                    }, Consumer<Throwable> {
                        jumpProvider.clearCache(this)
                    })
        }
    }

    /**
     * Stores isPurchased and sets the label. The two known labels get their own top icons, any
     * other label keeps the current drawable, and the VIP "show" event is logged on every call.
     */
    override fun onVipButtonUpdated(showText: String, t: Boolean) {
        isPurchased = t
        findViewById<TextView>(R.id.tv_buy_vip).text = showText
        if (showText == "无限次去水印") {
            var avatarDrawable = resources.getDrawable(R.mipmap.work_vip_logo)
            // Normal icons are sized from the dp24 dimension resource. When jumpProvider.isDebug
            // is set, they are swapped for alternate icons sized 27 by 23 dp through DensityUtil.
            avatarDrawable.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.work_dp24), resources.getDimensionPixelSize(R.dimen.work_dp24))
            if (jumpProvider.isDebug) {
                avatarDrawable = resources.getDrawable(R.mipmap.work_vip_logo_person)
                avatarDrawable.setBounds(0, 0, DensityUtil.dp2px(27.0f), DensityUtil.dp2px(23.0f))
            }
            findViewById<TextView>(R.id.tv_buy_vip).setCompoundDrawables(null, avatarDrawable, null, null)
            // 付费用户
            if (myProjectModel.isHideLogo) {
                findViewById<TextView>(R.id.tv_recommend).visibility = View.GONE
                findViewById<TextView>(R.id.tv_buy_vip).isClickable = false
                findViewById<TextView>(R.id.tv_buy_vip).setTextColor(Color.parseColor("#999999"))
            }
        } else if (showText == "去除尾页") {
            var avatarDrawable = resources.getDrawable(R.mipmap.work_vip_logo_super)
            avatarDrawable.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.work_dp24), resources.getDimensionPixelSize(R.dimen.work_dp24))
            if (jumpProvider.isDebug) {
                avatarDrawable = resources.getDrawable(R.mipmap.work_vip_logo_merchant)
                avatarDrawable.setBounds(0, 0, DensityUtil.dp2px(27.0f), DensityUtil.dp2px(23.0f))
            }
            findViewById<TextView>(R.id.tv_buy_vip).setCompoundDrawables(null, avatarDrawable, null, null)
        }
        logTrackEvent("show", "workpreview_vip_btn", vipBtnInstId, vipBtnEventId)
    }

    /**
     * 通用埋点
     */
    private fun logTrackEvent(eventType: String = "show", objectType: String, objectInstId: String, eventId: String, objectOrder: String = "0") {
        // Page and parent fields both name works_preview_page. object_id reads the lateinit
        // workId, so this must not run before onCreate sets it.
        val logData = linkedMapOf<String, String>(// 用 LinkedHashMap 方便有序传参
                "event_type" to eventType,
                "page_type" to "works_preview_page",
                "page_id" to "works_preview_page",
                "page_inst_id" to LogIdProvider.InstanceIdHelper.getInstance().getInstanceId("works_preview_page"),
                "parent_type" to "works_preview_page",
                "parent_id" to "works_preview_page",
                "parent_inst_id" to LogIdProvider.InstanceIdHelper.getInstance().getInstanceId("works_preview_page"),
                "object_type" to objectType,
                "object_id" to (workId ?: "找不到ID"),
                "object_inst_id" to objectInstId,
                "event_id" to eventId,
                "object_order" to objectOrder
        )

        MakaLogManagerNew.logNew(logData)
    }

    /**
     * These ids are computed once per activity instance by property initializers, so the "show"
     * and "click" events of the same button share one instance id and one event id.
     */
    private val editBtnInstId = LogIdProvider.InstanceIdHelper.getInstance().getObjectInstanceId("workpreview_edit_btn")
    private val editBtnEventId = LogIdProvider.InstanceIdHelper.getInstance().getEventId("workpreview_edit_btn")

    private val shareMenuInstId = LogIdProvider.InstanceIdHelper.getInstance().getObjectInstanceId("workpreview_menushare_btn")
    private val shareMenuEventId = LogIdProvider.InstanceIdHelper.getInstance().getEventId("workpreview_menushare_btn")
    private val topShareInstId = LogIdProvider.InstanceIdHelper.getInstance().getObjectInstanceId("workpreview_topshare_btn")
    private val topShareEventId = LogIdProvider.InstanceIdHelper.getInstance().getEventId("workpreview_topshare_btn")
    private val vipBtnInstId = LogIdProvider.InstanceIdHelper.getInstance().getObjectInstanceId("workpreview_vip_btn")
    private val vipBtnEventId = LogIdProvider.InstanceIdHelper.getInstance().getEventId("workpreview_vip_btn")
    private val dataBtnInstId = LogIdProvider.InstanceIdHelper.getInstance().getObjectInstanceId("workpreview_data_btn")
    private val dataBtnEventId = LogIdProvider.InstanceIdHelper.getInstance().getEventId("workpreview_data_btn")
    private val saveImgInstId = LogIdProvider.InstanceIdHelper.getInstance().getObjectInstanceId("workpreview_saveimg_btn")
    private val saveImgEventId = LogIdProvider.InstanceIdHelper.getInstance().getEventId("workpreview_saveimg_btn")

    /**
     * 1 or -1 from the model's online flag in onCreate. Unlike isOnline, it is not updated by the
     * online and offline success callbacks.
     */
    private var onlineState = -1

}
