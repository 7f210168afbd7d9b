/*
 * Shows a purchase cart for the paid materials a work uses, lets the user pay once or open a
 * membership, and otherwise leaves with a watermarked or draft result. The companion launch packs
 * the work id, work type, purchase list and a tracking JSON into the Intent. onCreate reads them
 * back, splits the purchases into personal and enterprise lists by which price tier each item has,
 * and asks the presenter for button copy and prices, which come back through onCopyRightLoaded and
 * onPriceLoaded. The fields personal, totalPrice and the two lists are shared state:
 * updatePriceDisplay recomputes totalPrice from the active list, and the pay dialog and the
 * analytics events read the same values. After payment or an exit click, routing branches on
 * workType and bundleFrom to return RESULT_OK, open an editor, or fetch the work detail and open a
 * settings or share page.
 */
package com.garlanex.app.materialstore.purchase

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.common.base.log.EventTracker as AnalyticsReporter
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.common.base.AppConfig
import com.common.base.ClickTracker
import com.common.base.LogIdProvider.InstanceIdHelper
import com.common.base.MakaLogEventBean
import com.common.base.MakaLogManagerNew
import com.common.base.RefTracker
import com.common.base.log.EventTracker
import com.common.base.net.ResponseObserver
import com.common.base.router.core.RouterManager
import com.common.base.router.services.templates.MaterialPurchase
import com.common.base.router.services.webview.JumpProvider
import com.common.base.template.MaterialPurchaseText
import com.common.base.template.bean.FreeTemplate
import com.common.base.template.bean.MyProjectModel
import com.common.base.utils.RxSchedulers
import com.common.base.utils.SLSUtil
import com.common.core.util.ScreenUtils
import com.common.core.toast.ToastUtils2
import com.common.net.ApiClient
import com.garlanex.app.MakaApplicationLike
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.common.webview.WebViewOpenHelper
import com.garlanex.app.main.MainActivity
import com.garlanex.app.neteditor.NetEditorActivity
import com.garlanex.app.postereditor.mission.MyProjectDataMission
import com.garlanex.app.postereditor.presenter.EditorSavePresenter
import com.garlanex.app.postereditor.ui.activity.PosterPreviewActivity
import com.garlanex.app.presenter.login.UserManager
import com.garlanex.app.store.event.PurchaseSuccessEvent
import com.garlanex.app.util.display.AppInfoUtils
import com.garlanex.app.util.event.EventBus as RxBus
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.app.util.http.HttpApi
import com.garlanex.app.util.http.observer.HttpObserver
import com.garlanex.app.util.http.transformer.HttpResultTransformer
import com.garlanex.app.util.view.ReceiptDialogFragment
import com.garlanex.app.vip.team.NoAdminPermissionTipDialogFragment
import com.garlanex.core.base.BaseActivity
import com.garlanex.core.config.ServerConfig as HostConfig
import com.garlanex.store.ui.dialog.PopupCouponTips
import com.garlanex.user.data.user.DefaultUserRepo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.materials_purchase_activity.*
import org.json.JSONException
import org.json.JSONObject
import kotlin.properties.Delegates

/**
 * The Activity implements MaterialsPurchaseView2, so the presenter created in onCreate calls back
 * into onCopyRightLoaded, onPriceLoaded and onLoadError. The presenter is detached again in
 * onDestroy.
 */
class MaterialsPurchaseActivity : BaseActivity(), MaterialsPurchaseView2 {

    /**
     * These four type strings are compared with workType to choose exit routing in handleExit,
     * refreshPurchaseList and onActivityResult. A poster work also turns on the draft button and
     * the free-unlock UI in onCreate, and posterType is the one case where jumpToPurchase passes
     * true as its second argument.
     */
    val posterType: String = "poster"

    val makaType: String = "maka"

    val videoType: String = "video"

    val newVideoType: String = "new_video"

    companion object {
        private const val TAG = "MaterialsPurchase"
        private const val ARG_WORK_TYPE = "arg_work_type"
        private const val ARG_WORK_ID = "arg_work_id"
        private const val ARG_WORK_TRACK = "arg_work_track"
        private const val ARG_MATERIAL_PURCHASES = "arg_material_purchases"
        /**
         * Request code for the payment web page opened by jumpToPurchase. onActivityResult reacts
         * only to this code together with RESULT_OK. It is separate from the requestCode that
         * callers pass to launch.
         */
        private const val REQUEST_CODE = 100

        /**
         *
         *@param context 上下文
         *@param workId 作品id
         *@param purchases 素材购买项
         */
        fun launch(
                bundleFrom: String,
                context: Activity,
                workId: String,
                workType: String,
                purchases: List<MaterialPurchase>,
                requestCode: Int,
                workTrackJson: String,
                previewUrl: String?,
                myTemplateId: String? = "",
                showPosterWaterMark: String? = "") {

            var tempPurchases = ""
            tempPurchases = "openForResult $workType ${purchases.size} \n $purchases"
            // The caller's list is copied into a mutableListOf, which is a java.util.ArrayList on
            // the JVM, so the cast to ArrayList at the putParcelableArrayListExtra call holds.
            val newPurchases = mutableListOf<MaterialPurchase>()
            newPurchases.addAll(purchases)


            val intent = Intent(context, MaterialsPurchaseActivity::class.java)
            intent.putExtra(ARG_WORK_ID, workId)
            intent.putExtra(ARG_WORK_TYPE, workType)
            intent.putExtra("bundle_from", bundleFrom)
            intent.putExtra("previewUrl", previewUrl ?: "")
            intent.putExtra("showPosterWaterMark", showPosterWaterMark ?: "")
            intent.putParcelableArrayListExtra(ARG_MATERIAL_PURCHASES, newPurchases as ArrayList<MaterialPurchase>)
            intent.putExtra("myTemplateId", myTemplateId)
            // Forwards the caller's own pay_map extra unchanged. Any failure while reading it is
            // swallowed so that launching still proceeds.
            try {
                val payMap = context.intent?.getSerializableExtra("pay_map")
                intent.putExtra("pay_map", payMap)
            } catch (ignore: Throwable) {
            }
            intent.putExtra(ARG_WORK_TRACK, workTrackJson)
            // share_index and hideShareBtn use opt reads with defaults, so they are put even when
            // later keys are missing. The getString and getInt calls throw JSONException on a
            // missing key, and that skips every put after it. Example: {"template_id":"a"} stores
            // template_id and then stops before template_name. Invalid JSON stores none of these
            // extras.
            try {
                val workTrack = JSONObject(workTrackJson)
                intent.putExtra("share_index", workTrack.optString("share_index", "0"))
                intent.putExtra("hideShareBtn", workTrack.optBoolean("hideShareBtn", false))

                intent.putExtra("template_id", workTrack.getString("template_id"))
                intent.putExtra("template_name", workTrack.getString("template_name"))
                intent.putExtra("first_template", workTrack.getString("first_template"))
                intent.putExtra("second_template", workTrack.getString("second_template"))
                // spec_id is read as an int and forwarded as a string. Example: 12 becomes "12",
                // which onCreate reads back as workSpecs.
                workTrack.getInt("spec_id").let {
                    intent.putExtra("work_specs", "" + it)
                }
            } catch (e: JSONException) {
            }
            context.startActivityForResult(intent, requestCode)

            // Once the cart is started from MainActivity, the pay_map extra on MainActivity's
            // intent is replaced with an empty map. A later launch from that activity therefore
            // forwards the empty map instead of the earlier one.
            if (context is MainActivity) {
                context.intent?.putExtra("pay_map", hashMapOf<String, String>())
            }
        }
    }

    /**
     * The router lookup runs on first use. LazyThreadSafetyMode.NONE assumes that every access
     * comes from one thread, and all the uses in this class are in UI callbacks.
     */
    private val jumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().navigation(JumpProvider::class.java)
    }
    /**
     * Filled by the work-detail request in initPreviewWebView. openTemplateDetail reads its type
     * for the unlock URL.
     */
    private var myProject: MyProjectModel? = null
    /**
     * The full purchase list from the launch Intent. routeToSharePoster treats it being empty as
     * already bought.
     */
    private var materialPurchases: List<MaterialPurchase>? = null
    /**
     * The most recent work detail fetched by loadProjectAndNavigate, routeToSharePoster or
     * openShareSettings. It is passed on to the next screen.
     */
    var projectModel: MyProjectModel? = null
    private var popupWindow: PopupCouponTips? = null
    private var savePresenter: EditorSavePresenter? = null
    private var workTrackJson: String? = null
    private var templateId: String? = null
    private var templateName: String? = null
    private var firstTemplate: String? = null
    private var secondTemplate: String? = null
    private var workSpecs: String? = null
    /**
     * Selects which list is active. showPersonalPurchases sets it to true and the enterprise
     * branch of refreshPurchaseList sets it to false. updatePriceDisplay, logPayClick and
     * showDialog all read it.
     */
    private var personal: Boolean = false
    /**
     * The sum of the selected item prices divided by 100. It is displayed after a ¥ sign and
     * multiplied back by 100 for the payAmount analytics field.
     */
    private var totalPrice: Float = 0f
    /**
     * Received in onPriceLoaded and passed unchanged to the purchase-ways dialog.
     */
    private var vipPrice: Float = 0f
    private var adapter: MaterialsPurchaseRecyclerAdapter? = null
    private val cartPageType = "app_cart_page"
    /**
     * The ignore-fonts link inside the protocol footer. It is hidden when the active list has no
     * font item.
     */
    private var ignoreFontsView: TextView? = null
    /**
     * Optional ref_map extra. reportPageView merges it into the page-view event.
     */
    private var refMap: HashMap<String, String> = HashMap()
    /**
     * Set to "on" or "off" from the draft switch and logged with the pay events.
     */
    var draftDlControl: String = ""
    var buyBtnText: String = ""
    /**
     * Delegates.notNull throws IllegalStateException if read before assignment. workType and
     * workId are set from the Intent in onCreate, and the two purchase lists are built there
     * before any price or log method uses them.
     */
    private var workType: String by Delegates.notNull()
    private var workId: String by Delegates.notNull()
    private var personalPurchases: ArrayList<MaterialPurchase> by Delegates.notNull()
    private var enterprisePurchases: ArrayList<MaterialPurchase> by Delegates.notNull()
    private var presenter: MaterialsPurchasePresenter by Delegates.notNull()
    /**
     * 进入购物车的来源，如 my_work
     */
    private var bundleFrom: String = ""
    // 作品预览地址
    private var previewUrl: String = ""
    /**
     * Only the value "1" keeps tv_h5_share visible for poster works.
     */
    private var showPosterWaterMark: String = ""
    /**
     * A default that is sent in the unlock detail URL unless the first purchase's free template
     * supplies its own target.
     */
    private var unlockTarget = 4
    /**
     * Copied from the free template. showFreeUnlockUI handles -1 and 1 with text and hides the
     * unlock line for 0.
     */
    private var unlockStatus = 0
    /**
     * Becomes 1 unless the share_index extra is exactly "0". A missing extra is null, which is not
     * "0", so it also gives 1.
     */
    private var shareIndex = 0
    /**
     * Show reports create these ids and the matching click reports reuse them, so a click event
     * carries the same object and event ids as the show event. A click before any show sends the
     * initial values.
     */
    private var toUnlockBtnInstId = ""
    private var toUnlockBtnEventId = ""
    private var toUnlockProgressInstId = ""
    private var toUnlockProgressEventId = ""
    private var buyOneWorkInstId = ""
    private var buyOneWorkEventId = ""

    /**
     * 打开免费解锁模板详情页
     *@param clickIndex 为0时上报解锁进度按钮点击，否则上报解锁按钮点击
     */
    private fun openTemplateDetail(clickIndex: Int = 0) {
        // Index 0 comes from tv_material_unlock, the progress line. Index 1 comes from tv_h5_share
        // when the first purchase is a type-1 free template.
        if (clickIndex == 0) // 已参与但未解锁点击解锁进度
        {
            reportUnlockProgressClick()
        } else {
            reportUnlockClick()
        }
        // The detail page URL is the web base URL plus a query made of templateId, the current
        // unlock status and target, workId and the loaded project's type. It is handed to
        // jumpProvider.storeValue.
        jumpProvider.storeValue(this, "${HostConfig.getInstance().getWebBaseUrl()}mk-store-7/freeTemplates/detail?template_id=$templateId&unlock_status=$unlockStatus" +
                "&unlock_target=$unlockTarget&workId=$workId&templateType=${myProject?.type}")
    }

    /**
     * Reuses the ids stored by reportUnlockProgressShow and sends the event under a named key
     * through AnalyticsReporter.
     */
    private fun reportUnlockProgressClick() {
        val map = mutableMapOf<String, Any>(
                "event_type" to "click",
                "page_type" to cartPageType,
                "page_id" to "",
                "parent_type" to cartPageType,
                "parent_id" to "",
                "object_type" to "to_unlock_progress_btn",
                "object_id" to workId,
                "object_inst_id" to toUnlockProgressInstId,
                "parent_inst_id" to InstanceIdHelper.getInstance().getPageInstId(cartPageType),
                "event_id" to toUnlockProgressEventId,
                "page_inst_id" to InstanceIdHelper.getInstance().getPageInstId(cartPageType),
                "object_order" to "0"
        )
        AnalyticsReporter.report("click_to_unlock_progress_btn", map)
    }

    /**
     * Unlike the unlock click reports, this creates fresh ids on every click. It overwrites the
     * ids that reportBuyOneWorkShow stored, and the event is sent as a flat map through
     * MakaLogManagerNew.
     */
    private fun reportBuyOneWorkClick() {
        buyOneWorkInstId = InstanceIdHelper.getInstance().newObjectInstId("buy_onework_btn")
        buyOneWorkEventId = InstanceIdHelper.getInstance().newEventId("buy_onework_btn")
        val map = mutableMapOf<String, String>(
                "event_type" to "click",
                "page_type" to cartPageType,
                "page_id" to "",
                "parent_type" to cartPageType,
                "parent_id" to "",
                "object_type" to "buy_onework_btn",
                "object_id" to workId,
                "object_inst_id" to buyOneWorkInstId,
                "parent_inst_id" to InstanceIdHelper.getInstance().getPageInstId(cartPageType),
                "event_id" to buyOneWorkEventId,
                "page_inst_id" to InstanceIdHelper.getInstance().getPageInstId(cartPageType),
                "object_order" to "0"
        )
        MakaLogManagerNew.logNew(map)
    }

    /**
     * Pairs with reportUnlockShow through the stored to_unlock_btn ids.
     */
    private fun reportUnlockClick() {
        val map = mutableMapOf<String, Any>(
                "event_type" to "click",
                "page_type" to cartPageType,
                "page_id" to "",
                "parent_type" to cartPageType,
                "parent_id" to "",
                "object_type" to "to_unlock_btn",
                "object_id" to workId,
                "object_inst_id" to toUnlockBtnInstId,
                "parent_inst_id" to InstanceIdHelper.getInstance().getPageInstId(cartPageType),
                "event_id" to toUnlockBtnEventId,
                "page_inst_id" to InstanceIdHelper.getInstance().getPageInstId(cartPageType),
                "object_order" to "0"
        )
        AnalyticsReporter.report("click_to_unlock_btn", map)
    }

    /**
     * 跳过预览进入下一步
     */
    private fun nextStepSkipPreview(workId: String = "") {
        // Registers a listener under the key "works" and this work id. When jumpProvider invokes
        // it, openShareSettings fetches the work and opens the poster settings page.
        jumpProvider.addActivityShowListener("works", workId) {
            openShareSettings(workId)
        }
    }

    private fun jumpToPurchase(payScene: String) {
        // Builds the template context for the payment page. org.json put drops a key when its
        // value is null, so missing template fields are simply absent.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("template_id", templateId)
            jsonObject.put("template_name", templateName)
            jsonObject.put("first_template", firstTemplate)
            jsonObject.put("second_template", secondTemplate)
        } catch (e: Exception) {
        }

        // The two calls differ only in the second argument, which is true for poster works. The
        // page is opened with REQUEST_CODE so that onActivityResult can handle its outcome.
        if (workType == posterType) {
            jumpProvider.openWebPageWithFlags(this, true, payScene, personal, jsonObject, REQUEST_CODE, workId)
        } else {
            jumpProvider.openWebPageWithFlags(this, false, payScene, personal, jsonObject, REQUEST_CODE, workId)
        }
    }

    /**
     * Overwrites this.workId with the argument and then fetches the work detail for the current
     * user. When bundleFrom is my_work it opens the project settings route with fromSetting set;
     * otherwise it opens the poster preview. A failed request does nothing, so the cart stays on
     * screen.
     */
    private fun loadProjectAndNavigate(workId: String = "") {
        this.workId = workId
        val api = ApiClient.getInstance().create(HttpApi::class.java)
        val userId = UserManager.getInstance().userId
        api.getWorkDetailWithUid(userId, this.workId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ResponseObserver<MyProjectModel>() {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(result: MyProjectModel) {
                        projectModel = result
                        if (bundleFrom == "my_work") {
                            val router = RouterManager.getInstance().build("/project/settingActivity")
                            val bundle = Bundle()
                            bundle.putParcelable("data", projectModel)
                            bundle.putBoolean("fromSetting", true)
                            router.with(bundle)
                                    .navigation()
                        } else {
                            PosterPreviewActivity.startPreview(this@MaterialsPurchaseActivity, projectModel)
                        }
                    }

                    override fun onFailure(throwable: Throwable) {}
                })
    }

    /**
     * Exit without buying. It logs work_with_logo first. For maka works: with no preview URL,
     * my_work loads the project and navigates, and other sources return RESULT_OK and finish. With
     * a preview URL it registers the skip-preview listener and keeps the cart open. Video types
     * and all other types always finish, and when bundleFrom is my_work they first start a detail
     * fetch and routing.
     */
    private fun handleExit() {
        logPayClick("work_with_logo")
        if (workType == makaType) {
            if (previewUrl.isEmpty()) {
                if (bundleFrom == "my_work") {
                    loadProjectAndNavigate(workId)
                } else {
                    setResult(Activity.RESULT_OK)
                    finish()

                }
            } else {
                nextStepSkipPreview(workId)
            }
        } else if (workType == videoType || workType == newVideoType) {
            if (bundleFrom == "my_work") {
                loadProjectAndNavigate(workId)
            } else {
                setResult(Activity.RESULT_OK)
            }
            finish()
        } else {
            if (bundleFrom == "my_work") {
                routeToSharePoster(workId)
            } else {
                setResult(Activity.RESULT_OK)
            }
            finish()
        }
    }

    /**
     * Hides both overlays once prices arrive.
     */
    private fun hideLoadingState() {
        findViewById<View>(R.id.view_loading).visibility = View.GONE
        findViewById<View>(R.id.view_error).visibility = View.GONE
    }

    /**
     * Creates new ids for the progress button and keeps them for reportUnlockProgressClick.
     */
    private fun reportUnlockProgressShow() {
        toUnlockProgressInstId = InstanceIdHelper.getInstance().newObjectInstId("to_unlock_progress_btn")
        toUnlockProgressEventId = InstanceIdHelper.getInstance().newEventId("to_unlock_progress_btn")
        val map = mutableMapOf<String, Any>(
                "event_type" to "show",
                "page_type" to cartPageType,
                "page_id" to "",
                "parent_type" to cartPageType,
                "parent_id" to "",
                "object_type" to "to_unlock_progress_btn",
                "object_id" to workId,
                "object_inst_id" to toUnlockProgressInstId,
                "parent_inst_id" to InstanceIdHelper.getInstance().getPageInstId(cartPageType),
                "event_id" to toUnlockProgressEventId,
                "page_inst_id" to InstanceIdHelper.getInstance().getPageInstId(cartPageType),
                "object_order" to "0"
        )
        AnalyticsReporter.report("show_to_unlock_progress_btn", map)
    }

    private fun logPayClick(clickType: String) {
        // Starts from the launch tracking JSON, so its template fields travel with every pay_click
        // event, and then adds or overrides fields.
        val tempJsonObject = if (workTrackJson.isNullOrEmpty()) JSONObject() else JSONObject(workTrackJson)
        try {
            // items_num and the font list come from whichever list is active.
            val builder = if (personal) personalPurchases else enterprisePurchases
            tempJsonObject.put("work_id", workId)
            tempJsonObject.put("forward_event_id", bundleFrom)
            tempJsonObject.put("click_type", clickType)
            tempJsonObject.put("template_id", templateId)
            tempJsonObject.put("template_name", templateName)
            tempJsonObject.put("second_template", secondTemplate)
            tempJsonObject.put("items_num", builder.size)
            // Converts back to hundredths. Example: a totalPrice of 24.9 is logged as about
            // 2490.0, subject to float rounding.
            tempJsonObject.put("payAmount", totalPrice * 100)
            tempJsonObject.put("draft_dl_control", draftDlControl)
            tempJsonObject.put("font", fontsJoin2String(builder))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The report sits in finally, so the event is sent with whatever fields were added
            // before a failing put.
            AnalyticsReporter.report("pay_click", tempJsonObject)
        }

    }

    /**
     * Keeps only font items and joins their ids with commas. Example: font a, image b, font c
     * gives "a,c". A list with no fonts gives an empty string.
     */
    private fun fontsJoin2String(list: List<MaterialPurchase>): String {
        return list.filter { purchase -> purchase.type == "font" }.joinToString(",") { it.id }
    }

    /**
     * Creates new ids for the unlock button and keeps them for reportUnlockClick.
     */
    private fun reportUnlockShow() {
        toUnlockBtnInstId = InstanceIdHelper.getInstance().newObjectInstId("to_unlock_btn")
        toUnlockBtnEventId = InstanceIdHelper.getInstance().newEventId("to_unlock_btn")
        val map = mutableMapOf<String, Any>(
                "event_type" to "show",
                "page_type" to cartPageType,
                "page_id" to "",
                "parent_type" to cartPageType,
                "parent_id" to "",
                "object_type" to "to_unlock_btn",
                "object_id" to workId,
                "object_inst_id" to toUnlockBtnInstId,
                "parent_inst_id" to InstanceIdHelper.getInstance().getPageInstId(cartPageType),
                "event_id" to toUnlockBtnEventId,
                "page_inst_id" to InstanceIdHelper.getInstance().getPageInstId(cartPageType),
                "object_order" to "0"
        )
        AnalyticsReporter.report("show_to_unlock_btn", map)
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initPreviewWebView() {
        // The preview WebView runs JavaScript and uses DOM storage, a database, the app cache and
        // wide-viewport layout at fixed 100 percent text zoom.
        preview_webView?.settings?.javaScriptEnabled = true
        preview_webView?.settings?.allowFileAccess = true
        preview_webView?.settings?.allowContentAccess = true
        preview_webView?.settings?.domStorageEnabled = true
        preview_webView?.settings?.databaseEnabled = true
        preview_webView?.settings?.setGeolocationEnabled(true)
        preview_webView?.settings?.setAppCacheEnabled(true)
        preview_webView?.settings?.setAllowUniversalAccessFromFileURLs(false)
        preview_webView?.settings?.allowFileAccess = true
        preview_webView?.settings?.setAllowFileAccessFromFileURLs(false)
        preview_webView?.settings?.textZoom = 100
        preview_webView?.settings?.loadWithOverviewMode = true
        preview_webView?.settings?.useWideViewPort = true
        // 允许加载混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            preview_webView?.settings?.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }
        // Appends the app version to the default user agent so that the preview page can identify
        // this client.
        preview_webView?.settings?.userAgentString = "${preview_webView?.settings?.userAgentString} MAKA_Android/${AppInfoUtils.getVersionName(MakaApplicationLike.getContext())}"
        // The listener clears the disallow-intercept flag on every touch, so scrolling parents may
        // still take the gesture. It returns false, so the WebView handles the touch as usual.
        preview_webView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
                preview_webView.requestDisallowInterceptTouchEvent(false)
                return false
            }

        })
        // Fetches the work detail on an io thread and runs the project JSON consumer there too,
        // before switching to the main thread. Only then does it store myProject and load the cart
        // preview URL, using an empty string when the URL is null.
        MakaApplicationLike.getHttpApi().getWorkDetail(HttpApi.GetWorkDetailParam(UserManager.getInstance().userId, workId))
                .compose(HttpResultTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(MyProjectDataMission.getMyProjectJsonDataConsumer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<MyProjectModel>() {
                    override fun subscribe(d: Disposable) {

                    }

                    override fun next(t: MyProjectModel?) {
                        myProject = t
                        t?.let {
                            preview_webView.loadUrl(it.cart_page_preview_url ?: "")
                        }
                    }

                    override fun error(e: Throwable) {
                    }

                    override fun completed() {

                    }
                })
    }


    /**
     * putAll runs last, so any key in refMap replaces the value put before it.
     */
    private fun reportPageView() {
        val map = HashMap<String, String>().apply {
            put("event_type", "page_view")
            put("page_type", cartPageType)
            put("page_id", cartPageType)
            put("page_inst_id", InstanceIdHelper.getInstance().getPageInstId(cartPageType))
            put("page_inst_id", InstanceIdHelper.getInstance().getPageInstId(cartPageType))
            put("pageview_event_id", InstanceIdHelper.getInstance().newEventId("pageview"))
            putAll(refMap)
        }
        MakaLogManagerNew.logNew(map)
    }

    private fun updateButtonTexts() {
        // These texts are cached by onCopyRightLoaded. SPUtils returns an empty string for keys
        // that were never saved, so the built-in defaults are used until copy has loaded once.
        val buyOnceText = SPUtils.getInstance().getString("tv_buy_once_text")
        val vipBtnText = SPUtils.getInstance().getString("tv_vip_text")
        val draftBtnText = SPUtils.getInstance().getString("tv_draft_text")
        if (buyOnceText.isNullOrEmpty()) {
            tv_buy_once.text = "¥ $totalPrice 单次购买"
            open_one_purchase.text = "单次支付¥$totalPrice"
        } else {
            // The server text holds a {price} placeholder. Example: "Buy {price}" with a
            // totalPrice of 24.9 becomes "Buy ¥ 24.9".
            tv_buy_once.text = buyOnceText.replace("{price}", "¥ $totalPrice")
            open_one_purchase.text = buyOnceText.replace("{price}", "¥ $totalPrice")
        }

        // Runs on every call, and onCreate and onCopyRightLoaded both call this method, so the
        // show event with fresh ids can be sent more than once.
        reportBuyOneWorkShow()

        if (!vipBtnText.isNullOrEmpty()) {
            tv_vip.text = vipBtnText
            open_vip_for_free.text = vipBtnText
        } else {
            tv_vip.text = "开通会员全场免费用"
            open_vip_for_free.text = "免费会员试用(全场)"
        }
        if (!draftBtnText.isNullOrEmpty()) {
            tv_draft.text = draftBtnText
        } else {
            tv_draft.text = "下载带水印草稿"
        }
    }

    /**
     * Chooses what the cart shows. When both lists are empty, nothing remains to buy, and it
     * routes out the same way onActivityResult does after a payment. When only personal items
     * exist, it hands off to showPersonalPurchases. Otherwise it shows the enterprise list. The
     * two methods call each other only when exactly one list is empty, so they never loop.
     */
    private fun refreshPurchaseList() {
        if (personalPurchases.isEmpty() && enterprisePurchases.isEmpty()) {
            if (workType == makaType) {
                if (previewUrl.isEmpty()) {
                    if (bundleFrom == "my_work") {
                        loadProjectAndNavigate(workId)
                    } else {
                        setResult(Activity.RESULT_OK)
                        finish()

                    }
                } else {
                    if (bundleFrom == "my_work") {
                        loadProjectAndNavigate(workId)
                    } else {
                        NetEditorActivity.open(this, previewUrl, "", true)
                    }
                }
            } else {
                if (bundleFrom == "my_work") {
                    routeToSharePoster(workId)
                } else {
                    setResult(Activity.RESULT_OK)
                }
                finish()
            }
        } else {
            if (enterprisePurchases.isEmpty()) {//只有个人素材
                showPersonalPurchases()
            } else { //有其它素材
                // Enterprise mode: marks every item as non-personal, recomputes totalPrice from
                // the enterprise price indexes, and rebinds the adapter.
                personal = false
                enterprisePurchases.forEach { it.personal = false }
                updatePriceDisplay()
                adapter?.setNewData(enterprisePurchases)
                // Hides the ignore-fonts link when no font is in the list. Otherwise it rebinds
                // the same dialog listener that onCreate sets.
                if (enterprisePurchases.find { materialPurchase -> materialPurchase.type == "font" } == null) {
                    ignoreFontsView?.visibility = View.GONE
                } else {
                    ignoreFontsView?.setOnClickListener {
                        showIgnoreFontsDialog()
                    }
                }
            }
        }
    }

    private fun showErrorState() {
        findViewById<View>(R.id.view_loading).visibility = View.GONE
        findViewById<View>(R.id.view_error).visibility = View.VISIBLE
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap. Closing it with confirm false
     * rebuilds both lists without font items. They are new ArrayList instances rather than
     * filtered in place.
     */
    private fun showIgnoreFontsDialog() {
        logPayClick("don't_buy_fonts")
        val ignoreFontsDialogFragment = IgnoreFontsDialogFragment()
        ignoreFontsDialogFragment.isCancelable = false
        ignoreFontsDialogFragment.setOnCloseListener(object : IgnoreFontsDialogFragment.OnCloseListener {
            override fun onClose(confirm: Boolean) {
                if (!confirm) {
                    personalPurchases = ArrayList<MaterialPurchase>().apply {
                        addAll(personalPurchases.filter {
                            it.type != "font"
                        })
                    }

                    enterprisePurchases = ArrayList<MaterialPurchase>().apply {
                        addAll(enterprisePurchases.filter {
                            it.type != "font"
                        })
                    }
                    if (personalPurchases.isNotEmpty() && enterprisePurchases.isEmpty()) {//只有个人素材
                    }
                }

            }
        })
        ignoreFontsDialogFragment.show(supportFragmentManager, "IgnoreFontsDialog")
    }

    /**
     * Fetches the work detail and opens the project settings route with fromSetting set and isMaka
     * passed as share_index.
     */
    private fun routeToShareH5(workId: String = "", isMaka: Int = 0) {
        val api = ApiClient.getInstance().create(HttpApi::class.java)
        val userId = UserManager.getInstance().userId
        api.getWorkDetailWithUid(userId, workId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ResponseObserver<MyProjectModel>() {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(result: MyProjectModel) {
                        RouterManager.getInstance().build("/project/settingActivity")
                                .with(Bundle().apply {
                                    putParcelable("data", result)
                                    putBoolean("fromSetting", true)
                                    putInt("share_index", isMaka)
                                })
                                .navigation()
                    }

                    override fun onFailure(throwable: Throwable) {}
                })
    }

    /**
     * Stores the work id and fetches the detail, then marks the works list for refresh.
     */
    private fun routeToSharePoster(workId: String = "") {
        this.workId = workId
        val api = ApiClient.getInstance().create(HttpApi::class.java)
        val userId = UserManager.getInstance().userId
        api.getWorkDetailWithUid(userId, this.workId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ResponseObserver<MyProjectModel>() {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(result: MyProjectModel) {
                        projectModel = result
                        AppConfig.setNeedRefreshWorks(true)
                        // The nullable String equals extension gives false for a null
                        // editorVersion, so such projects take the older poster settings route.
                        if (projectModel?.editorVersion.equals("7")) {
                            val router = RouterManager.getInstance().build("/project/posterSettingActivityNew")
                            val bundle = Bundle()
                            bundle.putParcelable("data", projectModel)
                            bundle.putBoolean("fromSetting", true)
                            // is_buy is true when the launch list was empty or the user holds any
                            // VIP entry.
                            bundle.putBoolean("is_buy", materialPurchases.isNullOrEmpty() || DefaultUserRepo.getInstance().userVips.isNotEmpty())

                            router.with(bundle).navigation()
                        } else {
                            val router = RouterManager.getInstance().build("/project/posterSettingActivity")
                            val bundle = Bundle()
                            bundle.putParcelable("data", projectModel)
                            bundle.putBoolean("fromSetting", true)
                            router.with(bundle)
                                    .navigation()
                        }
                    }

                    override fun onFailure(throwable: Throwable) {

                    }
                })
    }

    /**
     * Creates the buy-one-work ids and sends the show event through MakaLogManagerNew.
     */
    private fun reportBuyOneWorkShow() {
        buyOneWorkInstId = InstanceIdHelper.getInstance().newObjectInstId("buy_onework_btn")
        buyOneWorkEventId = InstanceIdHelper.getInstance().newEventId("buy_onework_btn")
        val map = mutableMapOf<String, String>(
                "event_type" to "show",
                "page_type" to cartPageType,
                "page_id" to "",
                "parent_type" to cartPageType,
                "parent_id" to "",
                "object_type" to "buy_onework_btn",
                "object_id" to workId,
                "object_inst_id" to buyOneWorkInstId,
                "parent_inst_id" to InstanceIdHelper.getInstance().getPageInstId(cartPageType),
                "event_id" to buyOneWorkEventId,
                "page_inst_id" to InstanceIdHelper.getInstance().getPageInstId(cartPageType),
                "object_order" to "0"
        )
        MakaLogManagerNew.logNew(map)
    }

    /**
     * 加载作品后打开海报设置（分享）页
     * */
    fun openShareSettings(workId: String = "") {
        // Requires a logged-in user, because the !! on loginUid throws NullPointerException when
        // it is null. The detail is fetched on an io thread, the project JSON consumer runs there,
        // and the result opens the poster settings page with a share title.
        this.workId = workId
        MakaApplicationLike.getHttpApi().getWorkDetail(HttpApi.GetWorkDetailParam(DefaultUserRepo.getInstance().loginUid!!, workId))
                .compose(HttpResultTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(MyProjectDataMission.getMyProjectJsonDataConsumer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<MyProjectModel>() {
                    override fun subscribe(d: Disposable) {

                    }

                    override fun next(t: MyProjectModel?) {
                        projectModel = t
                        AppConfig.setNeedRefreshWorks(true)
                        RouterManager.getInstance().build("/project/posterSettingActivity")
                                .with(Bundle().apply {
                                    putParcelable("data", projectModel)
                                    putBoolean("fromSetting", true)
                                    putString("title", "分享作品")
                                })
                                .withString("from", "from")
                                .navigation()
                    }

                    override fun error(e: Throwable) {
                    }

                    override fun completed() {

                    }
                })
    }

    /**
     * Personal mode. When both lists are empty it returns RESULT_OK and finishes. When only
     * enterprise items exist it defers to refreshPurchaseList. Otherwise it shows the draft
     * button, marks the items personal, prices them and binds them to the adapter.
     */
    private fun showPersonalPurchases() {
        if (personalPurchases.isEmpty() && enterprisePurchases.isEmpty()) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            if (personalPurchases.isEmpty()) { //有其它素材
                refreshPurchaseList()
            } else {
                tv_draft.visibility = View.VISIBLE
                personal = true
                personalPurchases.forEach { it.personal = true }
                updatePriceDisplay()
                adapter?.setNewData(personalPurchases)
                if (personalPurchases.find { materialPurchase -> materialPurchase.type == "font" } == null) {
                    ignoreFontsView?.visibility = View.GONE
                } else {
                    ignoreFontsView?.setOnClickListener {
                        showIgnoreFontsDialog()
                    }
                }
            }
        }
    }

    private fun reportPayShow() {
        // Built on the tracking JSON like logPayClick. items_num here always counts the enterprise
        // list, whatever the active mode.
        val tempJsonObject = if (workTrackJson.isNullOrEmpty()) JSONObject() else JSONObject(workTrackJson)
        try {
            tempJsonObject.put("work_id", workId)
            tempJsonObject.put("template_id", templateId)
            tempJsonObject.put("forward_event_id", bundleFrom)
            tempJsonObject.put("template_name", templateName)
            tempJsonObject.put("second_template", secondTemplate)
            tempJsonObject.put("items_num", enterprisePurchases.size)
            tempJsonObject.put("payAmount", totalPrice * 100)
            tempJsonObject.put("draft_dl_control", draftDlControl)
            // An empty or missing spec on a maka work is replaced with "317". The replacement is
            // stored in workSpecs, so later calls see it as well.
            if (workSpecs == null || workSpecs == "") {
                if (workType == "maka") {
                    workSpecs = "317"
                }
            }
            tempJsonObject.put("work_specs", workSpecs)
            tempJsonObject.put("work_type", workType)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            AnalyticsReporter.report("pay_show", tempJsonObject)
        }

    }

    // 按当前选择的价格计算总价并刷新单次购买按钮
    private fun updatePriceDisplay() {
        var total = 0f
        if (personal) {
            for (purchase in personalPurchases) {
                total += purchase.price.person!![purchase.personalPriceIndex].price
            }
        } else {
            for (purchase in enterprisePurchases) {
                total += purchase.price.enterprise!![purchase.enterprisePriceIndex].price
            }
        }
        totalPrice = total / 100
        // Only tv_buy_once is refreshed here. open_one_purchase keeps the text set by
        // updateButtonTexts.
        val buyOnceText = SPUtils.getInstance().getString("tv_buy_once_text")
        if (buyOnceText.isNullOrEmpty()) {
            tv_buy_once.text = "¥ $totalPrice 单次购买"
        } else {
            tv_buy_once.text = buyOnceText.replace("{price}", "¥ $totalPrice")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful return from the payment page routes the same way as an empty cart in
        // refreshPurchaseList. For a maka work with a preview URL and no my_work source, it opens
        // the web editor on previewUrl and leaves the cart open.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (workType == makaType) {
                if (previewUrl.isEmpty()) {
                    if (bundleFrom == "my_work") {
                        loadProjectAndNavigate(workId)
                    } else {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                } else {
                    if (bundleFrom == "my_work") {
                        loadProjectAndNavigate(workId)
                    } else {
                        NetEditorActivity.open(this, previewUrl, "", true)
                    }
                }
            } else if (workType == videoType || workType == newVideoType) {
                if (bundleFrom == "my_work") {
                    loadProjectAndNavigate(workId)
                } else {
                    setResult(Activity.RESULT_OK)
                }
                finish()
            } else {
                if (bundleFrom == "my_work") {
                    routeToSharePoster(workId)
                } else {
                    setResult(Activity.RESULT_OK)
                }
                finish()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.materials_purchase_activity)
        ScreenUtils.StatusBarUtil.setLightMode(this, true)
        // Reports cart entry before any extras are read.
        SLSUtil.report(
                "shopping_cart",
                true,
                "进入购物车"
        )
        val value = HashMap<String, String>()
        EventTracker.getInstance(SampleApplication.getContext()).onEvent("cart_page_show", value)

        back.setOnClickListener { finish() }

        // The presenter is attached and asked for copy text before workType is read.
        // onCopyRightLoaded reads workType, so it must be delivered after that assignment further
        // down.
        presenter = MaterialsPurchasePresenter.create()
        presenter.attachView(this)
        presenter.loadPurchaseText()

        Glide.with(this).load(R.mipmap.img_loading).into(view_loading.findViewById<ImageView>(com.garlanex.user.R.id.iv_loading))

        // Retry reloads only the prices. Copy text is not requested again.
        view_error.findViewById<TextView>(R.id.tv_retry).setOnClickListener {
            showLoading()
            presenter.loadPrice()
        }
        bundleFrom = intent.getStringExtra("bundle_from") ?: ""
        workId = intent.getStringExtra(ARG_WORK_ID) ?: ""
        workTrackJson = intent.getStringExtra(ARG_WORK_TRACK) ?: ""
        workType = intent.getStringExtra(ARG_WORK_TYPE) ?: ""
        // An extra that is missing or is not a HashMap gives an empty map.
        refMap = (intent.extras?.getSerializable("ref_map") as? HashMap<String, String>)
                ?: hashMapOf()
        previewUrl = intent.getStringExtra("previewUrl") ?: ""
        showPosterWaterMark = intent.getStringExtra("showPosterWaterMark") ?: ""

        templateId = intent.getStringExtra("template_id")
        templateName = intent.getStringExtra("template_name")
        firstTemplate = intent.getStringExtra("first_template")
        secondTemplate = intent.getStringExtra("second_template")
        workSpecs = intent.getStringExtra("work_specs")
        shareIndex = if (intent.getStringExtra("share_index") != "0") 1 else 0
        val hideShareBtn = intent.getBooleanExtra("hideShareBtn", false)

        // Falls back to myTemplateId when the tracking JSON gave no template id.
        if (templateId == "" || templateId == null) {
            templateId = intent.getStringExtra("myTemplateId")
        }

        // Throws IllegalArgumentException if the launch Intent carries no purchase list.
        materialPurchases = requireNotNull(intent.getParcelableArrayListExtra<MaterialPurchase>(ARG_MATERIAL_PURCHASES))
        // The draft switch cached by onCopyRightLoaded. It defaults to 1, which shows the draft
        // button, until copy has loaded.
        val drawOpen: Int = SPUtils.getInstance().getInt("tv_draft_open", 1)
        var isnow = false

        reportPageView()
        //判断workType是否为海报或者是其它
        if (workType == posterType) {
            fun handleFreeUnlock() {
                tv_h5_share.visibility = View.VISIBLE
                tv_h5_share.text = getString(R.string.maka_download_by_mark)
            }
            handleFreeUnlock()
            try {
                // Only the first purchase is checked for a free template. An empty list throws
                // IndexOutOfBoundsException at [0], and the catch below absorbs it.
                materialPurchases?.let { materialPurchases ->
                    materialPurchases[0].free_template?.let { freeTemplate ->
                        if (freeTemplate.type == 1) {
                            if (templateId.isNullOrEmpty()) {
                                templateId = materialPurchases[0].id
                            }
                            unlockTarget = freeTemplate.unlock_target
                            unlockStatus = freeTemplate.unlock_status
                            isnow = true
                            fun showFreeUnlockUI(freeTemplate: FreeTemplate) {
                                var unlockText = ""
                                tv_h5_share.visibility = View.VISIBLE
                                tv_h5_share.text = "免费解锁"
                                reportUnlockShow()
                                tv_material_unlock.visibility = View.VISIBLE
                                // Status -1 shows progress. Example: helper_cnt 1 with a target of
                                // 4 reports 1 collected and 3 still needed. Status 1 shows the
                                // success text, and status 0 leaves the text empty and hides the
                                // line.
                                if (freeTemplate.unlock_status == -1) {
                                    unlockText = "免费解锁,已集赞${freeTemplate.helper_cnt}个,还差${freeTemplate.unlock_target - freeTemplate.helper_cnt}个"
                                } else if (freeTemplate.unlock_status == 1) {
                                    unlockText = "解锁成功,免费下载(仅限个人使用)"
                                }
                                tv_material_unlock.text = unlockText
                                tv_material_unlock.visibility = if (freeTemplate.unlock_status == 0) View.GONE else View.VISIBLE
                                // The progress show event is logged only when the line is visible,
                                // so reportUnlockProgressClick has ids to reuse.
                                if (freeTemplate.unlock_status != 0) {
                                    reportUnlockProgressShow()
                                }

                            }
                            showFreeUnlockUI(freeTemplate)
                            tv_material_unlock.setOnClickListener {
                                openTemplateDetail(0)
                            }
                        }
                    }
                }
            } catch (ignore: Throwable) {
            }
            // With the draft switch on, the draft button replaces the filler view named block, and
            // draftDlControl records the choice for logging.
            if (drawOpen == 1) {
                tv_draft.visibility = View.VISIBLE
                block.visibility = View.GONE
                draftDlControl = "on"
            } else {
                tv_draft.visibility = View.GONE
                block.visibility = View.VISIBLE
                draftDlControl = "off"
            }
            // This runs after the free-unlock setup, so a poster launched without "1" hides
            // tv_h5_share even in unlock mode.
            if (showPosterWaterMark != "1") {
                tv_h5_share.visibility = View.GONE
            }
        } else {
            // Non-poster works show the share button unless the tracking JSON asked to hide it.
            // They never show the draft button.
            if (!hideShareBtn) {
                tv_h5_share.visibility = View.VISIBLE
            } else {
                tv_h5_share.visibility = View.GONE
            }
            tv_draft.visibility = View.GONE
            block.visibility = View.VISIBLE
        }

        // Splits by available tier. An item with both person and enterprise prices goes into both
        // lists, and an item with neither goes into neither.
        personalPurchases = ArrayList()
        personalPurchases.addAll(materialPurchases?.filter { purchase -> !purchase.price.person.isNullOrEmpty() } ?: ArrayList())

        enterprisePurchases = ArrayList()
        enterprisePurchases.addAll(materialPurchases?.filter { purchase -> !purchase.price.enterprise.isNullOrEmpty() }
                ?: ArrayList())

        vip_purchase_rv.layoutManager = LinearLayoutManager(this)
        rv_materials.layoutManager = LinearLayoutManager(this)
        val materialsPurchaseAdapter = MaterialsPurchaseRecyclerAdapter()
        // Any child click in a row, such as choosing another price option, recomputes totalPrice.
        materialsPurchaseAdapter.setOnItemChildClickListener { _, _, _ ->
            updatePriceDisplay()
        }
        adapter = materialsPurchaseAdapter
        vip_purchase_rv.adapter = MaterialsVIPPurchaseRecyclerAdapter(this, arrayListOf(
                MaterialsVIPPurchaseRecyclerAdapter.VIPPurchaseRecyclerEntity(R.drawable.ic_vip_materialspurchase_item_one, "当前模板+10万个同类模板"),
                MaterialsVIPPurchaseRecyclerAdapter.VIPPurchaseRecyclerEntity(R.drawable.ic_vip_materialspurchase_item_two, "其他共20万+模板、100万+素材"),
                MaterialsVIPPurchaseRecyclerAdapter.VIPPurchaseRecyclerEntity(R.drawable.ic_vip_materialspurchase_item_three, "无限次去水印"))
        )
        // Inflated without a parent and added as the adapter footer, so the protocol links and the
        // ignore-fonts link scroll with the list.
        val inflate = LayoutInflater.from(this).inflate(R.layout.materials_purchase_bottom_protocol, null)
        inflate.findViewById<TextView>(R.id.tv_protocol).setOnClickListener {
            WebViewOpenHelper.openClause(this)
        }

        inflate.findViewById<TextView>(R.id.tv_protocol1).setOnClickListener {
            WebViewOpenHelper.openFontProtocol(this)
        }




        ignoreFontsView = inflate.findViewById(R.id.tv_ignore_font)
        ignoreFontsView?.setOnClickListener {
            showIgnoreFontsDialog()
        }
        materialsPurchaseAdapter.addFooterView(inflate)
        rv_materials.adapter = adapter
        // Initial mode. With both lists non-empty, refreshPurchaseList picks enterprise. With no
        // personal items, it shows enterprise or exits and logs business_use. Otherwise only
        // personal items exist, personal mode is shown and personal_use is logged.
        if (personalPurchases.isNotEmpty() && enterprisePurchases.isNotEmpty()) {
            refreshPurchaseList()
        } else if (personalPurchases.isEmpty()) {
            refreshPurchaseList()
            logPayClick("business_use")
        } else {
            showPersonalPurchases()
            logPayClick("personal_use")
        }


        //单次购买按钮
        tv_buy_once.setOnClickListener {
            //显示付款弹框
            if (!cb_protocol.isChecked) {
                //提示未勾选服务条款
                ToastUtils2.show(
                        this,
                        "请阅读并勾选服务条款和授权许可协议",
                        Toast.LENGTH_SHORT
                )
                // Paying is blocked until the terms checkbox is ticked.
                return@setOnClickListener
            }
            // In this A/B group, a team member who is not the supervisor gets a contact-the-admin
            // tip instead of the pay dialog.
            if (DefaultUserRepo.getInstance().isInTeam() && MakaConfigUtils.isInAbGroup("vip_strengthen_monthly_price") && !DefaultUserRepo.getInstance().isSupervisorInTeam()) {
                NoAdminPermissionTipDialogFragment.newInstance("请联系团队超级管理员进行购买").show(supportFragmentManager, "NoAdminPermissionTip")
                return@setOnClickListener
            }
            showDialog()
            logPayClick("pay_direct_buy")
        }

        open_one_purchase.setOnClickListener {
            reportBuyOneWorkClick()
            // Reuses tv_buy_once's click handler, so the checkbox and team checks apply here too.
            tv_buy_once.performClick()
        }


        tv_draft.setOnClickListener {
            handleExit()
        }

        tv_h5_share.setOnClickListener {
            // In free-unlock mode this opens the unlock detail and logs it as an unlock-button
            // click. Otherwise it is the same exit as the draft button.
            if (isnow) {
                //跳转免费集赞页面
                openTemplateDetail(1)
            } else {
                handleExit()
            }
        }

        tv_receipt.setOnClickListener {
            logPayClick("Invoice")
            ReceiptDialogFragment().show(supportFragmentManager, "ReceiptDialog")
        }

        // The loading overlay stays until onPriceLoaded hides it or onLoadError swaps it for the
        // error view.
        showLoading()
        presenter.loadPrice()
        updateButtonTexts()

        MakaLogEventBean(
                event_type = "page_view"
                , page_type = "shopping_list_page"
                , object_id = templateId
                , page_url = "maka://store/shopping_list"
        )

        //添加一个观察者模式
        RxBus.getInstance().subscribe(
                PurchaseSuccessEvent::class.java,
                Consumer<PurchaseSuccessEvent> {
                    finish()
                }
        )

        // Runs last, after workId has been read from the Intent, because the detail request uses
        // it.
        initPreviewWebView()
    }

    private fun showDialog() {
        // The dialog receives the active list together with the current totals. totalPrice
        // reflects the latest updatePriceDisplay call.
        val purchases = if (personal) personalPurchases else enterprisePurchases
        //购买弹框
        val dialog = PurchaseWaysDialogFragment.newInstance(
                workId
                , templateId
                , templateName
                , firstTemplate
                , secondTemplate
                , totalPrice
                , vipPrice
                , purchases)
        dialog.payScene = "pay_direct_buy"
        dialog.show(supportFragmentManager, "PurchaseWaysDialog")
    }

    private fun showLoading() {
        findViewById<View>(R.id.view_loading).visibility = View.VISIBLE
        findViewById<View>(R.id.view_error).visibility = View.GONE
    }

    /**
     * Caches the server copy in SPUtils so that updateButtonTexts and later launches use it.
     * updateButtonTexts then rewrites tv_vip from this cache, so whichever of this callback and
     * onPriceLoaded runs later decides tv_vip's text.
     */
    override fun onCopyRightLoaded(text: MaterialPurchaseText?) {
        if (text != null) {
            buyBtnText = text.copyRight.buyBtnTextAndroid

            tv_buy_once.text = text.copyRight.buyBtnTextAndroid.replace("{price}", "¥ $totalPrice")
            tv_vip.text = text.copyRight.vipBtnTextAndroid
            tv_draft.text = text.copyRight.freeDownloadTextAndroid
            SPUtils.getInstance().put("tv_buy_once_text", buyBtnText)
            SPUtils.getInstance().put("tv_vip_text", text.copyRight.vipBtnTextAndroid)
            SPUtils.getInstance().put("tv_draft_text", text.copyRight.freeDownloadTextAndroid)
            SPUtils.getInstance().put("tv_draft_open", text.copyRight.freeDownloadOpenAndroid)
            updateButtonTexts()
            draftDlControl = if (text.copyRight.freeDownloadOpenAndroid == 1) "on" else "off"
            // For posters the server switch overrides the cached draftOpen choice made in
            // onCreate.
            if (workType == posterType) {
                //隐藏草稿
                if (text.copyRight.freeDownloadOpenAndroid == 1) {
                    tv_draft.visibility = View.VISIBLE
                    block.visibility = View.GONE
                } else {
                    tv_draft.visibility = View.GONE
                    block.visibility = View.VISIBLE
                    draftDlControl = "off"
                }
            }
        }
        // pay_show is reported even when no copy text arrived.
        reportPayShow()
    }

    override fun onPriceLoaded(isFirstVip: Boolean, vipPrice: Float) {
        hideLoadingState()
        this.vipPrice = vipPrice
        // The feature flag takes precedence over the first-VIP trial wording.
        if (jumpProvider.isFeatureEnabled()) {
            tv_vip.text = "开通会员全场免费用（低至0.5元/天）"
        } else if (isFirstVip) {
            tv_vip.text = "3天免费试用会员"
        } else {
            tv_vip.text = "开通会员免费用"
        }


        //---------------------------日志上报---------------
        val pageViewMap = HashMap<String, String>().apply {
            put("event_type", "page_view")
            put("page_type", "cart_page")
            put("page_id", "")
            put("ref_page_type", RefTracker.getRefPageType())
            put("ref_page_id", "")
            put("ref_object_id", RefTracker.getRefObjectId())
            put("ref_object_inst_id", RefTracker.getRefObjectInstId())
            // This page view uses the page type cart_page rather than cartPageType, so it starts a
            // separate page instance id. The show and click maps below read that id back.
            put("page_inst_id", InstanceIdHelper.getInstance().newPageInstId("cart_page"))
            put("pageview_event_id", InstanceIdHelper.getInstance().newEventId("pageview"))
            put("ref_page_inst_id", RefTracker.getRefPageInstId())
            put("ref_event_id", RefTracker.getRefEventId())
            put("ref_object_type", RefTracker.getRefObjectType())
        }
        MakaLogManagerNew.logNew(pageViewMap)
        //-------------买会员按钮体现------------------
        val openVipBtnInstId = InstanceIdHelper.getInstance().newObjectInstId("open_vip_btn")
        val openVipBtnEventId = InstanceIdHelper.getInstance().newEventId("open_vip_btn")
        val map = mutableMapOf<String, String>().apply {
            put("event_type", "show")
            put("page_type", "cart_page")
            put("page_id", "")
            put("parent_type", "cart_page")
            put("parent_id", "")
            put("parent_inst_id", InstanceIdHelper.getInstance().getPageInstId("cart_page"))
            put("object_type", "open_vip_btn")
            put("object_id", workId)
            put("page_inst_id", InstanceIdHelper.getInstance().getPageInstId("cart_page"))
            put("object_inst_id", openVipBtnInstId)
            put("event_id", openVipBtnEventId)
        }
        MakaLogManagerNew.logNew(map)

        //--------------开通会员按钮上报event
        tv_vip.setOnClickListener(View.OnClickListener {
            val click_map = mutableMapOf<String, String>().apply {
                put("event_type", "click")
                put("page_type", "cart_page")
                put("page_id", "")
                put("parent_type", "cart_page")
                put("parent_id", "")
                put("object_type", "open_vip_btn")
                put("object_id", workId)
                put("page_inst_id", InstanceIdHelper.getInstance().getPageInstId("cart_page"))
                put("parent_inst_id", InstanceIdHelper.getInstance().getPageInstId("cart_page"))
                put("object_inst_id", openVipBtnInstId)
                put("event_id", openVipBtnEventId)
            }
            MakaLogManagerNew.logNew(click_map)
            RefTracker.setRefPageType("cart_page")
            RefTracker.setRefPageId("")
            RefTracker.setRefObjectId(workId)
            RefTracker.setRefObjectType("")
            RefTracker.setRefPageInstId(InstanceIdHelper.getInstance().getPageInstId("cart_page"))
            RefTracker.setRefObjectType("open_vip_btn")
            RefTracker.setRefObjectInstId(openVipBtnInstId)
            RefTracker.setRefEventId(openVipBtnEventId)
            //-------------------------

            if (!cb_protocol.isChecked) {
                //提示未勾选服务条款
                ToastUtils2.show(
                        this,
                        "请阅读并勾选服务条款和授权许可协议",
                        Toast.LENGTH_SHORT
                )
                return@OnClickListener
            }
            // The click type distinguishes a trial from a paid membership, following the
            // isFirstVip flag from the presenter.
            if (isFirstVip) {
                logPayClick("trial")
            } else {
                logPayClick("open_vip")
            }
            ClickTracker.setSource("copyright_settlement")
            ClickTracker.setSourceButton("copyright_settlement_btn")
            jumpToPurchase("pay_open_vip")
        })
        // The card forwards to tv_vip, reusing its logging and checks.
        cv_open_vip_for_free.setOnClickListener {
            tv_vip.performClick()
        }

        val builder = SpannableStringBuilder()
        builder.append("会员享全场20万+精品模版 / 100万+正版资源无水印商用")
        builder.append("\n")
        builder.append("更有超多实用功能  ")
        // len marks where the link text starts, so both spans cover only the appended trailing
        // link text.
        val len = builder.length
        builder.append("了解更多")
        tv_desc.setHintTextColor(resources.getColor(android.R.color.transparent))
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                logPayClick("pay_vip_more_info")
                ClickTracker.setSource("copyright_settlement")
                ClickTracker.setSourceButton("copyright_settlement_btn")
                jumpToPurchase("pay_vip_more_info")
            }

            // Left empty, so the link keeps the normal text color with no underline, and the bold
            // style span supplies the emphasis.
            override fun updateDrawState(ds: TextPaint) {
            }
        }, len, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(StyleSpan(Typeface.BOLD), len, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_desc.text = builder
        // A ClickableSpan receives taps only when the TextView has LinkMovementMethod.
        tv_desc.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onLoadError() = showErrorState()

    override fun onDestroy() {
        adapter = null
        // The presenter is detached before the Activity is destroyed.
        presenter.detach()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Dismisses the coupon popup, if one exists, when the screen loses the foreground.
        popupWindow?.dismiss()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

}
