/*
 * Runs the super-membership purchase page: a banner, a row of packages, an optional upgrade panel
 * and the buy buttons, all fed by SuperPresenter through its SuperView callbacks. The presenter is
 * attached in onCreate, and onResume asks it for data. Each answer lands in a callback that stores
 * state in fields (selectedPackage, isTrial, subscribeInfo, hasUpgrade) and then redraws through
 * refreshPriceView. The protocol checkbox ctv_protocol is read by every price and text helper.
 * When checked, a tap pays directly with PayType.WE_CHAT at the contract price. When unchecked, a
 * tap opens a pay-type dialog and the total price is used.
 */
package com.garlanex.app.member.svip

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.router.extra.RouteExtras
import com.common.base.utils.SLSUtil
import com.garlanex.app.util.remind.ToastUtil
import com.common.ktex.AutoClearedValues
import com.common.ktex.DebugLog
import com.garlanex.app.JumpUtil
import com.garlanex.app.R
import com.garlanex.app.common.webview.WebViewOpenHelper
import com.garlanex.app.member.BuyVipDialogFragment
import com.garlanex.app.member.VipBannerAdapter
import com.garlanex.app.member.VipStatusEvent
import com.garlanex.app.member.bean.MemberPackageModel.MemberPackage
import com.garlanex.app.member.bean.SuperBanner
import com.garlanex.app.member.bean.UpgradeSuperVip
import com.garlanex.app.member.bean.UpgradeSuperVip.UpgradePackage
import com.garlanex.app.member.data.MemberConfig
import com.garlanex.app.member.svip.contract.SuperView
import com.garlanex.app.store.model.SubscribeInfoModel
import com.garlanex.app.store.ui.fragment.PurchaseDialog
import com.garlanex.app.store.util.PayType
import com.garlanex.app.util.LoadingDialog
import com.garlanex.app.util.bus.AppEventBus
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.app.util.view.ReceiptDialogFragment
import com.garlanex.core.util.ChannelUtil
import com.garlanex.user.data.user.DefaultUserRepo
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import kotlinx.android.synthetic.main.super_fragment.*
import org.json.JSONObject
import com.common.base.log.EventTracker

/**
 * Screen for buying the super membership; build it with newInstance so onCreate finds its
 * "bundle_from" and "isForResult" arguments.
 */
class SuperFragment : Fragment(), SuperView {

    /**
     * Built on first use with whatever context the fragment has at that moment; the presenter
     * drives it through showDialog and hideDialog.
     */
    private val dialogUtil by lazy {
        LoadingDialog(
            context
        )
    }

    /**
     * Nullable, so the protocol click does nothing with it until onGetSuperPackages has assigned
     * an adapter.
     */
    private var memberAdapter: BaseQuickAdapter<MemberPackage, BaseViewHolder>? by AutoClearedValues.autoCleared(
        this
    )
    /**
     * Assigned once in the first onCanUpgrade that has upgrade packages; after that it is only
     * read to set rv_upgrade's adapter.
     */
    private var upgradeAdapter: BaseQuickAdapter<UpgradePackage, BaseViewHolder>? by AutoClearedValues.autoCleared(
        this
    )
    private lateinit var presenter: SuperPresenter
    /**
     * Set by onTrialStatus and cleared by onSuccess; it picks the button layout in
     * refreshPriceView and the page_status value of every tracked event.
     */
    private var isTrial: Boolean = false
    private var initTrial: Boolean = false
    /**
     * Set in onCreate before any other use; it is an empty string when the argument is absent.
     */
    private lateinit var fromSource: String
    private var isForResult: Boolean = false
    /**
     * When its isSubscribe is true, the protocol click shows a toast and refuses to toggle the
     * box.
     */
    private var subscribeInfo: SubscribeInfoModel? = null
    /**
     * Final value decides whether the upgrade panel or the package list is shown, and is posted as
     * a VipStatusEvent.
     */
    private var hasUpgrade = false
    /**
     * Inflated from the ViewStub at most once; the null check stops a second inflate, which a
     * ViewStub cannot do after it has replaced itself.
     */
    private var upgradeView: View? = null

    /**
     * Null when the route extra is missing or is not a JSONObject; both tracking helpers then
     * start from an empty object.
     */
    private var eventExtras: JSONObject? = null

    /**
     * Null until packages arrive, so buy taps before that do nothing; reset to the first package
     * on every onGetSuperPackages.
     */
    private var selectedPackage: MemberPackage? = null
    private var selectedUpgrade: UpgradePackage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SLSUtil.report("seniorvip_pay_dialog", true, "进入超级会员购买页")
        fromSource = arguments?.getString("bundle_from") ?: ""
        isForResult = arguments?.getBoolean("isForResult") ?: false
        // The presenter must exist before onResume, which calls it; the view is attached right
        // away so callbacks reach this fragment.
        presenter = SuperPresenter(isForResult, MemberConfig.getInstance())
        presenter.attachView(this)
        eventExtras = RouteExtras.getInstance().getExtra("arg_vip_activity") as? JSONObject
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.super_fragment, container, false)

    /**
     * Limits the banner request, pay-status query and page-show event to the first onResume of
     * this instance.
     */
    private var hasLoggedShow = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupClickListeners()

        // For one specific channel value, the page starts with the protocol box unchecked. There,
        // the buy buttons open the pay-type dialog and prices show the total rather than the
        // contract price.
        context?.let {
            val channel = ChannelUtil.getChannel(it)
            if ("vivo" == channel) {
                ctv_protocol.isChecked = false
            }
        }

        // The box is toggled here by hand. The adapter is refreshed because each item's price
        // comes from getPayPrice, which reads the box. Example: one package switches between
        // getContractPrice()/100 and getTotal()/100.
        ctv_protocol.setOnClickListener {
            DebugLog.log(this, "ctv_protocol 点击事件触发")
            if (subscribeInfo?.isSubscribe == true) {
                context?.let { ToastUtil.show(it, "你已签约微信支付，不可再次签约") }
            } else {
                ctv_protocol.isChecked = !ctv_protocol.isChecked
                trackClickSimple(if (ctv_protocol.isChecked) "signing_on" else "signing_off")
                memberAdapter?.notifyDataSetChanged()
                refreshPriceView()
            }
        }

        // With the box checked, this button pays the contract directly with trial = false;
        // otherwise the user picks a pay type first.
        tv_buy.setOnClickListener {
            if (ctv_protocol.isChecked) {
                launchPayment(false)
            } else {
                showBuyDialog()
            }
        }

        // Same as tv_buy, but it passes the current isTrial, so it is the only path that can start
        // a trial payment.
        tv_buy_or_trial.setOnClickListener {
            if (ctv_protocol.isChecked) {
                launchPayment(isTrial)
            } else {
                showBuyDialog()
            }
        }
    }

    /**
     * The click is tracked even when nothing follows: with no selected package or no activity, no
     * payment starts.
     */
    private fun launchPayment(trial: Boolean) {
        if (trial) trackClick("trial") else trackClick("buy")
        selectedPackage?.let { pkg ->
            activity?.let { a ->
                presenter.pay(a, PayType.WE_CHAT, pkg, trial, true, fromSource)
            }
        }
    }

    /**
     * Dialog path: the pay type comes from the user, and trial is always false here. The dialog
     * lives in childFragmentManager, so it is bound to this fragment.
     */
    private fun showBuyDialog() {
        selectedPackage?.let { pkg ->
            val dialogFragment = BuyVipDialogFragment.newInstance(false, 0)
            dialogFragment.setPayListener(object : BuyVipDialogFragment.PayListener {
                override fun onPaySelected(payType: PayType) {
                    trackClickSimple("buy")
                    activity?.let {
                        presenter.pay(it, payType, pkg, false, false, fromSource)
                    }
                }
            })
            dialogFragment.show(childFragmentManager, BuyVipDialogFragment::class.java.simpleName)
        }
    }

    /**
     * Releases the banner before the view hierarchy goes away.
     */
    override fun onDestroyView() {
        banner_senior_vip.destroy()
        super.onDestroyView()
    }

    /**
     * Banner autoplay stops while paused; onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        banner_senior_vip.stop()
    }

    /**
     * The four presenter calls after the guard run on every resume. Each answer re-enters the
     * callbacks below, so returning to the page reloads the packages. That also resets the
     * selection to the first package.
     */
    override fun onResume() {
        super.onResume()
        if (!hasLoggedShow) {
            presenter.getBanner()
            requestPayStatus()
            trackPageShow()
            hasLoggedShow = true
        }
        banner_senior_vip.start()
        presenter.checkTrialStatus()
        presenter.checkUpgrade()
        presenter.loadSuperPackages()
        presenter.loadSubscribeInfo()
    }

    private fun requestPayStatus() {
        presenter.queryPayStatus(104)
    }

    /**
     * Both invoice views open the same receipt dialog under the same tag. tv_other2 switches back
     * to the upgrade panel.
     */
    private fun setupClickListeners() {
        tv_open_receipt.setOnClickListener {
            trackClickSimple("Invoice")
            ReceiptDialogFragment().show(
                childFragmentManager,
                "RECEIPTDIALOG"
            )
        }
        tv_open_receipt2.setOnClickListener {
            trackClickSimple("Invoice")
            ReceiptDialogFragment().show(
                childFragmentManager,
                "RECEIPTDIALOG"
            )
        }
        tv_other2.setOnClickListener {
            upgradeView?.visibility = View.VISIBLE
            ll_money_container.visibility = View.GONE
        }
        setProtocolSpans(tv_protocol)
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved.
        iv_question.setOnClickListener {
            childFragmentManager.beginTransaction()
                .add(PurchaseDialog(), "PurchaseDialog")
                .commitAllowingStateLoss()
        }
    }

    /**
     * Called by the presenter; it closes the host activity with RESULT_OK.
     */
    override fun finishWithResult() {
        activity?.let {
            it.setResult(Activity.RESULT_OK)
            it.finish()
        }
    }


    /**
     * An empty list is ignored, so the previous adapter and selection stay. Otherwise the first
     * package becomes selected and a new adapter is built. Prices are refreshed first because they
     * depend only on selectedPackage and the checkbox.
     */
    override fun onGetSuperPackages(memberPackages: List<MemberPackage>) {
        if (memberPackages.isEmpty()) return
        memberPackages[0].setSelected(true)
        selectedPackage = memberPackages[0]

        //先刷新一下价格
        refreshPriceView()

        rv_money.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val memberAdapter: BaseQuickAdapter<MemberPackage, BaseViewHolder> =
            object : BaseQuickAdapter<MemberPackage, BaseViewHolder>(
                R.layout.item_super_package, memberPackages
            ) {
                override fun convert(helper: BaseViewHolder, item: MemberPackage?) {
                    item ?: return
                    val selected = item.getSelected()
                    helper.setVisible(R.id.iv_status, selected)
                    val rlLayout = helper.getView<RelativeLayout>(R.id.rl_money_item)
                    rlLayout.isSelected = selected
                    helper.setText(R.id.tv_date, item.getName())
                    // Shown as yuan from getPayPrice, so it follows the checkbox: contract price
                    // when checked, total when not.
                    helper.setText(
                        R.id.tv_money_count,
                        "\u00a5${getPayPrice(item)}"
                    )
                }
            }
        // Keeps exactly one package selected. Only quantities 1, 6 and 12 send a click event; any
        // other quantity is selected silently.
        memberAdapter.setOnItemClickListener { _, _, position ->
            for ((index, t) in memberPackages.withIndex()) {
                t.setSelected(index == position)
            }
            selectedPackage = memberPackages[position]
            when (selectedPackage?.getQuantity()?.toInt()) {
                1 -> trackClickSimple("super_vip_1")
                6 -> trackClickSimple("super_vip_6")
                12 -> trackClickSimple("super_vip_12")
            }
            refreshPriceView()
            memberAdapter.notifyDataSetChanged()
        }
        this.memberAdapter = memberAdapter
        rv_money.adapter = this.memberAdapter
        // Asked again now that a package is selected, so the onTrialStatus redraw can show that
        // package's prices.
        presenter.checkTrialStatus()
    }

    override fun hideDialog() {
        dialogUtil.hideLoading()
    }

    override fun showDialog(cancelListener: DialogInterface.OnCancelListener) {
        dialogUtil.showLoading(cancelListener)
    }

    /**
     * After a successful trial purchase, both trial flags are cleared and the page redraws with
     * the non-trial layout; other successes only show the toast.
     */
    override fun onSuccess(msg: String) {
        context?.let {
            ToastUtil.show(it, msg)
            if (isTrial) {
                initTrial = false
                isTrial = false
                refreshPriceView()
            }
        }
    }

    /**
     * The listener's position is zero-based; banner_page is sent one-based, so the first banner
     * reports 1. Empty jump URLs do nothing.
     */
    override fun onGetBanners(banners: List<SuperBanner.Banner>) {
        banner_senior_vip.setAdapter(VipBannerAdapter(banners.map { it.getImageUrl() }))
        banner_senior_vip.setOnBannerListener { _, position ->
            trackClickAt("banner", position + 1)
            val jumpUrl = banners[position].getJumpUrl()
            if (!jumpUrl.isNullOrEmpty()) {
                val jumpUtil = JumpUtil()
                context?.let { jumpUtil.showMessage(it, jumpUrl) }
            }
        }
        banner_senior_vip.setIndicator(CircleIndicator(context))
        banner_senior_vip.setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
        banner_senior_vip.start()
    }

    /**
     * A subscribed user is forced to the unchecked state. Because the protocol click refuses to
     * toggle while subscribed, the box stays unchecked.
     */
    override fun onGetSubscribeInfo(subscribeInfoModel: SubscribeInfoModel) {
        subscribeInfo = subscribeInfoModel
        if (subscribeInfoModel.isSubscribe) {
            ctv_protocol.isChecked = false
            trackClick(if (ctv_protocol.isChecked) "signing_on" else "signing_off")
        }
    }

    /**
     * hasUpgrade is forced false unless the model has a non-empty package list. The list,
     * listeners and texts are set up only within the call that inflates the stub. Later calls
     * change only visibility and post the event.
     */
    override fun onCanUpgrade(hasUpgrade: Boolean, model: UpgradeSuperVip?) {
        this.hasUpgrade = hasUpgrade
        if (model == null || model.getUpgradePackages().isNullOrEmpty()) {
            this.hasUpgrade = false
        }

        if (upgradeView == null) {
            val viewStub = requireView().findViewById<ViewStub>(R.id.vs_upgrade)
            upgradeView = viewStub.inflate()

            if (model == null || model.getUpgradePackages().isNullOrEmpty()) {
                this.hasUpgrade = false
            }

            if (this.hasUpgrade) {
                val eventData = JSONObject().apply {
                    put("forward_event", fromSource)
                }
                EventTracker.track("upgrade_page_view", eventData)

                rv_upgrade.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                // Reached only when hasUpgrade is still true, which means model and its package
                // list are non-null and non-empty. So the assertions and packages[0] hold.
                val packages = model!!.getUpgradePackages()!!
                selectedUpgrade = packages[0]
                selectedUpgrade?.setSelected(true)
                val upgradeAdapter = object : BaseQuickAdapter<UpgradePackage, BaseViewHolder>(
                    R.layout.item_upgrade_package, model.getUpgradePackages()
                ) {
                    override fun convert(helper: BaseViewHolder, item: UpgradePackage?) {
                        item ?: return
                        val selected = item.getSelected()
                        helper.setVisible(R.id.iv_status, selected)
                        helper.setVisible(R.id.tv_most_buyer, !item.getCopyWriting().isNullOrEmpty())
                        val rlLayout = helper.getView<RelativeLayout>(R.id.rl_money_item)
                        rlLayout.isSelected = selected
                        helper.setText(R.id.tv_most_buyer, item.getCopyWriting())
                        helper.setText(R.id.tv_date, "升级${item.getQuantity()}个月")
                        // Both prices are divided by 100 for display. The spans start at index 2,
                        // right after the two-character prefix. Only the amount is enlarged and
                        // bolded, or struck through in the full-price line.
                        val moneyText = SpannableString("仅¥${item.getPrice() / 100}")
                        val bigSizeTextLarge = AbsoluteSizeSpan(20, true)
                        moneyText.setSpan(bigSizeTextLarge, 2, moneyText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        moneyText.setSpan(StyleSpan(Typeface.BOLD), 2, moneyText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        helper.setText(R.id.tv_money_count, moneyText)

                        val originMoneyText = SpannableString("全价${item.getOriginalPrice() / 100}")
                        originMoneyText.setSpan(StrikethroughSpan(), 2, originMoneyText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        helper.setText(R.id.tv_origin_money, originMoneyText)
                    }

                    // With a single upgrade package, the item is given the fixed sw_px_120 width
                    // instead of its layout width.
                    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
                        val createDefViewHolder = super.onCreateDefViewHolder(parent, viewType)
                        if (model.getUpgradePackages()!!.size == 1) {
                            val layoutParams = createDefViewHolder.itemView.layoutParams
                            layoutParams.width =
                                resources.getDimensionPixelSize(R.dimen.sw_px_120)
                            createDefViewHolder.itemView.layoutParams = layoutParams
                        }
                        return createDefViewHolder
                    }
                }

                // Keeps one upgrade selected and rewrites the upgrade button with that package's
                // price divided by 100.
                upgradeAdapter.setOnItemClickListener { _, _, position ->
                    model.getUpgradePackages()?.forEachIndexed { index, upgradePackage ->
                        upgradePackage.setSelected(index == position)
                        if (index == position) {
                            selectedUpgrade = upgradePackage
                            tv_upgrade.text = "立即以\u00a5${selectedUpgrade?.getPrice()?.div(100)}元升级"
                        }
                    }
                    upgradeAdapter.notifyDataSetChanged()
                }
                this.upgradeAdapter = upgradeAdapter
                rv_upgrade.adapter = this.upgradeAdapter
                tv_upgrade.text = "立即以\u00a5${selectedUpgrade?.getPrice()?.div(100)}元升级"

                tv_upgrade_receipt.setOnClickListener {
                    trackClickSimple("Invoice")
                    ReceiptDialogFragment().show(
                        childFragmentManager, "RECEIPTDIALOG"
                    )
                }

                tv_other.setOnClickListener {
                    upgradeView?.visibility = View.GONE
                    ll_money_container.visibility = View.VISIBLE
                    val eventData = JSONObject().apply {
                        put("click_button_name", "vip_page_entry")
                    }
                    EventTracker.track("upgrade_page_click", eventData)
                }

                setProtocolSpans(tv_upgrade_protocol)

                // Upgrade purchases always go through the pay-type dialog; the ids and quantity of
                // the selected upgrade are passed to payUpgrade.
                tv_upgrade.setOnClickListener {
                    selectedUpgrade?.let { upgrade ->
                        val eventData = JSONObject().apply {
                            put("click_button_name", "buy")
                        }
                        EventTracker.track("upgrade_page_click", eventData)
                        val dialogFragment = BuyVipDialogFragment.newInstance(false, 0)
                        dialogFragment.setPayListener(object : BuyVipDialogFragment.PayListener {
                            override fun onPaySelected(payType: PayType) {
                                trackClickSimple("buy")
                                activity?.let {
                                    presenter.payUpgrade(
                                        it, payType, upgrade.getCustomerVipPackageId(),
                                        upgrade.getCustomerVipId(), upgrade.getQuantity(),
                                        false, false, fromSource)
                                }
                            }
                        })
                        dialogFragment.show(childFragmentManager, BuyVipDialogFragment::class.java.simpleName)
                    }
                }

                tv_last_vip.text = "您目前为${model.getCurrentVip()}，可选择升级为超级会员"

            }
        }

        // The package list and the upgrade panel are shown in turn, never together; ll_exchanger
        // and ll_tips1 follow the same choice.
        if (this.hasUpgrade) {
            upgradeView?.visibility = View.VISIBLE
            ll_money_container.visibility = View.GONE
            ll_exchanger.visibility = View.VISIBLE
            ll_tips1.visibility = View.GONE
        } else {
            upgradeView?.visibility = View.GONE
            ll_money_container.visibility = View.VISIBLE
            ll_exchanger.visibility = View.GONE
            ll_tips1.visibility = View.VISIBLE
        }

        // Posted on every call, including when visibility did not change.
        AppEventBus.getInstance().post(VipStatusEvent(this.hasUpgrade))
    }

    override fun onTrialStatus(isTrial: Boolean, initTrial: Boolean) {
        this.isTrial = isTrial
        this.initTrial = initTrial
        refreshPriceView()
    }

    /**
     * Used only on the trial path. When checked, the trial text quotes the contract price and
     * contract quantity. When unchecked, it quotes the per-day discount worked out from the total
     * price.
     */
    private fun updateProtocolCheckedState() {
        if (ctv_protocol.isChecked) {
            tv_buy.text = getBuyButtonText()
            tv_buy_or_trial.text = "立即试用并订阅"
            val price = selectedPackage?.getContractPrice()?.div(100)
            val quantity = selectedPackage?.getContractQuantity()
            tv_price_each.text = "免费试用3天，结束后续费¥${price}/${quantity}个月（仅\u00a5${getDiscountText(selectedPackage)}元/天）"
        } else {
            tv_buy.text = getBuyButtonText()
            tv_buy_or_trial.text = "立即试用"
            tv_price_each.text = "优惠后仅需${getDiscountText(selectedPackage)}元/天"
        }
    }

    /**
     * isTrial true shows the trial layout with both buttons possible; false shows only
     * tv_buy_or_trial with plain buy text.
     */
    private fun refreshPriceView() {
        if (isTrial) {
            showSignedLayout()
        } else {
            showTrialLayout()
        }
    }

    private fun showTrialLayout() {
        setTrialButtons()
        updateBuyButtons()
    }

    private fun setTrialButtons() {
        tv_buy_or_trial.visibility = View.VISIBLE
        tv_buy.visibility = View.GONE
        tv_price_each.visibility = View.VISIBLE
    }

    private fun showSignedLayout() {
        setSignedButtons()
        updateProtocolCheckedState()
    }

    /**
     * tv_buy is always visible here; the trial button appears only while the protocol box is
     * checked.
     */
    private fun setSignedButtons() {
        if (ctv_protocol.isChecked) {
            tv_buy_or_trial.visibility = View.VISIBLE
            tv_buy.visibility = View.VISIBLE
            tv_price_each.visibility = View.VISIBLE
        } else {
            tv_buy_or_trial.visibility = View.GONE
            tv_buy.visibility = View.VISIBLE
            tv_price_each.visibility = View.VISIBLE
        }
    }

    /**
     * Both buttons show the same pay text, so tv_buy_or_trial acts as a plain buy button in this
     * layout.
     */
    private fun updateBuyButtons() {
        tv_buy.text = getBuyButtonText()
        tv_buy_or_trial.text = getBuyButtonText()
        tv_price_each.text = "优惠后仅需${getDiscountText(selectedPackage)}元/天"
    }

    /**
     * Unlike trackClickEvent, this puts its keys straight into the eventExtras object when one
     * exists. It runs on the first resume, before onTrialStatus may have answered.
     */
    private fun trackPageShow() {
        val params = eventExtras ?: JSONObject()
        params.put("forward_event_id", fromSource)
        params.put("page_type", "super_vip")
        params.put("page_status", if (isTrial) "trial" else "normal")
        DebugLog.log(this, "VIP页面进入时打点 $params")
        EventTracker.track("vip_show", params)
    }

    /**
     * -1 means no banner page, so trackClickEvent leaves out banner_page.
     */
    private fun trackClick(type: String) {
        trackClickEvent(type, -1)
    }

    /**
     * When route extras are present, a copy of them is written into and sent, so keys put by an
     * earlier call do not carry into later ones.
     */
    private fun trackClickEvent(type: String, bannerPage: Int) {
        val params = eventExtras?.let { JSONObject(it.toString()) } ?: JSONObject()
        params.put("forward_event_id", fromSource)
        params.put("click_type", type)
        params.put("page_type", "super_vip")
        // Banner positions are sent one-based, so a real banner click never collides with the -1
        // marker.
        if (bannerPage != -1) {
            params.put("banner_page", bannerPage)
        }
        params.put("page_status", if (isTrial) "trial" else "normal")
        DebugLog.log(this, "VIP页面点击时打点 $params")
        EventTracker.track("vip_click", params)
    }

    private fun trackClickSimple(type: String) {
        trackClick(type)
    }

    private fun trackClickAt(type: String, bannerPage: Int) {
        trackClickEvent(type, bannerPage)
    }

    /**
     * The entrance is looked up on every call with two A/B flags. A level of 4 or more picks the
     * renewal wording; lower levels get the pay wording.
     */
    private fun getBuyButtonText(): String {
        val vipEntrance = DefaultUserRepo.getInstance().getVipEntrance(
            MakaConfigUtils.isInAbGroup("vip_position"),
            MakaConfigUtils.isInAbGroup("vip_strengthen_monthly_price")
        )
        return if (vipEntrance.getLevel() >= 4) {
            "立即续费 ¥${getPayPrice(selectedPackage)}元"
        } else {
            "立即支付 ¥${getPayPrice(selectedPackage)}元"
        }
    }

    /**
     * Converts fen to whole yuan with integer division. Example: contract price 9900 gives 99, and
     * 9950 also gives 99. A null package gives 0.
     */
    private fun getPayPrice(member: MemberPackage?): Int {
        val isChecked = ctv_protocol.isChecked
        val total = if (isChecked) {
            member?.getContractPrice()
        } else {
            member?.getTotal()
        }
        return (total ?: 0) / 100
    }

    /**
     * Each month is counted as 30 days. Example: total 6000 for 1 month gives 6000 / 30 / 100 =
     * 2.0, shown as "2.0". A zero or missing quantity yields "0.0" instead of dividing by zero.
     */
    private fun getDiscountText(member: MemberPackage?): String {
        val isChecked = ctv_protocol.isChecked
        val totalPrice = if (isChecked) {
            member?.getContractPrice()
        } else {
            member?.getTotal()
        } ?: 0
        val quantityVip = if (isChecked) {
            member?.getContractQuantity()
        } else {
            member?.getQuantity()
        } ?: 0
        val totalDays = 30 * quantityVip
        val dayPrice = if (totalDays > 0) {
            totalPrice.toFloat() / totalDays / 100
        } else 0f
        return String.format("%.1f", dayPrice)
    }


    /**
     * Builds three tappable labels separated by " | ". start is re-read after each separator so
     * every span covers only its own label.
     */
    private fun setProtocolSpans(tvProtocol: TextView) {

        val builder = SpannableStringBuilder("服务条款")
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                context?.let { WebViewOpenHelper.openClause(it) }
            }

            // keep the plain text style instead of the default link style
            override fun updateDrawState(ds: TextPaint) {

            }
        }, 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(" | ")
        var start = builder.length
        builder.append("隐私政策")
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                context?.let { WebViewOpenHelper.openPrivateProtocol(it) }
            }

            override fun updateDrawState(ds: TextPaint) {

            }
        }, start, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(" | ")
        start = builder.length
        builder.append("授权许可协议")
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                context?.let { WebViewOpenHelper.openFontProtocol(it) }
            }

            override fun updateDrawState(ds: TextPaint) {
            }
        }, start, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvProtocol.text = builder
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpans.
        tvProtocol.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {

        @JvmStatic

        fun newInstance(pageFrom: String?, isForResult: Boolean): Fragment {
            val fragment = SuperFragment()
            val bundle = Bundle()
            bundle.putString("bundle_from", pageFrom)
            bundle.putBoolean("isForResult", isForResult)
            fragment.arguments = bundle
            return fragment
        }
    }
}
