/*
 * Runs a purchase cart for the materials used in one work: the items are split into a personal-use
 * list and an enterprise-use list, the user can switch between them, pick a price tier for each
 * item, and then buy once, open membership, download a draft or share. openForResult packs the
 * work id, type, tracking JSON and purchase items into the Intent, and onCreate unpacks them,
 * builds both lists, wires the list adapter and buttons, and shows one mode. The presenter then
 * calls back into onCopyRightLoaded and onPriceLoaded to fill button texts and log analytics. The
 * mode methods share the personal flag, the two lists and the summed price, which also feed
 * tracking and the purchase dialog. After payment, onActivityResult or routeAfterPurchase choose
 * the next screen from workType and from.
 */
package com.garlanex.app.materialstore.purchase

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.AppConfig
import com.common.base.ClickTracker
import com.common.base.MakaLogEventBean
import com.common.base.MakaLogManagerNew
import com.common.base.RefTracker
import com.common.base.log.EventTracker as EventLogger
import com.common.base.net.ResponseObserver
import com.common.base.router.core.RouterManager
import com.common.base.router.services.templates.MaterialPurchase
import com.common.base.router.services.templates.PriceModel
import com.common.base.template.MaterialPurchaseText
import com.common.base.template.bean.MyProjectModel
import com.common.base.LogIdProvider.InstanceIdHelper
import com.common.base.utils.RxSchedulers
import com.common.base.utils.SLSUtil
import com.common.core.util.ScreenUtils
import com.garlanex.app.util.remind.ToastUtil
import com.common.net.ApiClient
import com.garlanex.app.JumpUtil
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
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.app.util.http.HttpApi
import com.garlanex.app.util.http.observer.HttpObserver
import com.garlanex.app.util.http.transformer.HttpResultTransformer
import com.garlanex.app.util.view.ReceiptDialogFragment
import com.garlanex.app.vip.team.NoAdminPermissionTipDialogFragment
import com.garlanex.core.base.BaseActivity
import com.garlanex.store.ui.dialog.PopupCouponTips
import com.garlanex.user.data.user.DefaultUserRepo

import com.common.base.log.EventTracker

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONException
import org.json.JSONObject

import kotlin.properties.Delegates

class OldMaterialsPurchaseActivity : BaseActivity(), MaterialsPurchaseView2 {

    /**
     * Created on first use; it opens the payment web page in jumpToPay and answers the network
     * check in onPriceLoaded.
     */
    private val jumpProvider: JumpUtil by lazy {
        JumpUtil()
    }
    /**
     * Holds the most recent work detail fetched by fetchProjectAndOpen, routeToSharePoster or
     * openShareSettings; each success overwrites it before it is put into the navigation bundle.
     */
    var projectModel: MyProjectModel? = null
    /**
     * Called from the draft and share buttons, and uses the same branching as onActivityResult
     * plus a click event. For makaType with from == "my_work", the work detail is fetched;
     * otherwise an empty previewUrl returns RESULT_OK and finishes, and a non-empty one opens the
     * net editor and keeps this screen open. Video types and all other types finish in every case,
     * either after starting a fetch for "my_work" or after setting RESULT_OK.
     */
    private fun routeAfterPurchase() {
        trackPayClick("work_with_logo")
        if (workType == makaType) {
            if (previewUrl.isEmpty()) {
                if (from == "my_work") {
                    fetchProjectAndOpen(workId)
                } else {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            } else{
                if (from == "my_work") {
                    fetchProjectAndOpen(workId)
                } else {
                    NetEditorActivity.open(this, previewUrl, "", true)
                }
            }
        } else if (workType == videoType || workType == newVideoType) {
            // For video types from "my_work" the detail request is only started, and finish() on
            // the next line runs without waiting for its answer.
            if (from != "my_work") {
                setResult(Activity.RESULT_OK)
            } else {
                fetchProjectAndOpen(workId)
            }
            finish()
        } else {
            if (from == "my_work") {
                routeToSharePoster(workId)
            } else {
                setResult(Activity.RESULT_OK)
            }
            finish()
        }
    }

    /**
     * Called once prices arrive, so both overlays are removed before the cart is shown.
     */
    private fun hideLoadingAndError() {
        findViewById<View>(R.id.view_loading).visibility = View.GONE
        findViewById<View>(R.id.view_error).visibility = View.GONE
    }
    /**
     * Builds the template info that the payment page receives, then opens that page under
     * REQUEST_CODE, so a successful payment comes back through onActivityResult. A put that throws
     * is swallowed and leaves the JSON partly filled. The two branches differ only in the boolean,
     * which is true just for posterType.
     */
    private fun jumpToPay(trackName: String) {
        val templateInfo = JSONObject()
        try {
            templateInfo.put("template_id", templateId)
            templateInfo.put("template_name", templateName)
            templateInfo.put("first_template", firstTemplate)
            templateInfo.put("second_template", secondTemplate)
        } catch (e: Exception) {
        }
        if (workType == posterType){
            jumpProvider.openWebPageWithFlags(this, true, trackName, personal, templateInfo, REQUEST_CODE, workId)
        }else{
            jumpProvider.openWebPageWithFlags(this, false, trackName, personal, templateInfo, REQUEST_CODE, workId)
        }
    }

    /**
     * Shows enterprise prices, or redirects when there is nothing to show. If both lists are
     * empty, it routes onward as after a purchase; unlike onActivityResult, video types fall into
     * the last branch with posters. If only the enterprise list is empty, it hands off to
     * showPersonalMode. Each method checks the both-empty case before handing off, so the two
     * cannot call each other in a loop.
     */
    private fun showEnterpriseMode() {
        if (personalPurchases.isEmpty() && enterprisePurchases.isEmpty()) {
            if (workType == makaType) {
                if (previewUrl.isNotEmpty()){
                    if (from == "my_work") {
                        fetchProjectAndOpen(workId)
                    } else {
                        NetEditorActivity.open(this, previewUrl, "", true)
                    }
                }else{
                    if (from == "my_work") {
                        fetchProjectAndOpen(workId)
                    } else {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            } else {
                if (from == "my_work") {
                    routeToSharePoster(workId)
                } else {
                    setResult(Activity.RESULT_OK)
                }
                finish()
            }
            return
        } else if (enterprisePurchases.isEmpty()) {
            showPersonalMode()
            return
        }
        // The flag and each item's personal field must agree, because updatePriceText,
        // trackPayClick, the buy button and the price chooser choose the price list from them.
        personal = false
        findViewById<CheckedTextView>(R.id.tv_personal).isChecked = false
        findViewById<CheckedTextView>(R.id.tv_enterprise).isChecked = true
        for (purchase in enterprisePurchases) {
            purchase.personal = false
        }
        // The total is computed before the list is swapped, so the buy text and the rows update
        // together.
        updatePriceText()
        adapter?.setNewData(enterprisePurchases)

        // The ignore-fonts link stays active only while this list still contains a font item.
        val fontPurchase = enterprisePurchases.firstOrNull { purchase -> purchase.type == "font" }
        if (fontPurchase != null) {
            ignoreFontView?.setOnClickListener {
                showIgnoreFontsDialog()
            }
        } else {
            // Nothing in this class makes the link visible again once it is hidden.
            ignoreFontView?.visibility = View.GONE
        }
    }

    /**
     * Stores the id, asks the API for the work detail, and on success opens the project settings
     * route when from is "my_work", otherwise the poster preview. Failures are ignored, and the
     * Disposable is not kept, so the request is not cancelled with the activity.
     */
    private fun fetchProjectAndOpen(workId: String = "") {
        this.workId = workId
        val createProjectApi = ApiClient.getInstance().create(HttpApi::class.java)
        createProjectApi
            .getWorkDetailWithUid(UserManager.getInstance().userId, this.workId)
            .compose(RxSchedulers.defaultTransformer<MyProjectModel>())
            .subscribe(object : ResponseObserver<MyProjectModel>() {
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(tModel: MyProjectModel) {
                    projectModel = tModel
                    if (from == "my_work") {//我的作品
                        val routPostCard = RouterManager.getInstance().build("/project/settingActivity")
                        val bundle = Bundle().apply {
                            putParcelable("data", projectModel)
                            putBoolean("fromSetting", true)
                        }
                        routPostCard.withBundle(bundle).navigate()
                        projectModel?.type
                    } else {//制作页
                        PosterPreviewActivity.startPreview(this@OldMaterialsPurchaseActivity, projectModel)
                    }

                }


                override fun onFailure(t: Throwable) {
                }
            })
    }

    /**
     * Shown by onLoadError; its retry button calls showLoading and reloads prices.
     */
    private fun showErrorState() {
        findViewById<View>(R.id.view_loading).visibility = View.GONE
        findViewById<View>(R.id.view_error).visibility = View.VISIBLE
    }
    /**
     * Opens a dialog that cannot be cancelled. When it closes with needResume false, every font
     * item is removed from both lists, the current mode is shown again, and the mode switcher is
     * hidden if either list became empty. Example: personal [font A, image B] and enterprise [font
     * A] become [B] and [], so personal mode shows B alone and the switcher disappears. If both
     * lists end up empty, the mode method redirects or finishes instead.
     */
    private fun showIgnoreFontsDialog() {
        trackPayClick("don't_buy_fonts")
        IgnoreFontsDialogFragment().apply {
            isCancelable = false
            setOnCloseListener(object : IgnoreFontsDialogFragment.OnCloseListener {
                override fun onClose(needResume: Boolean) {
                    if (!needResume) {
                        // New lists are built instead of removing in place, and the mode method
                        // then passes the new list to the adapter.
                        personalPurchases = ArrayList<MaterialPurchase>().apply {
                            addAll(personalPurchases.filterNot { purchase -> purchase.type == "font" })
                        }

                        enterprisePurchases = ArrayList<MaterialPurchase>().apply {
                            addAll(enterprisePurchases.filterNot { purchase -> purchase.type == "font" })
                        }
                        if (personal) {
                            showPersonalMode()
                        } else {
                            showEnterpriseMode()
                        }

                        if (personalPurchases.isEmpty() || enterprisePurchases.isEmpty()) {
                            findViewById<LinearLayout>(R.id.ll_purpose).visibility = View.GONE
                        }
                    }
                }
            })
        }.show(supportFragmentManager, "IgnoreFontsDialog")
    }
    /**
     * Sends a "pay_click" event built on top of the tracking JSON passed in by the caller. The
     * list for the current mode gives the item count and the font names. payAmount multiplies by
     * 100, which undoes the division in updatePriceText: a price of 24.9 is logged as 2490.0.
     * Errors while filling the fields are printed, and the event is still sent with whatever was
     * already added.
     */
    private fun trackPayClick(clickType: String) {
        val json = if (workTrack.isNullOrEmpty()) {
            JSONObject()
        } else {
            JSONObject(workTrack!!)
        }
        try {
            val materialPurchases = if (personal) {
                personalPurchases
            } else {
                enterprisePurchases
            }
            json.put("work_id", workId)
            json.put("forward_event_id", from)
            json.put("click_type", clickType)
            json.put("template_id", templateId)
            json.put("template_name", templateName)
            json.put("second_template", secondTemplate)
            json.put("items_num", materialPurchases.size)
            json.put("payAmount", price * 100)
            json.put("draft_dl_control",draftDlControl)
            json.put("font", joinFontNames(materialPurchases))
        }catch (e: Exception){
            e.printStackTrace()
        }
        EventTracker.track("pay_click", json)
    }

    /**
     * Shows personal prices, or redirects when there is nothing to show. If both lists are empty
     * it only returns RESULT_OK and finishes, with no routing. If the personal list is empty it
     * hands off to showEnterpriseMode.
     */
    private fun showPersonalMode() {
        if (personalPurchases.isEmpty() && enterprisePurchases.isEmpty()) {
            setResult(Activity.RESULT_OK)
            finish()
            return
        } else if (personalPurchases.isEmpty()) {
            showEnterpriseMode()
            return
        }
        personal = true
        findViewById<CheckedTextView>(R.id.tv_personal).isChecked = true
        findViewById<CheckedTextView>(R.id.tv_enterprise).isChecked = false
        // Personal mode shows the draft button no matter what work type or tv_draft_open value
        // onCreate read.
        findViewById<TextView>(R.id.tv_draft).visibility = View.VISIBLE
        for (purchase in personalPurchases) {
            purchase.personal = true
        }

        updatePriceText()
        adapter?.setNewData(personalPurchases)

        val fontPurchase =
            personalPurchases.firstOrNull { purchase -> purchase.type == "font" }
        if (fontPurchase != null) {
            ignoreFontView?.setOnClickListener {
                showIgnoreFontsDialog()
            }
        } else {
            ignoreFontView?.visibility = View.GONE
        }
    }


    /**
     * Adds up the price of the selected tier for every item in the current mode, divides by 100
     * and stores the result in the price field. Example: tiers of 990 and 1500 give 2490, which is
     * stored as 24.9. The button then shows the default format if no button template has been
     * cached in preferences, or otherwise buyBtnText with {price} replaced.
     */
    private fun updatePriceText() {
        var price = 0f
        if (personal) {
            for (purchase in personalPurchases) {
                // The !! relies on the filter in onCreate, which puts an item in this list only
                // when its person prices are non-empty. The stored index must be inside that list.
                price += purchase.price.person!![purchase.personalPriceIndex].price
            }
        } else {
            for (purchase in enterprisePurchases) {
                price += purchase.price.enterprise!![purchase.enterprisePriceIndex].price
            }
        }
        // The local total is written to the field of the same name; the button text and tracking
        // read the field.
        this.price = price / 100
        if (SPUtils.getInstance().getString("tv_buy_once_text").isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_buy_once).text = String.format("¥ %s 单次购买", this.price)
        }else{
            findViewById<TextView>(R.id.tv_buy_once).text = buyBtnText.replace("{price}", "¥ ${this.price}")
        }
    }

    /**
     * Same fetch as fetchProjectAndOpen, but on success it sets the AppConfig flag and opens the
     * poster settings route. An editorVersion of exactly "7" selects the "New" route and any other
     * value the older one. Failures are ignored.
     */
    private fun routeToSharePoster(workId: String = "") {
        this.workId = workId
        val createProjectApi = ApiClient.getInstance().create(HttpApi::class.java)
        createProjectApi
            .getWorkDetailWithUid(UserManager.getInstance().userId, this.workId)
            .compose(RxSchedulers.defaultTransformer<MyProjectModel>())
            .subscribe(object : ResponseObserver<MyProjectModel>() {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(tModel: MyProjectModel) {
                    projectModel = tModel
                    AppConfig.setFlag(true)
                    if (projectModel?.editorVersion == "7") {
                        val routPostCard =
                            RouterManager.getInstance().build("/project/posterSettingActivityNew")
                        val bundle = Bundle().apply {
                            putParcelable("data", projectModel)
                            putBoolean("fromSetting", true)
                        }
                        routPostCard.withBundle(bundle)
                            .navigate()
                    } else {
                        val routPostCard =
                            RouterManager.getInstance().build("/project/posterSettingActivity")
                        val bundle = Bundle().apply {
                            putParcelable("data", projectModel)
                            putBoolean("fromSetting", true)
                        }
                        routPostCard
                            .withBundle(bundle)
                            .navigate()
                    }
                }


                override fun onFailure(t: Throwable) {
                }
            })
    }

    /**
     * Only dismissed in onPause.
     */
    private var popupWindow: PopupCouponTips? = null

    /**
     * Only a RESULT_OK from the payment page opened by jumpToPay (REQUEST_CODE) is handled; other
     * results are ignored. The routing is the same as in routeAfterPurchase, without the click
     * event.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (workType == makaType) {
                if (previewUrl.isEmpty()){
                    if (from == "my_work") {
                        fetchProjectAndOpen(workId)
                    } else {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }else {
                    if (from == "my_work") {
                        fetchProjectAndOpen(workId)
                    } else {
                        NetEditorActivity.open(this, previewUrl, "", true)
                    }
                }
            } else if (workType == videoType || workType == newVideoType) {
                if (from != "my_work") {
                    setResult(Activity.RESULT_OK)
                } else {
                    fetchProjectAndOpen(workId)
                }
                finish()
            } else {
                if (from == "my_work") {
                    routeToSharePoster(workId)
                } else {
                    setResult(Activity.RESULT_OK)
                }
                finish()
            }
        }
    }

    /**
     * The order matters. The presenter is attached before it loads the copy, the extras are read
     * before the lists and modes use them, the adapter exists before a mode calls setNewData, and
     * loading is shown before prices are requested.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.old_materials_purchase_activity)
        ScreenUtils.initStatusBar(this, true)

        SLSUtil.trackEvent("shopping_cart", true,"进入购物车")
        val map = HashMap<String, String>()
        EventLogger.getInstance(SampleApplication.getAppContext()).logEvent("cart_page_show", map)

        findViewById<FrameLayout>(R.id.back).setOnClickListener { finish() }
        // The presenter must be set here, before any callback or onDestroy reads it, because
        // reading a notNull delegate that was never set throws.
        presenter = MaterialsPurchasePresenter.create()
        presenter.attachView(this)
        presenter.loadPurchaseText()
        Glide.with(this).load(R.mipmap.img_loading).into(findViewById<View>(R.id.view_loading).findViewById<ImageView>(com.garlanex.user.R.id.iv_loading))
        // Retry shows the loading view again and asks only for prices, not the copy text.
        findViewById<View>(R.id.view_error).findViewById<TextView>(R.id.tv_retry).setOnClickListener {
            showLoading()
            presenter.loadPrice()
        }

        // Missing string extras become empty strings, which the routing checks treat as not
        // "my_work" and as no preview.
        from = intent.getStringExtra(ARG_FROM) ?: ""
        workId = intent.getStringExtra(ARG_WORK_ID) ?: ""
        workTrack = intent.getStringExtra(ARG_WORK_TRACK) ?: ""
        workType = intent.getStringExtra(ARG_WORK_TYPE) ?: ""
        previewUrl = intent.getStringExtra(ARG_PREVIEW_URL) ?: ""
        showPosterWaterMark = intent.getStringExtra(ARG_SHOW_POSTER_WATER_MARK) ?: ""
        templateId = intent.getStringExtra(ARG_WORK_TEMPLATE_ID)
        templateName = intent.getStringExtra(ARG_WORK_TEMPLATE_NAME)
        firstTemplate = intent.getStringExtra(ARG_WORK_FIRST_TEMPLATE)
        secondTemplate = intent.getStringExtra(ARG_WORK_SECOND_TEMPLATE)
        workSpecs = intent.getStringExtra(ARG_WORK_SPEC)
        // If the tracking JSON had no template id, the id comes from the separate extra that
        // openForResult always writes.
        if(templateId.isNullOrEmpty()){
            templateId = intent.getStringExtra("myTemplateId")
        }
        // Opening without the purchase list throws IllegalArgumentException here and stops the
        // screen.
        val materialPurchases =
            requireNotNull(intent.getParcelableArrayListExtra<MaterialPurchase>(ARG_MATERIAL_PURCHASES))

        // Whether downloading the watermarked draft is enabled
        val drdPo = SPUtils.getInstance().getInt("tv_draft_open", 1)
        // For posters, the stored flag (1 when never stored) shows the draft button and hides the
        // block, and the share button stays only when showPosterWaterMark is "1". Every other type
        // shows share and hides draft.
        if (workType == posterType) {
            if (drdPo == 1) {
                findViewById<TextView>(R.id.tv_draft).visibility = View.VISIBLE
                findViewById<View>(R.id.block).visibility = View.GONE
                draftDlControl = "on"
            } else {
                findViewById<TextView>(R.id.tv_draft).visibility = View.GONE
                findViewById<View>(R.id.block).visibility = View.VISIBLE
                draftDlControl = "off"
            }
            if (showPosterWaterMark != "1"){
                findViewById<TextView>(R.id.tv_h5_share).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.tv_h5_share).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_draft).visibility = View.GONE
            findViewById<View>(R.id.block).visibility = View.VISIBLE
        }
        // An item enters each list only when it has a non-empty price list for that use, so one
        // item can be in both (the same object) or in neither. An item with no prices at all is
        // not shown.
        personalPurchases = ArrayList<MaterialPurchase>().apply {
            addAll(materialPurchases.filter { purchase -> !purchase.price.person.isNullOrEmpty() })
        }
        enterprisePurchases = ArrayList<MaterialPurchase>().apply {
            addAll(materialPurchases.filter { purchase -> !purchase.price.enterprise.isNullOrEmpty() })
        }
        val rvMaterials = findViewById<RecyclerView>(R.id.rv_materials)
        rvMaterials.layoutManager = LinearLayoutManager(this)
        // Only clicks on the tv_multi_price child are handled. They open the tier chooser for that
        // row's current mode.
        adapter = OldMaterialsPurchaseRecyclerAdapter().apply {
            setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View,
                    position: Int
                ) {
                    if (view.id == R.id.tv_multi_price) {
                        // The item is taken from the adapter's current data, which is the list
                        // last passed to setNewData.
                        val materialPurchase = this@apply.data[position] as MaterialPurchase
                        // The list is non-null and non-empty, because the item is only in the
                        // current mode's list when that price list has entries.
                        val priceModels =
                            if (materialPurchase.personal) materialPurchase.price.person else materialPurchase.price.enterprise
                        trackPayClick("change_copyright_type")
                        // An index of -1 means the chooser closed without a choice. Otherwise the
                        // index goes into the field for the item's current mode, and the row, the
                        // total and a click event showing the chosen tier type are updated.
                        val materialsPurchasePriceChooser = MaterialsPurchasePriceChooserNew.newInstance(
                            priceModels as ArrayList<PriceModel>
                        )
                        materialsPurchasePriceChooser.setOnDismissListener { index ->
                            if (index != -1) {
                                if (materialPurchase.personal) {
                                    materialPurchase.personalPriceIndex = index
                                } else {
                                    materialPurchase.enterprisePriceIndex = index
                                }
                                notifyItemChanged(position)
                                updatePriceText()
                                val typeChange = if (materialPurchase.personal) {
                                    materialPurchase.price.person?.get(index)?.type
                                } else {
                                    materialPurchase.price.enterprise?.get(index)?.type
                                }
                                trackPayClick("change_to_" + typeChange)
                            }
                        }
                        materialsPurchasePriceChooser.show(
                            supportFragmentManager,
                            ""
                        )
                    }
                }
            })
        }
        // The footer holds the terms links and the ignore-fonts link. Its listener is set again or
        // hidden by the mode methods, depending on whether fonts are present.
        val footerView = LayoutInflater.from(this)
            .inflate(R.layout.materials_purchase_bottom_protocol, null)
        footerView.findViewById<TextView>(R.id.tv_protocol).setOnClickListener {
            WebViewOpenHelper.openClause(this)
        }
        footerView.findViewById<TextView>(R.id.tv_protocol1).setOnClickListener {
            WebViewOpenHelper.openFontProtocol(this)
        }
        ignoreFontView = footerView.findViewById<TextView>(R.id.tv_ignore_font)
        ignoreFontView?.setOnClickListener{
            showIgnoreFontsDialog()
        }
        adapter?.addFooterView(footerView)
        rvMaterials.adapter = adapter
        // When both lists are filled, enterprise mode is shown first and the switcher is wired.
        // Otherwise the switcher is hidden and the non-empty list is shown. When both are empty,
        // the personal-empty branch runs, showEnterpriseMode routes onward, and a click event is
        // still sent.
        if (personalPurchases.isNotEmpty() && enterprisePurchases.isNotEmpty()) {
            showEnterpriseMode()
            findViewById<CheckedTextView>(R.id.tv_personal).setOnClickListener {
                showPersonalMode()
                trackPayClick("personal_use")
            }
            findViewById<CheckedTextView>(R.id.tv_enterprise).setOnClickListener {
                showEnterpriseMode()
                trackPayClick("business_use")
            }
        } else if (personalPurchases.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_purpose).visibility = View.GONE
            showEnterpriseMode()
            trackPayClick("business_use")
        } else {
            findViewById<LinearLayout>(R.id.ll_purpose).visibility = View.GONE
            showPersonalMode()
            trackPayClick("personal_use")
        }

        // Buying needs the terms checkbox to be ticked. A team member who is not the supervisor
        // and is in the "vip_strengthen_monthly_price" group only gets a tip dialog. Everyone else
        // gets the purchase-ways dialog with the current mode's list, the total and vipPrice.
        findViewById<TextView>(R.id.tv_buy_once).setOnClickListener {
            val cbProtocol =
                findViewById<CheckBox>(R.id.cb_protocol)
            if (!cbProtocol.isChecked) {
                ToastUtil.show(this, "请阅读并勾选服务条款和授权许可协议", 0)
            } else {
                if (DefaultUserRepo.getInstance().isInTeam && MakaConfigUtils.isInAbGroup("vip_strengthen_monthly_price") && !DefaultUserRepo.getInstance().isSupervisorInTeam) {
                     NoAdminPermissionTipDialogFragment.newInstance("请联系团队超级管理员进行购买").show(
                        supportFragmentManager,
                        "NoAdminPermissionTip"
                    )
                    return@setOnClickListener
                }
                val purchaseWaysDialog = PurchaseWaysDialogFragment.factory.newInstance(
                    workId,
                    templateId,
                    templateName,
                    firstTemplate,
                    secondTemplate,
                    price,
                    vipPrice,
                    (if (personal) personalPurchases else enterprisePurchases)
                )
                purchaseWaysDialog.setPayScene("pay_direct_buy")
                purchaseWaysDialog.show(supportFragmentManager, "PurchaseWaysDialog")
                trackPayClick("pay_direct_buy")
            }
        }
        // The draft and share buttons both skip payment and route onward through
        // routeAfterPurchase.
        findViewById<TextView>(R.id.tv_draft).setOnClickListener {
            routeAfterPurchase()
        }
        findViewById<TextView>(R.id.tv_h5_share).setOnClickListener {
            routeAfterPurchase()
        }
        // Sends an "Invoice" click event, then opens the receipt dialog.
        findViewById<TextView>(R.id.tv_receipt).setOnClickListener {
            trackPayClick("Invoice")
            ReceiptDialogFragment().show(supportFragmentManager, "ReceiptDialog")
        }
        // The loading view stays up until the presenter calls onPriceLoaded or onLoadError.
        showLoading()
        presenter.loadPrice()

        // These texts were cached by onCopyRightLoaded in an earlier run; when absent, the
        // defaults that follow are used.
        val vipBtn = SPUtils.getInstance().getString("tv_buy_once_text")
        val vipText = SPUtils.getInstance().getString("tv_vip_text")
        val draftText = SPUtils.getInstance().getString("tv_draft_text")
        // Same rule as in updatePriceText, applied to whatever price the lists gave at this point.
        if (vipBtn.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_buy_once).text = String.format("¥ %s 单次购买", this.price)
        }else{
            findViewById<TextView>(R.id.tv_buy_once).text = buyBtnText.replace("{price}", "¥ ${this.price}")
        }
        if (!vipText.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_vip).text = vipText
        }else{
            findViewById<TextView>(R.id.tv_vip).text = "开通会员全场免费商用"
        }

        if (!draftText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_draft).text = draftText
        }else{
            findViewById<TextView>(R.id.tv_draft).text = "下载带水印草稿"
        }

        MakaLogEventBean(
            "page_view",
            "shopping_list_page",
            templateId,
            pageUri = "maka://store/shopping_list"
        )
    }


    /**
     * Cleared in onDestroy; every use goes through ?. so a call after that does nothing.
     */
    private var adapter: OldMaterialsPurchaseRecyclerAdapter? = null
    private var ignoreFontView: TextView? = null

    /**
     * True while personal mode is shown. It chooses the list for the total, tracking and the
     * purchase dialog.
     */
    private var personal = false
    /**
     * The current total after division by 100, recomputed by updatePriceText on every mode or tier
     * change.
     */
    private var price: Float = 0f
    /**
     * Set by onPriceLoaded and passed to the purchase-ways dialog.
     */
    private var vipPrice: Float = 0f

    /**
     * The value "my_work" switches all routing to fetching the work detail.
     */
    private var from = ""
    private var previewUrl = ""
    private var showPosterWaterMark = ""
    /**
     * Reading this before onCreate sets it throws IllegalStateException. The fetch methods
     * overwrite it with their argument.
     */
    private var workId: String by Delegates.notNull()
    /**
     * JSON text that becomes the base object of every tracked event; null or empty gives a fresh
     * object.
     */
    private var workTrack: String? = null
    private var workType: String by Delegates.notNull()

    private var templateId: String? = null
    private var templateName: String? = null
    private var firstTemplate: String? = null
    private var secondTemplate: String? = null
    private var workSpecs: String? = null
    /**
     * Copy template containing a {price} placeholder, filled in onCopyRightLoaded.
     */
    var buyBtnText= ""

    /**
     * Both lists are set once in onCreate and replaced whole when fonts are dropped.
     */
    private var personalPurchases: ArrayList<MaterialPurchase> by Delegates.notNull()
    private var enterprisePurchases: ArrayList<MaterialPurchase> by Delegates.notNull()

    private var editorSavePresenter: EditorSavePresenter? = null

    /**
     * "on" or "off" from the draft setting. For non-poster works it stays empty until
     * onCopyRightLoaded runs.
     */
    var draftDlControl = ""

    private var presenter: MaterialsPurchasePresenter by Delegates.notNull()

    /**
     * Compared with the workType extra to choose the layout and the routing.
     */
    val posterType = "poster"
    val makaType = "maka"
    val videoType = "video"
    val newVideoType = "new_video"

    /**
     * The presenter is detached before super.onDestroy, so late presenter callbacks are not
     * delivered to this view.
     */
    override fun onDestroy() {
        adapter = null
        presenter.detach()
        super.onDestroy()
    }

    /**
     * The template keys are both Intent extra names and the key names read from the tracking JSON
     * in openForResult.
     */
    companion object {
        private const val TAG = "MaterialsPurchase"

        private const val ARG_FROM = "bundle_from"
        private const val ARG_WORK_ID = "arg_work_id"
        private const val ARG_WORK_TYPE = "arg_work_type"
        private const val ARG_WORK_TRACK = "arg_work_track"
        private const val ARG_WORK_TEMPLATE_ID = "template_id"
        private const val ARG_WORK_TEMPLATE_NAME = "template_name"
        private const val ARG_WORK_FIRST_TEMPLATE = "first_template"
        private const val ARG_WORK_SECOND_TEMPLATE = "second_template"
        private const val ARG_WORK_SPEC = "work_specs"
        private const val ARG_MATERIAL_PURCHASES = "arg_material_purchases"
        private const val ARG_PREVIEW_URL = "previewUrl"
        private const val ARG_SHOW_POSTER_WATER_MARK = "showPosterWaterMark"
        /**
         * Used only for the payment page opened by jumpToPay, separate from the requestCode the
         * caller passes to openForResult.
         */
        private const val REQUEST_CODE = 100

        /**
         * Copies the items into an ArrayList so they fit in a parcelable extra, and stores the raw
         * tracking JSON as well. The caller receives this screen's result under its own
         * requestCode. When the caller is MainActivity, its own intent gets an empty "pay_map"
         * extra after the start.
         */
        fun openForResult(
            from: String,
            context: Activity,
            workId: String,
            workType: String,
            materialPurchases: List<MaterialPurchase>,
            requestCode: Int,
            trackParams: String,
            previewUrl: String?,
            myTemplateId: String? = "",
            showPosterWaterMark: String? = ""
        ) {
            val debugMsg = StringBuilder("openForResult ")
                .append(workType)
                .append(" ")
                .append(materialPurchases.size)
                .append(" \n ")
                .append(materialPurchases)
                .toString()

            val intent = Intent(context, OldMaterialsPurchaseActivity::class.java)
            val materialPurchaseList = ArrayList<MaterialPurchase>()
            materialPurchaseList.addAll(materialPurchases)
            intent.putExtra(ARG_WORK_ID, workId)
            intent.putExtra(ARG_WORK_TYPE, workType)
            intent.putExtra(ARG_FROM, from)
            intent.putExtra(ARG_PREVIEW_URL, previewUrl ?: "")
            intent.putExtra(ARG_SHOW_POSTER_WATER_MARK, showPosterWaterMark ?: "")
            intent.putParcelableArrayListExtra(ARG_MATERIAL_PURCHASES, materialPurchaseList)
            intent.putExtra("myTemplateId", myTemplateId)
            intent.putExtra(ARG_WORK_TRACK, trackParams)

            // Template fields are copied one by one with getString, so the first missing key or
            // invalid JSON stops the copying and keeps the earlier ones. Example:
            // {"template_id":"a","template_name":"b"} sets the id and name, then the missing
            // first_template key throws and the rest is skipped. spec_id is read as an int and
            // stored as a string.
            try {
                val jsonObject = JSONObject(trackParams)
                intent.putExtra(ARG_WORK_TEMPLATE_ID, jsonObject.getString(ARG_WORK_TEMPLATE_ID))
                intent.putExtra(
                    ARG_WORK_TEMPLATE_NAME,
                    jsonObject.getString(ARG_WORK_TEMPLATE_NAME)
                )
                intent.putExtra(
                    ARG_WORK_FIRST_TEMPLATE,
                    jsonObject.getString(ARG_WORK_FIRST_TEMPLATE)
                )
                intent.putExtra(
                    ARG_WORK_SECOND_TEMPLATE,
                    jsonObject.getString(ARG_WORK_SECOND_TEMPLATE)
                )
                intent.putExtra(ARG_WORK_SPEC, jsonObject.getInt("spec_id").toString())
            } catch (e: JSONException) {
            }

            context.startActivityForResult(intent, requestCode)
            if (context is MainActivity) {
                context.intent?.putExtra("pay_map", HashMap<Any,Any>())
            }
        }
    }

    /**
     * Closes the popup so it does not outlive the paused window.
     */
    override fun onPause() {
        super.onPause()
        popupWindow?.dismiss()
    }
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Names of the font items only, comma-joined: fonts "A" and "B" give "A,B", and no fonts give
     * "".
     */
    private fun joinFontNames(list: List<MaterialPurchase>): String =
        list.filter { it.type == "font" }.joinToString(",") {
            it.name
        }

    /**
     * Applies the copy from the presenter and caches it in preferences for onCreate on later runs.
     * The draft flag sets draftDlControl for every type and changes visibility only for posters.
     * The show event is sent even when the text is null, and sent last so it carries the new draft
     * value.
     */
    override fun onCopyRightLoaded(text: MaterialPurchaseText?) {
        if (text != null){
            buyBtnText = text.copyRight.buyBtnTextAndroid
            findViewById<TextView>(R.id.tv_buy_once).text = text.copyRight.buyBtnTextAndroid.replace("{price}", "¥ ${this.price}")
            findViewById<TextView>(R.id.tv_vip).text = text.copyRight.vipBtnTextAndroid
            findViewById<TextView>(R.id.tv_draft).text = text.copyRight.freeDownloadTextAndroid
            SPUtils.getInstance().put("tv_buy_once_text",buyBtnText)
            SPUtils.getInstance().put("tv_vip_text",text.copyRight.vipBtnTextAndroid)
            SPUtils.getInstance().put("tv_draft_text",text.copyRight.freeDownloadTextAndroid)
            SPUtils.getInstance().put("tv_draft_open",text.copyRight.freeDownloadOpenAndroid)

            if (text.copyRight.freeDownloadOpenAndroid == 1){
                draftDlControl = "on"
            }else{
                draftDlControl = "off"
            }

            if (workType == posterType) {
                if (text.copyRight.freeDownloadOpenAndroid == 1) {
                    findViewById<TextView>(R.id.tv_draft).visibility = View.VISIBLE
                    findViewById<View>(R.id.block).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_draft).visibility = View.GONE
                    findViewById<View>(R.id.block).visibility = View.VISIBLE
                    draftDlControl = "off"
                }
            }

        }
        trackPayShow()
    }

    /**
     * Sends a "pay_show" event on top of the caller's tracking JSON. items_num always counts the
     * enterprise list, whatever mode is shown. A missing spec for makaType is filled with "317"
     * and stored in the field, so later reads see it too.
     */
    private fun trackPayShow(){
        val json = if (workTrack.isNullOrEmpty()) {
            JSONObject()
        } else {
            JSONObject(workTrack!!)
        }
        try {
            json.put("work_id", workId)
            json.put("template_id", templateId)
            json.put("forward_event_id", from)
            json.put("template_name", templateName)
            json.put("second_template", secondTemplate)
            json.put("items_num", enterprisePurchases.size)
            json.put("payAmount", price * 100)
            json.put("draft_dl_control",draftDlControl)
            if (workSpecs.isNullOrEmpty() && workType == makaType) {
                workSpecs = "317"
            }
            json.put("work_specs", workSpecs)
            json.put("work_type", workType)
        }catch (e: Exception){
            e.printStackTrace()
        }
        EventTracker.track("pay_show", json)
    }

    /**
     * Removes the overlays, keeps the VIP price and chooses the VIP button text from the network
     * check and then the trial status. It then logs a cart page view and a VIP-button show event,
     * wires the VIP click, and builds the description line with its clickable tail.
     */
    override fun onPriceLoaded(isInTrial: Boolean, vipPrice: Float) {
        hideLoadingAndError()
        this.vipPrice = vipPrice
        if (jumpProvider.isNetworkAvailable()) {
            findViewById<TextView>(R.id.tv_vip).text = "开通会员全场免费用（低至0.5元/天）"
        } else {
            if (isInTrial) {
                findViewById<TextView>(R.id.tv_vip).text = "3天免费试用会员"
            } else {
                findViewById<TextView>(R.id.tv_vip).text = "开通会员免费用"
            }
        }
        val mapCart = HashMap<String, String>()

        mapCart["event_type"] = "page_view"
        mapCart["page_type"] = "cart_page"
        mapCart["page_id"] = ""
        mapCart["ref_page_type"] = RefTracker.refPageType
        mapCart["ref_page_id"] = ""
        mapCart["ref_object_id"] = RefTracker.refObjectId
        mapCart["ref_object_inst_id"] = RefTracker.refObjectInstId
        mapCart["page_inst_id"] = InstanceIdHelper.getInstance().pageInstId("cart_page")
        mapCart["pageview_event_id"] = InstanceIdHelper.getInstance().eventId("pageview")
        mapCart["ref_page_inst_id"] = RefTracker.refPageInstId
        mapCart["ref_event_id"] = RefTracker.refEventId
        mapCart["ref_object_type"] = RefTracker.refObjectType
        MakaLogManagerNew.logNew(mapCart)

        // Computed once per price load and shared by the show event and every later click, so they
        // carry the same instance and event ids.
        val  parentInstId  = InstanceIdHelper.getInstance().objectInstId("open_vip_btn")
        val   parentEventId = InstanceIdHelper.getInstance().eventId("open_vip_btn")
        val mapCKvip = LinkedHashMap<String, String>()
        mapCKvip["event_type"] = "show"
        mapCKvip["page_type"] = "cart_page"
        mapCKvip["page_id"] = ""
        mapCKvip["parent_type"] = "cart_page"
        mapCKvip["parent_id"] = ""
        mapCKvip["parent_inst_id"] = InstanceIdHelper.getInstance().parentInstId("cart_page")
        mapCKvip["object_type"] = "open_vip_btn"
        mapCKvip["object_id"] = workId
        mapCKvip["page_inst_id"] = InstanceIdHelper.getInstance().parentInstId("cart_page")
        mapCKvip["object_inst_id"] = parentInstId
        mapCKvip["event_id"] = parentEventId
        MakaLogManagerNew.logNew(mapCKvip)

        // Logs the click and sets RefTracker so the next page records this cart as its referrer.
        // Only then is the terms box checked, so an unticked box still logs the click but does not
        // open payment.
        findViewById<TextView>(R.id.tv_vip).setOnClickListener {

            val mapCKvip = LinkedHashMap<String, String>()
            mapCKvip["event_type"] = "click"
            mapCKvip["page_type"] = "cart_page"
            mapCKvip["page_id"] = ""
            mapCKvip["parent_type"] = "cart_page"
            mapCKvip["parent_id"] = ""
            mapCKvip["object_type"] = "open_vip_btn"
            mapCKvip["object_id"] = workId
            mapCKvip["page_inst_id"]= InstanceIdHelper.getInstance().parentInstId("cart_page")
            mapCKvip["parent_inst_id"] = InstanceIdHelper.getInstance().parentInstId("cart_page")
            mapCKvip["object_inst_id"] = parentInstId
            mapCKvip["event_id"] = parentEventId
            MakaLogManagerNew.logNew(mapCKvip)

            RefTracker.refPageType = "cart_page"
            RefTracker.refPageId = ""
            RefTracker.refObjectId = workId
            RefTracker.refObjectType = ""
            RefTracker.refPageInstId = InstanceIdHelper.getInstance().parentInstId("cart_page")
            // This second assignment overrides the empty refObjectType set a few lines above.
            RefTracker.refObjectType = "open_vip_btn"
            RefTracker.refObjectInstId = parentInstId
            RefTracker.refEventId = parentEventId

            val cbProtocol = findViewById<CheckBox>(R.id.cb_protocol)
            if (!cbProtocol.isChecked) {
                ToastUtil.show(this, "请阅读并勾选服务条款和授权许可协议", 0)
                return@setOnClickListener
            }
            // The event name depends on the trial status passed with this price load.
            if (isInTrial) {
                trackPayClick("trial")
            } else {
                trackPayClick("open_vip")
            }
            ClickTracker.setSourcePage("copyright_settlement")
            ClickTracker.setSourceButton("copyright_settlement_btn")
            jumpToPay("pay_open_vip")

        }
        val builder = SpannableStringBuilder().apply {
            append("会员享全场20万+精品模版 / 100万+正版资源无水印商用")
            append("\n")
            append("更有超多实用功能  ")
            // The span range starts here, so only the text appended after it becomes the link.
            val start = this.length
            append("了解更多")
            findViewById<TextView>(R.id.tv_desc).setHintTextColor(resources.getColor(android.R.color.transparent))
            // The empty updateDrawState removes the default link colour and underline; the bold
            // look comes only from the StyleSpan below.
            setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    // Leave the link text unstyled
                }

                override fun onClick(widget: View) {
                    trackPayClick("pay_vip_more_info")
                    ClickTracker.setSourcePage("copyright_settlement")
                    ClickTracker.setSourceButton("copyright_settlement_btn")
                    jumpToPay("pay_vip_more_info")

                }

            }, start, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), start, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findViewById<TextView>(R.id.tv_desc).text = builder
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpan.
        findViewById<TextView>(R.id.tv_desc).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Shows the error view, whose retry button asks for prices again.
     */
    override fun onLoadError() {
        showErrorState()
    }

    /**
     * Shows the loading view and hides any earlier error.
     */
    private fun showLoading() {
        findViewById<View>(R.id.view_loading).visibility = View.VISIBLE
        findViewById<View>(R.id.view_error).visibility = View.GONE
    }

    /**
     * Public variant that uses another detail endpoint. It needs a logged-in uid, and the !!
     * throws when there is none. The result passes through the project-data consumer on an io
     * thread, then on the main thread opens poster settings with a title and a "from" string.
     * Errors are ignored.
     */
    fun openShareSettings(workId: String = "") {
        this.workId = workId

        val createProjectApi = MakaApplicationLike.getHttpApi()
        createProjectApi
            .getWorkDetail(
                HttpApi.GetWorkDetailParam(
                    DefaultUserRepo.getInstance().loginUid!!,
                    this.workId
                )
            )
            .compose(HttpResultTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnNext(MyProjectDataMission.getMyProjectJsonDataConsumer())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<MyProjectModel?>() {
                override fun subscribe(d: Disposable) {
                }

                override fun next(t: MyProjectModel?) {
                    val logMessage = "mProjectModel:$t"
                    projectModel = t

                    AppConfig.setFlag(true)
                    val routPostCard =
                        RouterManager.getInstance().build("/project/posterSettingActivity")
                    val bundle = Bundle().apply {
                        putParcelable("data", projectModel)
                        putBoolean("fromSetting", true)
                        putString("title", "分享作品")
                    }
                    val  mBuilder = routPostCard
                        .withBundle(bundle)
                        .withString("from", "from")

                    mBuilder
                        .navigate()
                }

                override fun error(e: Throwable) {
                }

                override fun completed() {
                }
            })

    }
}
