/*
 * Hosts a WebView page whose URL comes from the launching Intent, and lets that page drive the app
 * through a JavaScript bridge. The companion open overloads debounce launches and pack url, title
 * and display flags into extras. onCreate reads those extras, parses more flags out of the URL,
 * configures the WebView, installs the bridge and clients, and then loads the page. Pages send
 * JSON commands to APP_INVOKE, whose type picks an action; answers go back as
 * window.<callback>(json), evaluated on the UI thread. File-chooser callbacks, queued page-load
 * tasks and a stored share-return script are state shared between the clients, the bridge and the
 * lifecycle methods.
 */
package com.garlanex.app.common.webview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import com.garlanex.app.postereditor.utils.BitmapUtils
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.JavascriptInterface
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.anthonycr.grant.PermissionsManager
import com.anthonycr.grant.PermissionsResultAction
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.common.base.BaseInfo
import com.common.base.LogEventReporter
import com.common.base.MakaLogEventBean
import com.common.base.MakaLogManagerNew
import com.common.base.RefBean
import com.common.base.RefTracker
import com.common.base.VipTrackInfo
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.template.bean.MyProjectModel
import com.common.base.utils.PackerUtil
import com.common.base.utils.RxUtils as RxUtil
import com.common.base.view.ProgressDialogNew
import com.common.core.statusbar.StatusBarUtil
import com.common.net.ApiClient
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.garlanex.app.MakaApplicationLike
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.materialstore.purchase.MaterialsPurchaseActivity
import com.garlanex.app.materialstore.purchase.MaterialsPurchaseView
import com.garlanex.app.materialstore.purchase.PurchasePresenter
import com.garlanex.app.materialstore.purchase.data.MaterialsPurchaseRepository
import com.garlanex.app.ui.own.ShowServiceDialogFragment
import com.garlanex.app.neteditor.CheckType
import com.garlanex.app.neteditor.DownloadFileUtil
import com.garlanex.app.neteditor.JsPara
import com.garlanex.app.neteditor.NetEditorActivity
import com.garlanex.app.neteditor.PermissionPushData
import com.garlanex.app.neteditor.PhotoBean
import com.garlanex.app.neteditor.RoutePara
import com.garlanex.app.neteditor.SaveImage
import com.garlanex.app.neteditor.SelectedPhotoBean
import com.garlanex.app.neteditor.ShareInfo
import com.garlanex.app.neteditor.ToastPara
import com.garlanex.app.neteditor.UserInfo
import com.garlanex.app.neteditor.VibratePara
import com.garlanex.app.payment.presenter.PayPresenter
import com.garlanex.app.postereditor.editor.base.EditorHelper
import com.garlanex.app.postereditor.mission.MyProjectDataMission
import com.garlanex.app.presenter.homepage.MakaShareDialog
import com.garlanex.app.presenter.login.UserManager
import com.garlanex.store.event.PreferenceSelectEvent
import com.garlanex.app.store.ui.activity.PosterShareActivity
import com.garlanex.app.store.util.PayType
import com.garlanex.app.util.LoadingDialog
import com.garlanex.market.PushPermissionUtil as NotifyPermissionHelper
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.app.util.http.HttpApi
import com.garlanex.app.util.http.observer.HttpObserver
import com.garlanex.app.util.http.transformer.HttpResultTransformer
import com.garlanex.app.util.http.transformer.SubscribeResultTransformer
import com.garlanex.market.PushPermissionUtil as NotificationUtil
import com.garlanex.app.util.remind.ToastUtil as RemindUtil
import com.garlanex.app.util.event.EventBus as RxBus
import com.garlanex.app.util.share.ShareUtil
import com.garlanex.app.util.system.SystemUtil
import com.garlanex.app.wxapi.WXProgramUtil
import com.garlanex.core.EventBus as EventCenter
import com.garlanex.core.config.ServerConfig as HostConfig
import com.garlanex.store.ui.category.CategoryNewActivity
import com.garlanex.template.template.TemplateActivity
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.works.works.NotificationTipsDialog
import com.garlanex.works.works.PremoteInfoActivity
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.yuyh.library.imgsel.ISNav
import com.yuyh.library.imgsel.config.ISListConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_common_webview_new.*
import java.io.File
import java.io.FileInputStream
import java.io.Serializable
import java.net.URLDecoder
import java.util.ArrayList
import kotlin.LazyThreadSafetyMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as a MaterialsPurchaseView only through close, which runs blockPaySuccess, and through
 * dialog hooks that do nothing. All page interaction goes through the inner JsCallback bridge.
 */
class NewCommonWebViewActivity : AppCompatActivity(), MaterialsPurchaseView {

    /**
     * True when the caller asked for the slide transition. It selects the gray background, the
     * status-bar-under layout and the slide_up_in entry in onCreate, and the slide_down_out exit
     * in finish.
     */
    private var transition = false
    /**
     * Set once the exit animation starts, so a repeated finish call while it runs does not start
     * it again. super.finish then happens only from the animation's end callback.
     */
    private var finishing = false
    /**
     * Becomes true after onPageFinished or any intercepted navigation. Until then the back key
     * closes the activity directly instead of asking the page.
     */
    var isLoadComplete = false
    /**
     * Raised by the MKShare link branch just before it hands off to WeChat. onResume clears it
     * and, 500 ms later, evaluates jsCallback so the page learns the notification state after the
     * user comes back.
     */
    @JvmField
    var needFloatViewEveBridge = false
    /**
     * Script text built by the MKShare link branch, of the form window.cb({"enable":"1"}).
     * onResume runs it only when it is longer than one character.
     */
    private var jsCallback = ""

    private var progressDialog: ProgressDialogNew? = null
    /**
     * Invoked by close, the MaterialsPurchaseView hook. While it is null, close does nothing.
     */
    var blockPaySuccess: (() -> Unit)? = null
    /**
     * Subscription made in onCreate that reloads the page on each WebViewRefreshEvent. It is
     * disposed in onDestroy, so the bus stops calling into this activity's WebView.
     */
    var refreshDisposable: Disposable? = null

    private var mJSInterface: WebViewJSInterface? = null

    /**
     * Pending callback from the legacy openFileChooser forms. onActivityResult answers it once,
     * with the picked file URI or with null, and then clears it.
     */
    var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Pending callback from onShowFileChooser, which expects an array. It is answered alongside
     * mUploadMessage: whichever one is non-null receives the result and is then cleared.
     */
    var mUploadCallbackAboveL: ValueCallback<Array<Uri>>? = null
    /**
     * Request code for the image picker that choosePicture launches. onActivityResult needs both
     * this code and RESULT_OK before it reads the "result" path list.
     */
    private val REQUEST_LIST_CODE = 999
    /**
     * Any dialog held here is dismissed in onResume.
     */
    var sharePop: MakaShareDialog? = null

    companion object {
        /**
         * Lives in the companion object, so it holds the title of the most recently created
         * instance. onCreate overwrites it with the title extra or an empty string.
         */
        private var mTitle: String = "标题"
        /**
         * Shared by all four open overloads: a launch is ignored unless more than 500 ms have
         * passed since the last accepted one. Example: a launch accepted at t=1000 blocks a call
         * at 1300 (300 ms later), while a call at 1600 goes through (600 ms).
         */
        private var mClickTime: Long = 0

        /**
         * 资源栏状态栏全屏
         */
        private var isStatusBarFull: Boolean = false

        /**
         * Starts the page in a new task, so a non-Activity context such as the application can
         * launch it. Callers that are TemplateActivity or MaterialsPurchaseActivity get the slide
         * transition without asking.
         */
        @JvmStatic
        fun open(context: Context, url: String) {
            if (System.currentTimeMillis() - mClickTime > 500) {
                mClickTime = System.currentTimeMillis()
                val intent = Intent(context, NewCommonWebViewActivity::class.java)
                intent.putExtra("url", url)

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                // Only these two caller types turn on the transition here; every other context
                // opens without animation.
                if (context is TemplateActivity || context is MaterialsPurchaseActivity) {
                    intent.putExtra("transition", true)
                }

                context.startActivity(intent)
            }
        }

        /**
         * Works like the two-argument form, but transition=true forces the slide animation for any
         * caller.
         */
        @JvmStatic
        fun open(context: Context, url: String, transition: Boolean = false) {
            val s = "web js MKRouter para url:$url"

            if (System.currentTimeMillis() - mClickTime > 500) {
                mClickTime = System.currentTimeMillis()
                val intent = Intent(context, NewCommonWebViewActivity::class.java)
                intent.putExtra("url", url)

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                if (context is TemplateActivity || context is MaterialsPurchaseActivity || transition) {
                    intent.putExtra("transition", true)
                }

                context.startActivity(intent)
            }
        }

        /**
         * Launches for a result with CLEAR_TOP and without NEW_TASK. Starting a for-result
         * activity in a new task would make the framework report a cancel to the caller at once.
         * requestCode defaults to 100.
         */
        @JvmStatic
        fun open(context: Activity, url: String, requestCode: Int = 100, transition: Boolean = false) {
            if (System.currentTimeMillis() - mClickTime > 500) {
                mClickTime = System.currentTimeMillis()
                val intent = Intent(context, NewCommonWebViewActivity::class.java)
                intent.putExtra("url", url)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                if (context is TemplateActivity || context is MaterialsPurchaseActivity || transition) {
                    intent.putExtra("transition", true)
                }

                context.startActivityForResult(intent, requestCode)
            }
        }

        /**
         * 通过url打开web页面
         */
        @JvmStatic
        fun open(context: Context, url: String, title: String, isStatusBarFull: Boolean = false) {
            // Carries a title and the status-bar flag instead of the transition flag, so pages
            // opened this way never slide in. A title of exactly one space keeps the title bar
            // visible and lets onReceivedTitle fill it with the page's own title.
            if (System.currentTimeMillis() - mClickTime > 500) {
                mClickTime = System.currentTimeMillis()
                val intent = Intent(context, NewCommonWebViewActivity::class.java)
                intent.putExtra("url", url)
                intent.putExtra("title", title)
                intent.putExtra("isStatusBarFull", isStatusBarFull)

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

    }

    /**
     * MaterialsPurchaseView callback; it forwards to blockPaySuccess when one is set.
     */
    override fun close() {
        blockPaySuccess?.invoke()
    }

    /**
     * Before the page has finished loading, back closes at once; after that, bridgeBack lets the
     * page decide.
     */
    override fun onBackPressed() {
        if (isLoadComplete) {
            bridgeBack()
        } else {
            finish()
        }
    }

    /**
     * 交给h5处理返回,h5返回"false"时不关闭页面
     */
    private fun bridgeBack() {
        // evaluateJavascript needs KitKat or later. The callback receives the script's result
        // serialized as JSON, so a page that returns the boolean false yields the text false and
        // keeps the activity open. Any other value, including null when the handler is missing,
        // closes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript("window.onJsBridgeBack()") {
                if (it != "false") {
                    finish()
                }
            }
        }
    }

    /**
     * Every close path runs through this override, including the title back button, bridge
     * commands and the back key. When transition is set, each of them plays the exit animation
     * first.
     */
    override fun finish() {
        val finishAction = {
            super.finish()
        }
        if (transition) {
            val animation = AnimationUtils.loadAnimation(this@NewCommonWebViewActivity, R.anim.slide_down_out)
            animation?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                // root is hidden at the end, so the slid-out view is not drawn again in place
                // while the activity finishes.
                override fun onAnimationEnd(animation: Animation?) {
                    root.visibility = View.GONE
                    finishAction()
                }

                override fun onAnimationStart(animation: Animation?) {
                    root.visibility = View.VISIBLE
                }
            })
            // Without this guard a second finish call would restart the animation, and
            // super.finish could run once per call.
            if (!finishing) {
                finishing = true
                root.startAnimation(animation)
            }
        } else {
            finishAction()
        }
    }

    /**
     * Called from onCreate right after mTitle is read. An empty title hides the bar, and the
     * is_full_screen check that runs later may hide it as well. The back button goes through
     * finish, so it uses the same animated exit.
     */
    fun initTitle() {
        //显示标题
        tv_common_title.text =  mTitle
        if (TextUtils.isEmpty(mTitle)) {
            layout_common_title.visibility = View.GONE
        } else {
            layout_common_title.visibility = View.VISIBLE
        }

        fl_common_back.setOnClickListener {
            finish()
        }
    }


    /**
     * Opens the image picker for a single image, with a camera tile and no cropping. The loader
     * registered on ISNav uses Glide for thumbnails. The picked path comes back in
     * onActivityResult under REQUEST_LIST_CODE.
     */
    private fun choosePicture() {

        val config = ISListConfig.Builder()
            // 是否多选
            .multiSelect(false)
            /** 是否记住上次选中记录 */
            .rememberSelected(false)
            .statusBarColor(Color.parseColor("#141414"))
            .backResId(R.mipmap.icon_new_back)
            .title("选择图片")
            .titleColor(Color.WHITE)
            .titleBgColor(Color.parseColor("#141414"))
            .needCrop(false)
            // 第一个是否显示相机
            .needCamera(true)
            // 最大选择图片数量
            .maxNum(1)
            .build()

        // 跳转到图片选择器
        ISNav.getInstance().init { context, path, imageView ->
            Glide.with(context).load(path).into(imageView)
        }
        ISNav.getInstance().toListActivity(this, config, REQUEST_LIST_CODE)
    }

    /**
     * Checks three request codes in turn. A picker result feeds a file URI to the pending WebView
     * upload callback. A successful REQUEST_BUY_VIP or MATERIALS_PURCHASE_SHOP_BUY passes success
     * on to this activity's caller and finishes. The last block runs for any cancel or null data,
     * whatever the request code.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_LIST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val pathList =
                    data.getStringArrayListExtra("result")
                        ?: ArrayList()
                val imageUri = Uri.parse("file://" + pathList[0])
                // Each callback is cleared after use, because a WebView file-chooser callback must
                // receive exactly one value.
                if (this.mUploadMessage != null) {
                    mUploadMessage?.onReceiveValue(imageUri)
                    mUploadMessage = null
                }

                // Both callback kinds are tried with the same URI; only the one the page armed is
                // non-null.
                val images = arrayOf(imageUri)
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL?.onReceiveValue(images)
                    mUploadCallbackAboveL = null
                }
            }
        }
        // On success the caller receives REQUEST_BUY_VIP=true in the result Intent and this
        // activity closes. Any other outcome falls through to the cancel block below.
        if (requestCode == REQUEST_BUY_VIP) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val intent = Intent()
                intent.putExtra("REQUEST_BUY_VIP", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
                return
            }
        }
        // Same forwarding as the VIP case, with the extra named MATERIALS_PURCHASE_SHOP_BUY.
        if (requestCode == MATERIALS_PURCHASE_SHOP_BUY) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val intent = Intent()
                intent.putExtra("MATERIALS_PURCHASE_SHOP_BUY", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
                return
            }
        }
        // Answering with null releases a pending file input whenever the picker, or any other
        // activity started from here, was canceled or returned no data. This way no chooser
        // callback is left waiting.
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            if (mUploadMessage != null) {
                mUploadMessage?.onReceiveValue(null)
                mUploadMessage = null
            }
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL?.onReceiveValue(null)
                mUploadCallbackAboveL = null
            }
        }
    }


    /**
     * Runnables queued by sendJsMessage while the page is still loading. onPageLoaded runs them in
     * insertion order and then empties the list, so each one runs once.
     */
    private val mPageLoadFinishTasks = ArrayList<Runnable>()

    /**
     * 页面加载状态,WebViewClient 不是 WebViewClientWrapper 时为0
     */
    private fun getLoadStatus(): Int {
        // Only WebViewClientWrapper exposes a status, and onCreate installs one. sendJsMessage
        // treats the values 2 and 3 as a loaded page.
        return if (webview != null && webview.webViewClient is WebViewClientWrapper) {
            (webview.webViewClient as WebViewClientWrapper).status
        } else {
            0
        }
    }

    /**
     * Fetches the work model with callbacks that do nothing, so the only effect is the
     * MyProjectDataMission consumer that getProjectModelByWorkId runs on the result.
     */
    fun posterShare(workId: String) {
        getProjectModelByWorkId(workId, { _ -> }, {})
    }

    /**
     * Shows a loading dialog, fetches the work by id, then opens PosterShareActivity with the
     * model and its thumb as the image URI. The dialog is dismissed on both success and error.
     */
    fun shareFromPosterShare(workId: String) {
        val dialogUtil = LoadingDialog(this)
        dialogUtil.showLoading {

        }
        getProjectModelByWorkId(workId, { it ->
            dialogUtil.dismiss()
            PosterShareActivity.launchWithImage(this, (it as MyProjectModel), false, Uri.parse(it.thumb))
        }, {
            dialogUtil.dismiss()
        })
    }

    /**
     * Parses a ShareInfo JSON string and, when type is wechat, shares the link to WeChat without
     * an image; a null isCircle counts as false. Any other type does nothing.
     */
    fun testShare(para: String) {
        val jsonType = object : TypeToken<ShareInfo>() {}.type
        val info: ShareInfo = mGson.fromJson(para, jsonType)
        if (info.type == "wechat") {
            ShareUtil.shareUrlToWxNoImage(this, info.url, info.title, info.content, info.isCircle ?: false)
        }
    }

    /**
     * Disposes the refresh subscription, whose lambda reloads this activity's webview.
     */
    override fun onDestroy() {
        super.onDestroy()
        refreshDisposable?.dispose()
    }


    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The transition flag is read before super.onCreate. Further down it also chooses the
        // window background, the status-bar mode and the entry animation.
        transition = intent.extras?.getBoolean("transition", false) ?: false
        super.onCreate(savedInstanceState)
        val startTime = System.currentTimeMillis()
        setContentView(R.layout.activity_common_webview_new)
        // -1 is MATCH_PARENT for both width and height, so the window fills the screen.
        window?.setLayout(-1,-1)
        mTitle = intent.extras?.getString("title")?:""
        mUrl = intent.extras?.getString("url") ?: ""
        // Defaults to false when there are no extras; the URL checks below can still force it to
        // true.
        isStatusBarFull = intent?.extras != null && intent?.extras?.getBoolean("isStatusBarFull") ?: false

        // Plain launches get a white window background; transition launches get gray behind the
        // sliding page.
        if (!transition) {
            window.decorView.background = resources.getDrawable(R.color.white)
        } else {
            window.decorView.background = resources.getDrawable(R.color.maka_color_gray)
        }



        val s = "mUrl:$mUrl"

        initTitle()

        //是否全屏,以及是否需要弹出通知权限提示
        val checkNotification: Boolean = try {
            // 15 is the length of is_full_screen=, so the character right after = is inspected,
            // and only the last occurrence counts. Example: a URL containing is_full_screen=1&a=2
            // hides the title bar. A URL that ends in is_full_screen= fails the bounds check and
            // leaves the bar shown.
            mUrl.lastIndexOf("is_full_screen=").let {
                if (it >= 0 && it + 15 < mUrl.length) {
                    if (mUrl.substring(it + 15, it + 16) == "1") {
                        layout_common_title.visibility = View.GONE
                    }
                }
            }

            // Either URL marker turns on full-screen status-bar handling even when the extra was
            // false.
            if (mUrl.contains("freeTemplates/list") || mUrl.contains("isStatusBarHidden=1")) {
                isStatusBarFull = true
            }

            // 18 is the length of checkNotification=, so checkNotification=1 gives true. Any other
            // character, or a value cut off at the end of the URL, gives false. Any exception
            // thrown inside this try block also gives false.
            if (mUrl.contains("checkNotification=")) {
                mUrl.lastIndexOf("checkNotification=").let {
                    if (it + 18 < mUrl.length) {
                        mUrl.substring(it + 18, it + 19) == "1"
                    } else {
                        false
                    }
                }
            } else {
                false
            }
        } catch (e: Throwable) {
            false
        }

        //链接刷新
        refreshDisposable = RxBus.getInstance().subscribe(WebViewRefreshEvent::class.java, Consumer {
            webview.reload()
        })
        StatusBarUtil.setTransparent(this)
        //判断状态栏是否全屏
        if (isStatusBarFull || transition) {
            root.fitsSystemWindows = false
            StatusBarUtil.setStatusBar(this, true, true)
        } else {
            StatusBarUtil.setStatusBar(this, false, true)
        }

        //user.phone 为空手机号码传空
        val user = DefaultUserRepo.getInstance().loginUser
        // When the login user's phone is empty or missing, UserManager's stored phone is reset to
        // an empty string before the page loads.
        if (TextUtils.isEmpty(user?.phone)) {
            UserManager.getInstance().setPhone("")
        }

        // The page gets file and content access, DOM storage and databases. Further down, file
        // URLs are denied access to other origins and to other file URLs.
        val webSettings = webview?.settings
        webSettings?.javaScriptEnabled = true
        webSettings?.setAllowFileAccess(true)
        webSettings?.setAllowContentAccess(true)
        webSettings?.setDomStorageEnabled(true)
        webSettings?.setDatabaseEnabled(true)

        //设置背景颜色
        webview?.setBackgroundColor(Color.argb(0, 0, 0, 0))
        webview?.background?.alpha = 0
        //支持地理定位
        webSettings?.setGeolocationEnabled(true)

        webSettings?.javaScriptEnabled = true
        webSettings?.setAllowContentAccess(true)
        webSettings?.domStorageEnabled = true
        webSettings?.databaseEnabled = true
        webSettings?.setAppCacheEnabled(true)
        webSettings?.setAllowUniversalAccessFromFileURLs(false)
        webSettings?.allowFileAccess = true
        webSettings?.setAllowFileAccessFromFileURLs(false)
        // Pages can recognize the app from the user-agent suffix MAKA_Android/ followed by the
        // app's version name.
        webSettings?.userAgentString = (webSettings?.userAgentString + " MAKA_Android/"
                + SystemUtil.getVersionName(MakaApplicationLike.getContext()))

        //5.0支持http和https混合加载
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http resources instead of blocking
            // all mixed content.
            webSettings?.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // Wide viewport together with overview mode makes a page without a viewport tag render
        // zoomed out to the screen width.
        webSettings?.setLoadWithOverviewMode(true)
        webSettings?.setUseWideViewPort(true)
        webview?.setBackgroundColor(Color.argb(0, 0, 0, 0))
        webview?.background?.alpha = 0
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) { //5.0支持http和https混合加载
            webSettings?.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webview?.settings?.userAgentString =
            (webview?.settings?.userAgentString?.toString() + " " + "MAKA" + "_" + "Android" + "/"
                    + SystemUtil.getVersionName(MakaApplicationLike.getContext()))

        //设置js调用
        val isUseAndroidApi =
            mUrl.contains("appDatareport/statistic") || mUrl.contains("dataAnalysis")
        // Pages under the data-report or data-analysis paths see the bridge as window.androidApi;
        // all other pages see window.nativeApi. The same JsCallback methods are exposed under
        // either name.
        val jsApiName = if (isUseAndroidApi) "androidApi" else "nativeApi"

        val jsCallback = JsCallback()
        // Inside onCreate this local jsCallback is the bridge object; it shadows the jsCallback
        // string field only within this method.
        webview.addJavascriptInterface(jsCallback, jsApiName)

        val callback = object : WebViewClientWrapper.Callback {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            }

            // Queued bridge messages are flushed first, then the load is marked complete. From
            // then on, back presses are offered to the page.
            override fun onPageFinished(view: WebView, url: String) {
                onPageLoaded(url)
                isLoadComplete = true
                val s = "page finish spendTime : ${System.currentTimeMillis() - startTime} "
            }

            override fun onReceivedError(
                webView: WebView,
                webResourceRequest: WebResourceRequest,
                webResourceError: WebResourceError
            ) {

            }

            // Returns true for every URL, so the WebView never follows a link on its own. Each URL
            // is either handed to another app or loaded here explicitly.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                //手动跳到应用市场
                if (url.startsWith("market://details")) {
                    var loadUrl = mUrl
                    //加autoDownload参数
                    if (!loadUrl.contains("auto_download")) {
                        val conn = if (loadUrl.contains("?")) {
                            "&"
                        } else {
                            "?"
                        }
                        loadUrl = "$loadUrl${conn}auto_download=true"
                    }
                    val uri = Uri.parse(loadUrl)
                    val i = Intent(Intent.ACTION_VIEW, uri)
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(i)
                    return true
                }
                // Links to any host other than the page host or the store host go to an external
                // ACTION_VIEW. If no app can handle the Intent, the exception is only printed.
                if (!isAppHost(url)) {
                    try {
                        val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(i)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (url.contains("?")) {
                    if (!url.contains("token")) {
                        view.loadUrl(url + "&token=" + DefaultUserRepo.getInstance().getToken())
                    } else {
                        view.loadUrl(url)
                    }
                } else {
                    view.loadUrl(url + "?token=" + DefaultUserRepo.getInstance().getToken())
                }

                // Also set here, so that once the user has navigated, back presses reach the page
                // even if onPageFinished has not fired yet.
                isLoadComplete = true
                return true
            }
        }

        // Installing WebViewClientWrapper is what lets getLoadStatus read a real status. With any
        // other client it returns 0, and every sendJsMessage call waits for onPageFinished.
        webview.webViewClient = WebViewClientWrapper(callback)
        // All file-input paths, meaning the three legacy openFileChooser forms and
        // onShowFileChooser, store their callback and open the same single-image picker. The
        // page's accept type and capture hint are not used.
        webview.webChromeClient = object : WebChromeClient() {

            fun openFileChooser(uploadMsg: ValueCallback<Uri>?) {
                mUploadMessage = uploadMsg
                choosePicture()
            }

            fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?) {
                mUploadMessage = uploadMsg
                choosePicture()
            }

            override fun openFileChooser(
                uploadMsg: ValueCallback<Uri>?,
                acceptType: String?,
                capture: String?
            ) {
                mUploadMessage = uploadMsg
                choosePicture()
            }

            override fun onShowFileChooser(
                webView: WebView?,
                valueCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                mUploadCallbackAboveL = valueCallback
                choosePicture()
                // Returning true tells the WebView that the callback will be answered later, from
                // onActivityResult.
                return true
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // The title bar takes the page's title only when the launch title was exactly one
                // space. An empty title has already hidden the bar, and any other title stays
                // fixed.
                if (mTitle == " ") {
                    tv_common_title.text = title
                }
            }
        }

        // Loaded only after the clients and the bridge are installed, so the first load already
        // sees nativeApi or androidApi and goes through the wrapper.
        webview.loadUrl(mUrl)

        // The notification tip appears only when the URL carried checkNotification=1.
        if (checkNotification) {
            showNotificationDialog()
        }
        // root starts invisible and becomes visible when the animation starts, so the page slides
        // up from below instead of first appearing in place.
        if (transition) {
            root.visibility = View.INVISIBLE
            val animation = AnimationUtils.loadAnimation(this@NewCommonWebViewActivity, R.anim.slide_up_in)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    val s = "page onAnimationEnd spendTime : ${System.currentTimeMillis() - startTime} "
                }

                override fun onAnimationStart(animation: Animation?) {
                    root.visibility = View.VISIBLE
                }
            })
            root.startAnimation(animation)
        }
    }

    /**
     * Shows a tip dialog whose confirm action opens the system notification settings. It is used
     * for checkNotification=1 and for the MKUserWakeOpenNotiPermission command.
     */
    private fun showNotificationDialog() {
        NotificationTipsDialog.newInstance().apply {
            onConfirm {
                NotifyPermissionHelper.openNotificationSettings(this@NewCommonWebViewActivity)
            }
            show(supportFragmentManager, "NotificationTipsDialog")
        }
    }

    /**
     * Called from onPageFinished. The list is cleared after the loop, so tasks queued later wait
     * for the next page finish.
     */
    fun onPageLoaded(url: String) {
        mPageLoadFinishTasks.forEach {
            it.run()
        }
        mPageLoadFinishTasks.clear()
    }

    override fun onResume() {
        super.onResume()

        sharePop?.dismiss()
        // Set by the MKShare link branch before it leaves for WeChat. The flag is cleared first,
        // so the stored script runs once per share, after a 500 ms delay posted on the WebView.
        if (needFloatViewEveBridge) {
            needFloatViewEveBridge = false
            webview.postDelayed({
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Scripts of one character or fewer are skipped.
                    if (!TextUtils.isEmpty(jsCallback) && jsCallback.length > 1) {
                        webview?.evaluateJavascript(jsCallback, null)
                    }
                }
            }, 500)
        }
    }

    /**
     * Serializable result holder with delete, move and copy flags and an optional WorkResult.
     */
    data class Result(
        var delete: Boolean,
        var move: Boolean,
        var copy: Boolean,
        var works: WorkResult? = null
    ) : Serializable

    class WorkResult(
        var works_id: String? = null,
        var uid: String? = null,
        var type: String? = null
    ) : Serializable

    /**
     * Downloads url through DownloadFileUtil into the public Downloads directory, under fileName
     * when it is given, and passes the saved File to function. Throws RuntimeException with the
     * gallery-save error text when that directory cannot be found or created. Write-storage
     * permission is checked before any download starts.
     */
    fun saveBase64Image(url: String?, fileName: String? = null, function: ((File) -> Unit)? = null) {
        var dir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        dir = File(dir.absolutePath)
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                dir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            }
        }
        if (!dir.exists()) {
            throw RuntimeException(getString(R.string.msg_error_save_to_gallery))
        }
        // When the permission is missing, a LoadingDialog tip stays on screen during the system
        // prompt and is dismissed on either answer. A denial skips the download, and the page is
        // not told.
        if (!PermissionsManager.getInstance().hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mDialogUtil = LoadingDialog(this)
            mDialogUtil!!.show("Acme设计申请文件写入权限,以便您能够将图片、多媒体内容、文件下载保存到本地以防丢失，拒绝或取消权限不影响其他服务")
            PermissionsManager.getInstance()
                .requestPermissionsIfNecessaryForResult(
                    this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    object : PermissionsResultAction() {
                        override fun onGranted() {
                            mDialogUtil?.dismissTip()
                            DownloadFileUtil.get()
                                .download(url, dir.absolutePath, fileName) { file -> function?.invoke(file) }
                        }

                        override fun onDenied(permission: String?) {
                            mDialogUtil?.dismissTip()
                        }
                    })
        } else {
            // When the permission is already held, the same request path is used without the tip,
            // and the download starts only from onGranted.
            PermissionsManager.getInstance()
                .requestPermissionsIfNecessaryForResult(
                    this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    object : PermissionsResultAction() {
                        override fun onGranted() {
                            DownloadFileUtil.get()
                                .download(url, dir.absolutePath, fileName) { file -> function?.invoke(file) }
                        }

                        override fun onDenied(permission: String?) {
                        }
                    })
        }
    }

    /**
     * Holds the latest permission tip dialog. Both saveBase64Image and MKAlbumAuthSetting replace
     * it before asking for storage permission.
     */
    @JvmField
    var mDialogUtil: LoadingDialog? = null


    inner class JsCallback {
        val activity: NewCommonWebViewActivity get() = this@NewCommonWebViewActivity

        @JavascriptInterface
        fun getHeader(): String {
            val header: Map<String, String> = WebViewUrl.getWebViewHeader(webview.settings.userAgentString)
            return JSONObject(header).toString()
        }

        /**
         * Returned as they are by getContractCode and getSerial; both stay null until something
         * assigns them.
         */
        var mContractCode: String? = null
        var mSerial: Int? = null

        @JavascriptInterface
        fun getContractCode(): String? {
            return mContractCode
        }

        @JavascriptInterface
        fun getSerial(): Int? {
            return mSerial
        }


        /**
         * 供js调用的标题栏设置接口,目前不做处理
         */
        @JavascriptInterface
        fun configTitleBar(visibility: Boolean, params: String) {

        }

        /**
         * 设置状态栏全屏沉浸式
         */
        @JavascriptInterface
        fun setStatusBarFullScreen() {
            // Posted to root so the view change happens on the main thread. It applies the same
            // status-bar setup that onCreate uses for full-screen pages.
            root?.post {
                root.fitsSystemWindows = false
                StatusBarUtil.setStatusBar(this@NewCommonWebViewActivity, true, true)
            }
        }


        /**
         * 调用第三方进行支付
         */
        @JavascriptInterface
        fun pay(platform: String?, orderId: String, price: String, balance: String) {
            // A null or unrecognized platform keeps the balance pay type.
            var payType = PayType.BALANCE
            if (platform != null) {
                when (platform) {
                    "wechat" -> payType = PayType.WE_CHAT
                    "ali" -> payType = PayType.ALI
                    "balance" -> payType = PayType.BALANCE
                }
            }
            // The balance is forwarded only when it parses to a positive number. Example: "12.5"
            // is passed through, while "0", "" or "abc" become an empty string; parse failures are
            // printed.
            var balanceValue = 0.0
            try {
                balanceValue = balance.toDouble()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            val payOrderHelper = PayPresenter(
                this@NewCommonWebViewActivity, orderId, if (balanceValue > 0) balance else ""
            )
            // Payment starts on the main thread through root.post. The runnable receives this
            // bridge object, the pay type, the order id, the presenter and the price.
            val task = NewCommonWebViewActivityJsCallbackPayRunnable(this, payType, orderId, payOrderHelper, price)
            root.post(task)
        }

        @JavascriptInterface
        fun wxSubscribe(
            vipPackageId: String,
            vipId: String,
            orderEntry: String,
            orderLanding: String,
            isTry: String
        ) {
            // Posted to the main thread. doWeChatSubscribe then ignores repeated calls while a
            // request is still outstanding.
            root.post { doWeChatSubscribe(vipPackageId, vipId, orderEntry, orderLanding, isTry) }
        }

        /**
         * Asks the server for a subscription payment URL, sending user, package, platform, channel
         * and test-group values. isLoading blocks overlapping requests and is reset on next or
         * error. The returned value is not otherwise used here.
         */
        fun doWeChatSubscribe(
            vipPackageId: String,
            vipId: String,
            orderEntry: String,
            orderLanding: String,
            isTry: String
        ) {
            if (isLoading) {
                return
            }
            isLoading = true
            MakaApplicationLike.getHttpApi().getPaySubscribeUrl(
                UserManager.getInstance().userId,
                vipPackageId,
                vipId,
                "app",
                isTry,
                SystemUtil.getMyUUID(),
                "android",
                "com.garlanex.app",
                "3.0",
                PackerUtil.getChannel(MakaApplicationLike.getContext()),
                MakaConfigUtils.getVipTestId(),
                orderEntry,
                orderLanding
            )
                .compose(SubscribeResultTransformer())
                .doOnError { it.printStackTrace() }
                .subscribe(object : HttpObserver<Any>() {
                    override fun next(result: Any) {
                        isLoading = false
                    }

                    override fun completed() {
                    }

                    override fun error(e: Throwable) {
                        isLoading = false
                    }

                    override fun subscribe(d: Disposable) {
                    }
                })
        }

        /**
         * Wraps code, message and data as {code, message, data} and sends the object to the page
         * under name. When the wrapper reports status 2 or 3 it is sent immediately; otherwise it
         * is queued in mPageLoadFinishTasks and sent from onPageLoaded. A JSONException is only
         * printed, and nothing is sent.
         */
        fun sendJsMessage(
            name: String, code: Int,
            message: String?, data: JSONObject?, valueCallback: ValueCallback<Boolean>
        ) {
            val nativeData = JSONObject()
            try {
                nativeData.put("code", code)
                nativeData.put("message", message)
                nativeData.put("data", data)
                val status: Int = getLoadStatus()
                if (status == 2 || status == 3) {
                    //页面已加载完成时直接发送js消息,否则等页面加载完成后再发送
                    val task = WebViewJSInterface.SendMessageTask(
                        name,
                        valueCallback,
                        nativeData,
                        findViewById(R.id.webview)
                    )

                        task.run()
                } else {
                    mPageLoadFinishTasks.add(
                        WebViewJSInterface.SendMessageTask(
                            name, valueCallback, nativeData, findViewById(R.id.webview)
                        )
                    )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * Guards doWeChatSubscribe. It is read and written on the main thread, because wxSubscribe
         * posts there.
         */
        var isLoading = false

        /**
         * js调用app方法
         * @param para
         */
        @JavascriptInterface
        fun APP_INVOKE(para: String) {
            // Single entry point for page commands. para is JsPara JSON with type, params and
            // jsCbFnName. Every branch runs inside one try, so bad JSON, a missing field or a
            // failed file open is printed and the command is dropped. Branches that answer build
            // window.<jsCbFnName>(...) and evaluate it on the UI thread.
            try {
                val s = "para:$para"
                val type = object : TypeToken<JsPara>() {}.type
                val jsPara: JsPara = mGson.fromJson(para, type)
                when (jsPara.type) {
                    "MKVibrate" -> {
                        val vibratePara: VibratePara =
                            mGson.fromJson(jsPara.params, object : TypeToken<VibratePara>() {}.type)
                    }
                    "MKBack" -> finish()
                    "MKAlbumAuthStatus" -> {
                    }
                    "MKPhotoList" -> {
                        jsPara.jsCbFnName
                        val photoBean: PhotoBean =
                            mGson.fromJson(jsPara.params, object : TypeToken<PhotoBean>() {}.type)
                    }
                    "MKPhotoSelected" -> {
                        jsPara.jsCbFnName
                        val selected: SelectedPhotoBean =
                            mGson.fromJson(jsPara.params, object : TypeToken<SelectedPhotoBean>() {}.type)
                        val file = File(selected.assetId)
                        // Files longer than 20971520 bytes are rejected with a toast. A missing
                        // path makes FileInputStream throw, and the outer catch prints it.
                        if (file.exists() && file.length() > 20971520) {
                            ToastUtils.showShort("图片过大")
                            return
                        }
                        FileInputStream(file).use { }
                    }
                    "MkFileDownload" -> {
                        jsPara.jsCbFnName
                        val params: JsonObject = jsPara.params
                        // Switches to the UI thread and downloads using url and fileName from
                        // params; a missing key passes null.
                        runOnUiThread {
                            saveBase64Image(params.get("url")?.asString, params.get("fileName")?.asString)
                        }
                    }
                    "MKAppVersion" -> {
                        // Pages whose URL contains datavisible get no version answer.
                        if (mUrl.contains("datavisible")) {
                            return
                        }
                        // The answer has the shape window.cb({"version":"<app version>"}).
                        val callback = "window.${jsPara.jsCbFnName ?: ""}({\"version\":\"" +
                                SystemUtil.getAppVersion(this@NewCommonWebViewActivity) + "\"})"
                        runOnUiThread { webview.evaluateJavascript(callback, null) }
                    }
                    "MKLifecycle" -> {
                    }
                    "MKUserWakeOpenNotiPermission" -> showNotificationDialog()
                    "MKSaveImage" -> {
                        val image: SaveImage? =
                            mGson.fromJson(jsPara.params, object : TypeToken<SaveImage>() {}.type)
                        if (image?.url != null) {
                            val url = image.url
                            if (url != null && url.startsWith("http")) {
                                val fileName = image.url?.let { it.substring(it.lastIndexOf("/") + 1) }
                                saveBase64Image(image.url, fileName.toString()) { _ -> }
                            } else {
                                BitmapUtils.saveBase64ToFile(this@NewCommonWebViewActivity, url, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath)
                            }
                        }
                    }
                    "MKUserInfo" -> {
                        // Users without VIP records get only token and user id. Users with VIPs
                        // also get the entrance object chosen by the vip_position and
                        // vip_strengthen_monthly_price config switches, passed as a copy.
                        val info: UserInfo = if (DefaultUserRepo.getInstance().userVips.isEmpty()) {
                            UserInfo(UserManager.getInstance().token, UserManager.getInstance().userId).copy()
                        } else {
                            val token = UserManager.getInstance().token
                            val userId = UserManager.getInstance().userId
                            val entrance = DefaultUserRepo.getInstance().getVipEntrance(
                                MakaConfigUtils.isEnabled("vip_position"),
                                MakaConfigUtils.isEnabled("vip_strengthen_monthly_price")
                            ).copy()
                            UserInfo(token, userId, entrance)
                        }
                        val callback = "window.${jsPara.jsCbFnName ?: ""}(${mGson.toJson(info)})"
                        runOnUiThread {
                            // The answer carrying the token is evaluated only while the WebView's
                            // current URL is on the page host or the store host, as isAppHost
                            // decides.
                            if (isAppHost(webview.url)) {
                                webview.evaluateJavascript(callback, null)
                            }
                        }
                    }
                    "MKAlbumList" -> {
                        jsPara.jsCbFnName
                    }
                    "MKReloadWorkList" -> EventCenter.getInstance().post(jsPara.type)
                    "MKTypeCheck" -> {
                        val checkType: CheckType =
                            mGson.fromJson(jsPara.params, object : TypeToken<CheckType>() {}.type)
                        val type = checkType.check_type
                        val scheme = checkType.check_scheme

                        // With no check_type, the scheme is checked against schemeList; otherwise
                        // the type is checked against bridgeList. Example: check_type MKShare
                        // answers enable 1, while MKPageClose answers 0 because it is not in
                        // bridgeList, even though APP_INVOKE handles it.
                        val checkInHandler = if (type.isNullOrEmpty()) {
                            schemeList().contains(scheme)
                        } else {
                            bridgeList().contains(type)
                        }

                        val result = if (checkInHandler) "1" else "0"

                        val callback = "window.${jsPara.jsCbFnName ?: ""}({\"enable\":\"$result\"})"

                        val s = "MKTypeCheck:$callback"
                        runOnUiThread { webview.evaluateJavascript(callback, null) }
                    }
                    "MKLog" -> {
                        try {
                            // params.event names the event type, and params.param is parsed into
                            // the log bean. This branch has its own catch, so a bad log entry
                            // never reaches the outer handler.
                            val event = jsPara.params.get("event")
                            val param = jsPara.params.get("param")
                            val log: MakaLogEventBean =
                                mGson.fromJson(param, object : TypeToken<MakaLogEventBean>() {}.type)
                            log.event_type = event.asString
                            LogEventReporter.report(log)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    "MKPageClose" -> {
                        // On the preference-select page, closing only posts PreferenceSelectEvent
                        // and leaves the activity open; on any other page it finishes.
                        if (mUrl.contains("preferenceselect")) {
                            RxBus.getInstance().post(PreferenceSelectEvent())
                        } else {
                            finish()
                        }
                    }
                    "MkOpenAppKefu" -> {
                        // Opens WeChat customer service when WeChat is installed and its supported
                        // API level is at least the required value. The chat URL comes from the
                        // app_open_wx_chat_url preference, with a built-in default. In every other
                        // case a fallback service dialog is shown.
                        val api: IWXAPI = WXAPIFactory.createWXAPI(SampleApplication.getAppContext(), "YOUR_WECHAT_APP_ID")
                        if (api.isWXAppInstalled) {
                            if (api.wxAppSupportAPI >= 671090490) {
                                val req = WXOpenCustomerServiceChat.Req()
                                req.corpId = "YOUR_WECHAT_CORP_ID"
                                req.url = SPUtils.getInstance().getString(
                                    "app_open_wx_chat_url",
                                    "https://work.weixin.qq.com/kfid/YOUR_KF_ID"
                                )
                                api.sendReq(req)
                            } else {
                                ShowServiceDialogFragment().show(supportFragmentManager, "ShowServiceDialog")
                            }
                        } else {
                            ShowServiceDialogFragment().show(supportFragmentManager, "ShowServiceDialog")
                        }
                    }
                    "MKFeatureSupportList" -> {
                        // Answers with a fixed array of four feature names, so the page can turn
                        // on the features the app supports.
                        val jsCbFnName = jsPara.jsCbFnName ?: ""
                        val array = JsonArray()
                        array.add("h5_preview_first")
                        array.add("APPLETSV2")
                        array.add("VideoDownload")
                        array.add("APPLETSV2TimeLine")
                        val callback = "window.$jsCbFnName(${Gson().toJson(array)})"
                        val s = "MKFeatureSupportList:$callback"
                        runOnUiThread { webview.evaluateJavascript(callback, null) }
                    }
                    "MKCamera" -> {
                        jsPara.jsCbFnName
                    }
                    "MKLogOut" -> UserManager.logout(false) { finish() }
                    "MKRouter" -> {
                        val s = "new common web MKRouter para:$para"
                        val routePara: RoutePara =
                            mGson.fromJson(jsPara.params, object : TypeToken<RoutePara>() {}.type)
                        if (routePara.type == "APPLETS") {
                            if (!routePara.url!!.contains("https")) {
                                var path = routePara.url!!
                                if (path.startsWith("wxmini://")) {
                                    path = path.replace("wxmini://", "/")
                                }
                                WXProgramUtil.goToWxMiniProgram(path)
                            }
                        }
                        val url = routePara.url
                        if (url != null) {
                            val uri = Uri.parse(url)
                            val s1 = "tempUri:$uri"
                            val s2 = "tempUri.host:" + uri.host
                            val s3 = "tempUri.path:" + uri.path
                            when (uri.host + uri.path) {
                                "workbench/fission" -> {
                                    val workId = uri.getQueryParameter("workId") ?: ""
                                    val intent = Intent()
                                    intent.setClass(this@NewCommonWebViewActivity, PremoteInfoActivity::class.java)
                                    intent.putExtra("workId", workId)
                                    startActivity(intent)
                                }
                                "materialShoppingList" -> {
                                    val s4 = "common web view materialShoppingList para:$para"
                                    val workId = uri.getQueryParameter("workId") ?: ""
                                    val templateType = uri.getQueryParameter("templateType") ?: ""
                                    // hideExport becomes 1 only for the exact value 1.
                                    // templateType maka maps to works_type h5; anything else maps
                                    // to poster.
                                    val hideExport = if ((uri.getQueryParameter("hideExport") ?: "") == "1") 1 else 0
                                    val showPosterWatermark = uri.getQueryParameter("showPosterWatermark") ?: ""
                                    val sharePanelTitle = uri.getQueryParameter("share_panel_title") ?: ""
                                    val shareWithWmBtnText = uri.getQueryParameter("share_with_wm_btn_text") ?: ""
                                    val upToVipBtnText = uri.getQueryParameter("up_to_vip_btn_text") ?: ""
                                    val parentPageType = uri.getQueryParameter("parent_page_type") ?: ""
                                    val refPageId = uri.getQueryParameter("ref_page_id") ?: ""
                                    // The popup URL carries is_full_screen=1 and
                                    // isStatusBarHidden=1. These are the same markers this
                                    // activity's onCreate reads to hide the title bar and draw
                                    // under the status bar.
                                    mJumpProvider.showMessage(
                                        this@NewCommonWebViewActivity,
                                        HostConfig.getInstance().storeHost +
                                                "mk-web-store-v7/mobile/paymentpopup?share_panel_title=" + sharePanelTitle +
                                                "&up_to_vip_btn_text=" + upToVipBtnText +
                                                "&share_with_wm_btn_text=" + shareWithWmBtnText +
                                                "&showPosterWatermark=" + showPosterWatermark +
                                                "&works_id=" + workId +
                                                "&works_type=" + (if (templateType == "maka") "h5" else "poster") +
                                                "&hideExport=" + hideExport +
                                                "&is_full_screen=1&isStatusBarHidden=1&parent_page_type=" + parentPageType +
                                                "&ref_page_id=" + refPageId
                                    )
                                }
                                "main/mainActivity" -> {
                                    mJumpProvider.openHome(this@NewCommonWebViewActivity)
                                }
                                "home/activity/activityPage" -> {
                                    mJumpProvider.openHome(this@NewCommonWebViewActivity)
                                }
                                "h5Share" -> {
                                    val workId = uri.getQueryParameter("workId") ?: ""
                                    // When the jump provider's notificationFlag is set, the
                                    // share-H5 flow runs, taking isVideo from this page's own URL
                                    // rather than from the route URL. Otherwise the poster share
                                    // flow opens directly.
                                    if (mJumpProvider.notificationFlag) {
                                        val isVideo = Uri.parse(mUrl).getQueryParameter("isVideo") == "1"
                                        routeToShareH5(workId, if (isVideo) 1 else 0)
                                    } else {
                                        shareFromPosterShare(workId)
                                    }
                                }
                                "home/newSearch" -> {
                                    val keywords = uri.getQueryParameter("keywords") ?: ""
                                    val searchForm = uri.getQueryParameter("searchForm") ?: ""
                                    RouterManager.getInstance().build("/search/newSearch")
                                        .withString("bundle_from", searchForm)
                                        .withString("keywords", keywords)
                                        .navigation()
                                }
                                "mk-store-7/activityManager" -> {
                                    mJumpProvider.showMessage(this@NewCommonWebViewActivity, url)
                                }
                                "home/works/worksActivity" -> {
                                    mJumpProvider.openHome(this@NewCommonWebViewActivity)
                                }
                                "mk-store-7/freeTemplates" -> {
                                    mJumpProvider.showMessage(this@NewCommonWebViewActivity, url)
                                }
                                "home/market/marketActivity" -> {
                                    mJumpProvider.showMessage(this@NewCommonWebViewActivity, url.toString())
                                }
                                "home/template/detailActivity" -> {
                                    val templateId = uri.getQueryParameter("template_id") ?: ""
                                    val bundle = Bundle()
                                    bundle.putString("bundle_item_title", "模板详情")
                                    mJumpProvider.openTemplatePreview(
                                        this@NewCommonWebViewActivity, templateId, "", false, bundle, "wap"
                                    )
                                }
                                "store/site" -> {
                                    val alias = uri.getQueryParameter("alias") ?: ""
                                    val siteType = uri.getQueryParameter("type") ?: ""
                                    val title = uri.getQueryParameter("title") ?: ""
                                    CategoryNewActivity.start(this@NewCommonWebViewActivity, title, alias, "", "", siteType)
                                }
                                "home/vip/vipActivity" -> {
                                    // is_senior defaults to true. The tracking values are stored
                                    // in VipTrackInfo before the VIP page opens, and later generic
                                    // routes append its parentPageType and refPageId. Without
                                    // vip_page_alias the flag-based page opens; with it, the
                                    // alias-based page opens. The 100 passed equals
                                    // REQUEST_BUY_VIP.
                                    val isSenior = uri.getQueryParameter("is_senior") ?: "true"
                                    val forwardPageName = uri.getQueryParameter("forward_page_name") ?: ""
                                    val forwardModule = uri.getQueryParameter("forward_module") ?: ""
                                    val workId = uri.getQueryParameter("work_id") ?: ""
                                    val vipPageAlias = uri.getQueryParameter("vip_page_alias")
                                    VipTrackInfo.forwardModule = forwardModule
                                    VipTrackInfo.forwardPageName = forwardPageName
                                    VipTrackInfo.isSenior = isSenior
                                    val parentPageType = uri.getQueryParameter("parent_page_type") ?: ""
                                    val refPageId = uri.getQueryParameter("ref_page_id") ?: ""
                                    VipTrackInfo.parentPageType = parentPageType
                                    VipTrackInfo.refPageId = refPageId
                                    if (vipPageAlias.isNullOrEmpty()) {
                                        mJumpProvider.openWebPageWithFlags(
                                            this@NewCommonWebViewActivity,
                                            isSenior == "true", "", false, null, 100, workId
                                        )
                                    } else {
                                        mJumpProvider.openWebPageWithJson(
                                            this@NewCommonWebViewActivity,
                                            vipPageAlias, "", false, null, 100, workId
                                        )
                                    }
                                }
                                "posterShare" -> {
                                    val workId = uri.getQueryParameter("workId") ?: ""
                                    posterShare(workId)
                                }
                                "halfMaterialsPurchase" -> {
                                    val workId = uri.getQueryParameter("workId") ?: ""
                                    val showDialog = (uri.getQueryParameter("showDialog") ?: "") == "true"
                                    val payType = uri.getQueryParameter("payType") ?: ""
                                    // Fetches the materials the work still needs, using the
                                    // schedulers from applySchedulers. The result is discarded and
                                    // errors are only printed.
                                    MaterialsPurchaseRepository.newInstance()
                                        .getAllNeedPurchaseMaterialsNewEditor(workId)
                                        .compose(RxUtil.applySchedulers())
                                        .doOnError { it.printStackTrace() }
                                        .subscribe { }
                                }
                                else -> {
                                    // Any other http or https URL is decoded and tagged with
                                    // appid=maka once. Example: /p?x=1 becomes /p?x=1&appid=maka,
                                    // and /p becomes /p?appid=maka.
                                    if (url.contains("https") || url.contains("http")) {
                                        var decodedUrl = URLDecoder.decode(url)
                                        if (decodedUrl.contains("?")) {
                                            if (!decodedUrl.contains("appid=maka")) {
                                                decodedUrl = "$decodedUrl&appid=maka"
                                            }
                                        } else {
                                            decodedUrl = "$decodedUrl?appid=maka"
                                        }
                                        var showTitleBar = true
                                        try {
                                            // When is_full_screen= is absent, lastIndexOf returns
                                            // -1, giving index 14, which fails the index >= 15
                                            // test. Otherwise the character after = decides. Pages
                                            // whose path contains editor-wap-v7 also hide the
                                            // title bar.
                                            val index = url.lastIndexOf("is_full_screen=") + 15
                                            if (index >= 15 && index < url.length && url.substring(index, index + 1) == "1") {
                                                showTitleBar = false
                                            } else if (uri.path?.contains("editor-wap-v7") == true) {
                                                showTitleBar = false
                                            }
                                        } catch (e: Throwable) {
                                        }
                                        // Ordinary pages open in NetEditorActivity with the
                                        // decoded URL plus the tracking parameters.
                                        // Activity-manager, free-template and status-bar-hidden
                                        // pages go to showMessage instead, with the undecoded URL.
                                        if (!url.contains("mk-store-7/activityManager")
                                            && !url.contains("mk-store-7/freeTemplates")
                                            && !url.contains("isStatusBarHidden=1")
                                        ) {
                                            NetEditorActivity.open(
                                                this@NewCommonWebViewActivity,
                                                decodedUrl + "&parent_page_type=" + VipTrackInfo.parentPageType +
                                                        "&ref_page_id=" + VipTrackInfo.refPageId,
                                                "",
                                                showTitleBar
                                            )
                                        } else {
                                            mJumpProvider.showMessage(
                                                this@NewCommonWebViewActivity,
                                                url + "&parent_page_type=" + VipTrackInfo.parentPageType +
                                                        "&ref_page_id=" + VipTrackInfo.refPageId
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        routePara.refInfo
                        // refInfo is parsed into a RefBean. When that yields an object, all seven
                        // ref fields replace RefTracker's values, including nulls for fields the
                        // page left out. MKLogBaseInfo later reads them back.
                        val refBean = Gson().fromJson(routePara.refInfo, RefBean::class.java)
                        if (refBean != null) {
                            RefTracker.refPageType = refBean.ref_page_type
                            RefTracker.refPageId = refBean.ref_page_id
                            RefTracker.refPageInstId = refBean.ref_page_inst_id
                            RefTracker.refObjectType = refBean.ref_object_type
                            RefTracker.refObjectId = refBean.ref_object_id
                            RefTracker.refObjectInstId = refBean.ref_object_inst_id
                            RefTracker.refEventId = refBean.ref_event_id
                        }
                    }
                    "MKAlbumAuthSetting" -> {
                        // Only asks for write-storage permission, showing the same tip dialog as
                        // saveBase64Image when the permission is missing. The page gets no answer
                        // either way.
                        if (!PermissionsManager.getInstance().hasPermission(
                                this@NewCommonWebViewActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        ) {
                            mDialogUtil = LoadingDialog(this@NewCommonWebViewActivity)
                            mDialogUtil!!.show("Acme设计申请文件写入权限,以便您能够将图片、多媒体内容、文件下载保存到本地以防丢失，拒绝或取消权限不影响其他服务")
                            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
                                this@NewCommonWebViewActivity,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                object : PermissionsResultAction() {
                                    override fun onGranted() {
                                        mDialogUtil?.dismissTip()
                                    }

                                    override fun onDenied(permission: String?) {
                                        mDialogUtil?.dismissTip()
                                    }
                                })
                        } else {
                            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
                                this@NewCommonWebViewActivity,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                object : PermissionsResultAction() {
                                    override fun onGranted() {
                                    }

                                    override fun onDenied(permission: String?) {
                                    }
                                })
                        }
                    }
                    "MKLogBaseInfo" -> {
                        // The answer is {base, ref}: the log manager's base info plus the current
                        // RefTracker values, which an MKRouter refInfo may have set.
                        val logBase = MakaLogManagerNew.getBaseInfo()
                        val logBaseJson = Gson().toJson(logBase)
                        logBaseJson.trim().toString()

                        val ref = RefBean()
                        ref.ref_page_type = RefTracker.refPageType
                        ref.ref_page_id = RefTracker.refPageId
                        ref.ref_page_inst_id = RefTracker.refPageInstId
                        ref.ref_object_type = RefTracker.refObjectType
                        ref.ref_object_id = RefTracker.refObjectId
                        ref.ref_object_inst_id = RefTracker.refObjectInstId
                        ref.ref_event_id = RefTracker.refEventId

                        val baseinfo = BaseInfo()
                        baseinfo.base = logBase
                        baseinfo.ref = ref

                        val baseInfoJson = Gson().toJson(baseinfo)

                        val callback = "window.${jsPara.jsCbFnName ?: ""}($baseInfoJson)"

                        val s = "MKLogBaseInfo:$callback"
                        runOnUiThread { webview.evaluateJavascript(callback, null) }
                    }
                    "MKShare" -> {
                        val info: ShareInfo =
                            mGson.fromJson(jsPara.params, object : TypeToken<ShareInfo>() {}.type)
                        // wechat shares the link without an image. file downloads url into
                        // Downloads under fileName, and does nothing for an empty url. link loads
                        // the thumbnail before sharing. image saves the thumb.
                        when (info.type) {
                            "wechat" -> {
                                ShareUtil.shareUrlToWxNoImage(
                                    this@NewCommonWebViewActivity,
                                    info.url,
                                    info.title,
                                    info.content,
                                    info.isCircle ?: false
                                )
                            }
                            "file" -> {
                                if (!info.url.isNullOrEmpty()) {
                                    info.url?.let { fileUrl ->
                                        val dir = File(
                                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
                                        ).absolutePath
                                        DownloadFileUtil.get().download(fileUrl, dir, info.fileName) { _ -> }
                                    }
                                } else {
                                    runOnUiThread { }
                                }
                            }
                            "link" -> {
                                val jsCbFnName = jsPara.jsCbFnName ?: ""
                                // Stored for onResume instead of being evaluated now. enable is 1
                                // when notifications are disabled and 0 when they are enabled.
                                jsCallback = "window.$jsCbFnName({\"enable\":\"" +
                                        (if (!NotificationUtil.isNotificationEnabled(this@NewCommonWebViewActivity)) 1 else 0) +
                                        "\"})"
                                // The share starts whether the thumbnail loads or fails, and the
                                // bitmap itself is not used. needFloatViewEveBridge is raised so
                                // that onResume evaluates the stored script when the user returns.
                                val block: (Bitmap?) -> Unit = { _ ->
                                    needFloatViewEveBridge = true
                                    ShareUtil.shareUrlToWxNoImage(
                                        this@NewCommonWebViewActivity,
                                        info.url,
                                        info.title,
                                        info.content,
                                        info.isCircle ?: false
                                    )
                                }
                                Glide.with(this@NewCommonWebViewActivity).asBitmap().load(info.thumb)
                                    .into(object : CustomTarget<Bitmap>() {
                                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                            block(resource)
                                        }

                                        override fun onLoadFailed(errorDrawable: Drawable?) {
                                            block(null)
                                        }

                                        override fun onLoadCleared(placeholder: Drawable?) {
                                        }
                                    })
                            }
                            "image" -> {
                                val thumb = info.thumb
                                if (thumb != null) {
                                    // When both fileName and format exist, the name is fileName's
                                    // base plus format; fileName a.png with format jpg gives
                                    // a.jpg. Otherwise it is the last path segment of thumb, so a
                                    // thumb ending /x/y.png gives y.png.
                                    var fileName: String? = if (info.fileName != null && info.format != null) {
                                        StringBuilder().append(info.fileName?.substringBeforeLast("."))
                                            .append(".").append(info.format).toString()
                                    } else {
                                        null
                                    }
                                    if (fileName == null) {
                                        fileName = thumb.substring(thumb.lastIndexOf("/") + 1)
                                    }
                                    saveBase64Image(thumb, fileName) { _ -> }
                                }
                            }
                        }
                    }
                    "MKToast" -> {
                        val toastPara: ToastPara =
                            mGson.fromJson(jsPara.params, object : TypeToken<ToastPara>() {}.type)
                        // A missing message shows a toast with empty text.
                        RemindUtil.showToast(toastPara.message ?: "")
                    }
                    "MKUserAPPPermission" -> {
                        val data = PermissionPushData()
                        // enable is 1 when notifications are enabled and 0 when they are not; the
                        // answer is sent right away on the UI thread.
                        data.enable = if (NotificationUtil.isNotificationEnabled(this@NewCommonWebViewActivity)) "1" else "0"
                        val dataJson = Gson().toJson(data)
                        val callback = "window.${jsPara.jsCbFnName ?: ""}($dataJson)"
                        val s = "MKUserAPPPermission:$callback"
                        runOnUiThread { webview.evaluateJavascript(callback, null) }
                    }
                    else -> {
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Schemes that MKTypeCheck accepts when no check_type is given.
     */
    private fun schemeList(): ArrayList<String> {
        return arrayListOf("makacommand")
    }

    /**
     * Returns true when url's host equals, ignoring case, the host of mUrl or the host of the
     * configured store host. A null url, or one without a host, gives false. A null store host
     * never matches.
     */
    private fun isAppHost(url: String?): Boolean {
        val host = url?.let { Uri.parse(it).host } ?: return false
        val pageHost = Uri.parse(mUrl).host
        val storeHost = HostConfig.getInstance().storeHost?.let { Uri.parse(it).host }
        return host.equals(pageHost, ignoreCase = true) || host.equals(storeHost, ignoreCase = true)
    }

    /**
     * Command types that MKTypeCheck reports as supported. APP_INVOKE also handles types not
     * listed here, such as MKPageClose, MkFileDownload and MKUserAPPPermission.
     */
    private fun bridgeList(): ArrayList<String> {
        return arrayListOf(
            "MKRouter",
            "MKLifecycle",
            "MKShare",
            "MKToast",
            "MKBack",
            "MKUserInfo",
            "MKAppVersion",
            "MKVibrate",
            "MKSaveImage",
            "MKAlbumList",
            "MKPhotoList",
            "MKPhotoSelected",
            "MKCamera",
            "MKAlbumAuthStatus",
            "MKAlbumAuthSetting",
            "MKLog",
            "MKLogBaseInfo",
            "MKTypeCheck",
            "MKLogOut"
        )
    }

    val mGson = Gson()
    /**
     * Resolved through ARouter on first use. NONE mode means that first lookup is not
     * synchronized.
     */
    val mJumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        ARouter.getInstance().navigation(JumpProvider::class.java)
    }

    /**
     * Request codes checked in onActivityResult. On RESULT_OK with data, each is forwarded to this
     * activity's caller as a boolean extra of the same name.
     */
    @JvmField
    val MATERIALS_PURCHASE_SHOP_BUY = 101
    @JvmField
    val REQUEST_BUY_VIP = 100
    /**
     * URL from the launch Intent, set in onCreate. isAppHost, market-link handling and several
     * commands treat it as the current page, even though navigation inside the WebView does not
     * change it.
     */
    private var mUrl = ""

    /**
     * The MaterialsPurchaseView dialog hooks do nothing here.
     */
    override fun showDialog(cancelListener: DialogInterface.OnCancelListener?) {

    }

    override fun hideDialog() {

    }

    @JvmField
    var mOrderPresenter: PurchasePresenter? = null

    /**
     * Converts a template into a work on the server. When result.copy is true, it opens the work
     * in the editor with the returned id, uid and type; a false copy or an error does nothing.
     */
    private fun createWork(templateId: String) {
        MakaApplicationLike.getHttpApi().diyTemplateToWorks(templateId)
            .compose(HttpResultTransformer())
            .subscribe(object : HttpObserver<HttpApi.DiyTemplateResult>() {
                override fun next(result: HttpApi.DiyTemplateResult) {
                    if (result.copy) {
                        val model = MyProjectModel()
                        model.workId = result.works?.works_id
                        model.uid = result.works?.uid
                        model.type = result.works?.type
                        EditorHelper.openWork(this@NewCommonWebViewActivity, model)
                    }
                }

                override fun completed() {
                }

                override fun error(e: Throwable) {
                }

                override fun subscribe(d: Disposable) {
                }
            })
    }

    /**
     * 通过workId获取模板或海报的模型
     */
    @SuppressLint("CheckResult")
    private fun getProjectModelByWorkId(
        workId: String,
        function: (Any) -> Unit,
        dismiss: () -> Unit
    ) {

        // The request and the MyProjectDataMission consumer run on io threads, then function
        // receives the model on the main thread. dismiss is called only on error, so a completion
        // with no item calls neither callback.
        val httpApi = MakaApplicationLike.getHttpApi()
        val param = HttpApi.GetWorkDetailParam(UserManager.getInstance().userId, workId)
        httpApi.getWorkDetail(param)
            .compose(HttpResultTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnNext(MyProjectDataMission.getMyProjectJsonDataConsumer())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<MyProjectModel>() {
                override fun next(data: MyProjectModel) {
                    function(data)
                }

                override fun error(e: Throwable) {
                    dismiss()
                }

                override fun subscribe(d: Disposable) {

                }

                override fun completed() {
                }
            })

    }

    private fun materialShoppingEntry(
        workId: String,
        previewUrl: String,
        templateType: String,
        isVideo: Boolean = false,
        showPosterWatermark: String
    ) {
        // Replaces the model's thumb with previewUrl before opening PosterShareActivity, so the
        // share screen shows the preview. A result that is not a MyProjectModel is ignored.
        getProjectModelByWorkId(workId, {
            if (it is MyProjectModel) {
                it.thumb = previewUrl
                PosterShareActivity.launchWithImage(this, it, isVideo, Uri.parse(previewUrl))
            }
        }, {})
    }


    /**
     * 导流分享H5
     */
    fun routeToShareH5(workId: String = "", routerIndex: Int = 0) {
        // Asks the server for share-H5 info. Only when templateshare is true does it open the
        // share screen for the returned work, with isVideo true when routerIndex is 1. Errors are
        // ignored.
        ApiClient.getInstance().create(HttpApi::class.java)
            .getShareH5Info(UserManager.getInstance().userId, workId)
            .compose(RxUtil.applySchedulers())
            .subscribe(object : HttpObserver<RouterShareH5Response>() {
                override fun next(result: RouterShareH5Response) {
                    if (result.templateshare) {
                        val data = result.data
                        materialShoppingEntry(
                            data.works_id,
                            data.works_preview,
                            data.type,
                            isVideo = routerIndex == 1,
                            showPosterWatermark = result.showPosterWatermark
                        )
                    }
                }

                override fun completed() {

                }

                override fun error(e: Throwable) {
                }

                override fun subscribe(d: Disposable) {
                }
            })
    }


}
