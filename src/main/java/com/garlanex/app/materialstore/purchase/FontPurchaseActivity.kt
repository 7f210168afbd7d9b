package com.garlanex.app.materialstore.purchase

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.VipRefreshEvent
import com.common.base.router.core.RouterManager
import com.common.base.router.services.templates.MaterialPurchase
import com.common.base.router.services.templates.MaterialPurchaseItem
import com.common.base.router.services.templates.PriceModel
import com.common.base.router.services.webview.JumpProvider
import com.common.base.template.MaterialPurchaseText
import com.common.base.utils.RxSchedulers
import com.common.core.statusbar.StatusBarUtil
import com.garlanex.app.R
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.app.vip.team.NoAdminPermissionTipDialogFragment
import com.garlanex.core.EventBus
import com.garlanex.core.base.BaseActivity
import com.garlanex.store.ui.dialog.PopupCouponTips
import com.garlanex.user.data.user.DefaultUserRepo

import com.common.base.log.EventTracker

import io.reactivex.functions.Consumer

import io.reactivex.disposables.Disposable

import kotlin.LazyThreadSafetyMode
import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.materials_font_purchase_activity.*

import org.json.JSONException
import org.json.JSONObject

class FontPurchaseActivity : BaseActivity(), MaterialsPurchaseView2 {

    private var fontsAdapter: FontsPurchaseRecyclerAdapter? = null

    /**
     * True while the personal tab is shown; updatePriceSummary picks its price lists from it, and
     * the risk tips dialog receives it.
     */
    private var personal = false
    /**
     * Sum of the selected buyable fonts in the current mode, already divided by 100; the buy
     * button reads it, so it is only as fresh as the last updatePriceSummary call.
     */
    private var totalPrice: Float = 0.0f
    private var discount: Float = 0.0f

    /**
     * Stores the discount whether or not succeed is true; it is passed unchanged to the purchase
     * dialog.
     */
    override fun onPriceLoaded(succeed: Boolean, discount: Float) {
        this.discount = discount
    }

    /**
     * Falls back to no discount, so a failed load leaves 0 for the dialog.
     */
    override fun onLoadError() {
        this.discount = 0f
    }

    /**
     * VIP refresh subscription from setupBuyVip; disposed in onDestroy.
     */
    private var subscription: Disposable? = null

    /**
     * Resolved through the router on the first tap of the VIP button; the unsynchronized lazy is
     * only read from that click handler.
     */
    private val jumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.materials_font_purchase_activity)
        StatusBarUtil.setLightStatusBar(this, true)
        back.setOnClickListener { finish() }
        // Attached here and detached in onDestroy, bounding the period in which onPriceLoaded and
        // onLoadError can write into this view.
        presenter = MaterialsPurchasePresenter.create()
        presenter.attachView(this)
        // Both extras are mandatory: requireNotNull throws IllegalArgumentException when either is
        // missing.
        workId = requireNotNull(intent.getStringExtra(EXTRA_WORK_ID))
        val fonts = requireNotNull(intent.getParcelableArrayListExtra<MaterialPurchase>(EXTRA_FONTS))
        // divideFonts must run before showEnterpriseMode, because the list fields are
        // Delegates.notNull and throw IllegalStateException if read unset; setupFontList must also
        // come first so setNewData reaches a real adapter.
        divideFonts(fonts)

        setupFontList()

        setupTypeTabs()
        // Enterprise is the starting tab; this call also fills the adapter and computes the first
        // total.
        showEnterpriseMode()

        setupBuyVip()

        // Applies the checkbox state only to the selectable items of the shown list; other rows
        // keep their state. The whole list is then redrawn and the total recomputed.
        cb_select_all.setOnClickListener {
            trackClick("choose_all")
            val isSelectAll = cb_select_all.isChecked
            fontsAdapter?.data?.forEach {
                it as MaterialPurchaseItem
                if (it.isSelectable()) {
                    it.setSelected(isSelectAll)
                }
            }
            fontsAdapter?.notifyDataSetChanged()
            updatePriceSummary()
        }

        tv_buy.setOnClickListener {
            trackClick("get_copyright")

            // Team members in this A/B group need supervisor rights: other team members get a tip
            // dialog and nothing is bought. Users outside a team skip the check.
            if (DefaultUserRepo.getInstance().isInTeam() && MakaConfigUtils.isInAbGroup("vip_strengthen_monthly_price")) {
                if (!DefaultUserRepo.getInstance().isSupervisorInTeam()) {
                    //非管理员
                    NoAdminPermissionTipDialogFragment.newInstance("请联系团队超级管理员进行购买").show(supportFragmentManager, "NoAdminPermissionTip")
                    return@setOnClickListener
                }
            }

            val purchases = ArrayList<MaterialPurchase>()

            // Collects the materials of rows that are both selectable and selected, from whichever
            // mode's list the adapter holds now.
            fontsAdapter?.data?.map {
                it as MaterialPurchaseItem
            }
                    ?.filter {
                        it.isSelectable() && it.isSelected()
                    }
                    ?.forEach {
                        purchases.add(it.getMaterial())
                    }

            PurchaseWaysDialogFragment.newInstance(workId, "", "", "", "", totalPrice, this.discount, purchases)
                    .show(supportFragmentManager, "PurchaseWaysDialog")
        }

        EventTracker.track("copyright_show", JSONObject())
    }

    private fun setupBuyVip() {
        // Characters at indices 4 and 5 (the end index 6 is exclusive) get the accent color.
        val vipFreeStr = SpannableString("开通会员免费用")
        vipFreeStr.setSpan(ForegroundColorSpan(Color.parseColor("#FFFAD77B")), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_buy_vip.text = vipFreeStr
        tv_buy_vip.setOnClickListener {
            jumpProvider.openPageWithJsonTail(this, true, "copyright_pay_vip",null,null)
        }

        // Any VipRefreshEvent closes this page; errors go to IgnoreErrorConsumer, so a stream
        // error is dropped rather than rethrown.
        subscription = EventBus.CoreEventBus.getInstance().toObservable(VipRefreshEvent::class.java).compose(RxSchedulers.ioToMain())
                .subscribe({
                    // 会员状态刷新后关闭本页
                    finish()
                }, IgnoreErrorConsumer)
    }

    private fun setupTypeTabs() {
        tv_personal.setOnClickListener {
            showPersonalMode()
            trackClick("personal_use")
        }

        tv_enterprise.setOnClickListener {
            showEnterpriseMode()
            trackClick("business_use")
        }
    }

    private fun trackClick(click_type: String) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("click_type", click_type)
            EventTracker.track("copyright_click", jsonObject)
        } catch (e: JSONException) {
        }

    }

    /**
     * The footer is inflated against rv_fonts' parent only for its layout params (attach is
     * false), then added to the adapter.
     */
    private fun setupFontList() {
        rv_fonts.layoutManager = LinearLayoutManager(this)
        fontsAdapter = FontsPurchaseRecyclerAdapter()
        fontsAdapter?.onItemChildClickListener = ItemChildClickListener(fontsAdapter!!, this)
        rv_fonts.adapter = fontsAdapter
        val view = layoutInflater.inflate(R.layout.item_footer_font_buy, rv_fonts.parent as ViewGroup, false)
        fontsAdapter?.addFooterView(view)
    }

    /**
     * A nested, non-inner class, so it keeps explicit references to the adapter and the activity
     * and reaches the activity's private members through them.
     */
    private class ItemChildClickListener(private val fontsAdapter: FontsPurchaseRecyclerAdapter, private val activity: FontPurchaseActivity) : BaseQuickAdapter.OnItemChildClickListener {

        override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, v: View, position: Int) {
            val data = fontsAdapter.data
            val font = data[position] as MaterialPurchaseItem
            when (v.id) {
                R.id.iv_select -> {
                    // Taps on the selector of a non-selectable row are ignored.
                    if (font.isSelectable()) {
                        font.setSelected(!font.isSelected())
                        fontsAdapter.notifyItemChanged(position)
                        activity.updatePriceSummary()
                    }
                }
                R.id.tv_has_risk -> {
                    RiskTipsDialogFragment.newInstance(activity.personal).show(activity.supportFragmentManager, "RiskTipsDialog")
                    activity.trackClick("get_copyright_yourself")
                }
                R.id.tv_multi_price -> {
                    val material = font.getMaterial()
                    // The material's personal flag, set by the last tab switch, decides which tier
                    // list the chooser offers.
                    val priceModels: List<PriceModel> = if (material.personal) material.price.person!! else material.price.enterprise!!
                    val view = activity.findViewById<View>(R.id.view_shadow)
                    // The chooser writes the picked index back. For example, picking tier 1 in
                    // enterprise mode sets enterprisePriceIndex to 1, and updatePriceSummary then
                    // prices this font from that tier.
                    object : MaterialsPurchasePriceChooser(activity, view, priceModels) {
                        override fun onItemSelected(priceIndex: Int) {
                            if (material.personal) {
                                material.personalPriceIndex = priceIndex
                            } else {
                                material.enterprisePriceIndex = priceIndex
                            }
                            fontsAdapter.notifyItemChanged(position)
                            activity.updatePriceSummary()
                        }
                    }
                            .show(v, if (material.personal) material.personalPriceIndex else material.enterprisePriceIndex)
                }
            }
        }
    }

    /**
     * Personal and enterprise items wrap the same MaterialPurchase objects, so the flag is reset
     * to false here; the tier chooser then reads enterprise prices.
     */
    private fun showEnterpriseMode() {
        personal = false
        tv_personal.isChecked = false
        tv_enterprise.isChecked = true
        tv_tip.text = "当前作品中包含不可免费商业用途使用的字体，若用于线下印刷、网络推广等用途请及时购买或自行获取版权。"

        enterpriseFonts.forEach {
            it.getMaterial().personal = false
        }

        fontsAdapter?.setNewData(enterpriseFonts)

        updatePriceSummary()
    }

    /**
     * Mirror of showEnterpriseMode for personal use; it sets the flag back to true on the shared
     * materials.
     */
    private fun showPersonalMode() {
        personal = true
        tv_personal.isChecked = true
        tv_enterprise.isChecked = false
        tv_tip.text = "当前作品中包含不可免费个人使用的版权字体，若用于个人学习等用途请及时购买或自行获取版权。"

        personalFonts.forEach {
            it.getMaterial().personal = true
        }

        fontsAdapter?.setNewData(personalFonts)

        updatePriceSummary()
    }

    /**
     * Only the buyable list of the current mode is summed; self-obtain rows never count. Example:
     * two buyable personal fonts, both selected, with chosen tier prices 1990 and 500 sum to 2490,
     * which becomes 24.9 and shows as ¥24.9 with select-all checked. Deselecting one lowers the
     * total and clears the checkbox.
     */
    internal fun updatePriceSummary() {
        val data = fontsAdapter?.data
        // An empty shown list gets the empty layout and hides the tip text.
        if (data != null && data.isEmpty()) {
            fontsAdapter?.setEmptyView(R.layout.item_font_buy_empty, rv_fonts)
            tv_tip.visibility = View.GONE
        } else {
            tv_tip.visibility = View.VISIBLE
        }
        // Starts true and flips only when an unselected buyable item is met, so an empty buyable
        // list leaves select-all checked.
        var isAllSelected = true
        totalPrice = if (personal) {
            personalCanPurchaseFonts.map { item ->
                if (item.isSelected()) {
                    val fontMaterial = item.getMaterial()
                    return@map fontMaterial.price.person!![fontMaterial.personalPriceIndex].price.toFloat()
                } else {
                    isAllSelected = false
                    return@map 0.0f
                }
            }.sum()
        } else {
            enterpriseCanPurchaseFonts.map { item ->
                if (item.isSelected()) {
                    val fontMaterial = item.getMaterial()
                    return@map fontMaterial.price.enterprise!![fontMaterial.enterprisePriceIndex].price.toFloat()
                } else {
                    isAllSelected = false
                    return@map 0.0f
                }
            }.sum()
        }
        totalPrice /= 100f
        val priceStr = SpannableStringBuilder("合计：")
        val start = priceStr.length
        priceStr.append("¥").append(totalPrice.toString())
        val span = ForegroundColorSpan(Color.parseColor("#187CEA"))
        // Only the currency sign and amount are colored; the prefix before start keeps the default
        // color.
        priceStr.setSpan(span, start, priceStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_price.text = priceStr
        cb_select_all.isChecked = isAllSelected
    }

    /**
     * Clears the adapter reference, detaches the presenter and disposes the VIP subscription
     * before the activity is torn down.
     */
    override fun onDestroy() {
        fontsAdapter = null
        presenter.detach()
        subscription?.dispose()
        super.onDestroy()
    }

    override fun onCopyRightLoaded(purchaseText: MaterialPurchaseText?) {

    }

    private var presenter: MaterialsPurchasePresenter by Delegates.notNull()

    /**
     * Display lists: buyable items first, then self-obtain items, with each group's first item
     * carrying a section title.
     */
    private var personalFonts: ArrayList<MaterialPurchaseItem> by Delegates.notNull()
    private var enterpriseFonts: ArrayList<MaterialPurchaseItem> by Delegates.notNull()

    private var personalCanPurchaseFonts: ArrayList<MaterialPurchaseItem> by Delegates.notNull()
    private var personalNoPurchaseFonts: ArrayList<MaterialPurchaseItem> by Delegates.notNull()
    private var enterpriseCanPurchaseFonts: ArrayList<MaterialPurchaseItem> by Delegates.notNull()
    private var enterpriseNoPurchaseFonts: ArrayList<MaterialPurchaseItem> by Delegates.notNull()

    /**
     * Classifies fonts by their tier lists. A font whose person list is non-empty and has no tier
     * of type "none" is buyable for personal use. If any tier is "none", it goes to the
     * self-obtain list. A null or empty list puts it in neither. Enterprise tiers follow the same
     * rule, so one font can appear in both modes: person tiers [a, none] with enterprise tiers [a]
     * make it self-obtain for personal use and buyable for enterprise.
     */
    @SuppressLint("LogNotTimber")
    private fun divideFonts(fonts: ArrayList<MaterialPurchase>) {

        personalCanPurchaseFonts = ArrayList<MaterialPurchaseItem>()
        personalCanPurchaseFonts.addAll(fonts.filter {
            return@filter ((it.price.person != null && it.price.person.isNotEmpty())
                    && it.price.person!!.all { "none" != it.type })

        }.map {
            it.personal = true
            // Buyable rows get true for both flags, while self-obtain rows below get false.
            MaterialPurchaseItem(true, true, "", it)
        })

        personalNoPurchaseFonts = ArrayList<MaterialPurchaseItem>()
        personalNoPurchaseFonts.addAll(fonts.filter {
            return@filter ((it.price.person != null && it.price.person.isNotEmpty())
                    && it.price.person!!.any { "none" == it.type })

        }.map {
            it.personal = true
            MaterialPurchaseItem(false, false, "", it)
        })


        enterpriseCanPurchaseFonts = ArrayList<MaterialPurchaseItem>()
        enterpriseCanPurchaseFonts.addAll(fonts.filter {
            return@filter ((it.price.enterprise != null && it.price.enterprise.isNotEmpty())
                    && it.price.enterprise!!.all { "none" != it.type })

        }.map {
            // The enterprise passes run last, so a font priced for both uses ends with personal =
            // false, matching the enterprise tab that onCreate opens.
            it.personal = false
            MaterialPurchaseItem(true, true, "", it)
        })

        enterpriseNoPurchaseFonts = ArrayList<MaterialPurchaseItem>()
        enterpriseNoPurchaseFonts.addAll(fonts.filter {
            return@filter ((it.price.enterprise != null && it.price.enterprise.isNotEmpty())
                    && it.price.enterprise!!.any { "none" == it.type })
        }.map {
            it.personal = false
            MaterialPurchaseItem(false, false, "", it)
        })

        //前端分类
        if (personalCanPurchaseFonts.isNotEmpty()) {
            // Titles go on each group's first item only, marking where its section starts in the
            // combined list.
            personalCanPurchaseFonts[0].setTitle("直接购买版权")
        }
        if (personalNoPurchaseFonts.isNotEmpty()) {
            personalNoPurchaseFonts[0].setTitle("自行获取版权")
        }
        if (enterpriseCanPurchaseFonts.isNotEmpty()) {
            enterpriseCanPurchaseFonts[0].setTitle("直接购买版权")
        }
        if (enterpriseNoPurchaseFonts.isNotEmpty()) {
            enterpriseNoPurchaseFonts[0].setTitle("自行获取版权")
        }

        personalFonts = ArrayList()
        personalFonts.addAll(personalCanPurchaseFonts)
        personalFonts.addAll(personalNoPurchaseFonts)


        enterpriseFonts = ArrayList()
        enterpriseFonts.addAll(enterpriseCanPurchaseFonts)
        enterpriseFonts.addAll(enterpriseNoPurchaseFonts)

        val divideSummary = "divide fonts : \n$personalCanPurchaseFonts \n$personalNoPurchaseFonts" +
                " \n$enterpriseCanPurchaseFonts \n$enterpriseNoPurchaseFonts"
    }

    override fun onStart() {
        super.onStart()
        // Asks for coupons on every start; the popup is created once and then reused.
        PopupCouponTips.getCoupon(this) { succeed, couponList, couponUsed ->
            if (succeed) {
                if (couponTips == null) {
                    couponTips = PopupCouponTips(this@FontPurchaseActivity)

                }
                couponTips?.arrowOrientation = PopupCouponTips.ArrowOrientation.LEFT
                // Shows unclaimed coupons if there are any, otherwise used coupons, otherwise a
                // reset popup. All three use the same offset: with tv_buy_vip 200 px wide and 40
                // px tall, x is 50 and y is -52, lifting the popup 52 px from the plain drop-down
                // position.
                if (couponList?.unclaimed != null && couponList.unclaimed.isNotEmpty()) {
                    couponTips?.couponList = couponList
                    couponTips?.showAsDropDown(tv_buy_vip, tv_buy_vip.width / 4, -(tv_buy_vip.height * 1.3).toInt())
                } else {
                    if (couponUsed?.coupons != null && couponUsed.coupons.isNotEmpty()) {
                        couponTips?.couponUsed = couponUsed
                        couponTips?.showAsDropDown(tv_buy_vip, tv_buy_vip.width / 4, -(tv_buy_vip.height * 1.3).toInt())
                    } else {
                        couponTips?.reset()
                        couponTips?.showAsDropDown(tv_buy_vip, tv_buy_vip.width / 4, -(tv_buy_vip.height * 1.3).toInt())
                    }
                }

            }
        }
    }

    /**
     * Created in onStart and dismissed in onStop.
     */
    private var couponTips: PopupCouponTips? = null

    override fun onStop() {
        super.onStop()
        couponTips?.dismiss()
    }


    /**
     * Work id from the intent, forwarded to the purchase dialog.
     */
    private var workId: String by Delegates.notNull()

    private object IgnoreErrorConsumer : Consumer<Throwable> {

        override fun accept(t: Throwable) {
        }
    }

    companion object {
        private val TAG = "FontPurchase"

        private val EXTRA_WORK_ID = "arg_work_id"
        private val EXTRA_FONTS = "arg_fonts"

        /**
         * Starts the page for a result under requestCode; the list is copied into an ArrayList
         * because onCreate reads the extra back as an array list.
         */
        fun start(context: Activity, workId: String, fonts: List<MaterialPurchase>, requestCode: Int) {
            val starter = Intent(context, FontPurchaseActivity::class.java)
            starter.putExtra(EXTRA_WORK_ID, workId)
            starter.putExtra(EXTRA_FONTS, ArrayList(fonts))
            context.startActivityForResult(starter, requestCode)
        }
    }
}
