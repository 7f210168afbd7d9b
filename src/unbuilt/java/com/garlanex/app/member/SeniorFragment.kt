/*
 * Shows a purchase page for a senior membership and acts as the view that SeniorPresenter calls
 * back into. onCreate builds and attaches the presenter from the fragment arguments. Each onResume
 * asks it for trial state, signing info and VIP info, plus the banners once, and the answers
 * arrive in onTrialStateLoaded, onPackagesLoaded, setSubscribeInfo and onBannersLoaded. The
 * selected package, isCanFree and the checked state of ctv_protocol together decide what is shown
 * and charged, and refreshPanels redraws the buttons and price text from them. Buy clicks either
 * go straight to the presenter with WeChat pay or open BuyVipDialogFragment to pick a pay type.
 */
package com.garlanex.app.member

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.router.core.Router
import com.common.base.utils.SLSUtil
import com.garlanex.app.util.remind.ToastUtil
import com.common.ktex.DebugLog
import com.common.ktex.autoCleared
import com.garlanex.app.R
import com.garlanex.app.common.webview.WebViewOpenHelper
import com.garlanex.app.member.adapter.SeniorMemberAdapter
import com.garlanex.app.member.bean.MemberPackageModel
import com.garlanex.app.member.repo.MemberRepoProvider
import com.garlanex.app.store.model.SubscribeInfoModel
import com.garlanex.app.store.ui.fragment.PurchaseDialog
import com.garlanex.app.store.util.PayType
import com.garlanex.app.util.LoadingDialog
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.app.util.rxbus.RxBus
import com.garlanex.app.util.view.ReceiptDialogFragment
import com.garlanex.core.util.ChannelUtil
import com.garlanex.user.data.user.DefaultUserRepo
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator

import com.common.base.log.EventTracker

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.senior_fragment.*

import org.json.JSONObject

import kotlin.jvm.JvmStatic

/**
 * 高级会员购买页
 */
class SeniorFragment : Fragment(), LoadingCapable.MemberView {
    //选中的通用套餐
    private var mSelectedModel: MemberPackageModel.MemberPackage? = null

    /**
     * true：点击免费试用
     * false：点击普通购买
     */
    private var isCanFree = false
    //VIP页面打点公用的信息
    private var eventParamsJsonObject: JSONObject? = null
    // 跳转到 VIP 页面的来源
    private lateinit var mFrom: String
    /**
     * Read from the "isForResult" argument in onCreate and only handed to the presenter
     * constructor.
     */
    private var isForResult = false
    /**
     * Created in onCreate, so the view callbacks and lifecycle methods after it can use it; the
     * lateinit would throw if it were touched earlier.
     */
    private lateinit var mPresenter: SeniorPresenter
    /**
     * Set after the first banner request, so later onResume calls do not load banners again.
     */
    private var reportBanner = false
    /**
     * Held through autoCleared; it stays null until packages load, which is why callers use a safe
     * call.
     */
    private var memberAdapter: BaseQuickAdapter<MemberPackageModel.MemberPackage, BaseViewHolder>? by autoCleared()

    //事件监听
    private var subscription: Disposable? = null

    //新的微信签约状态，用户是否签约在此类中可以拿到数据
    private var mSubscribeInfoModel: SubscribeInfoModel? = null
    /**
     * Built on first use from the fragment context; showDialog and hideDialog share this one
     * instance.
     */
    private val mLoadingDialog by lazy { LoadingDialog(context) }

    /**
     * Closes the host activity with RESULT_OK; does nothing once the fragment is detached and
     * activity is null.
     */
    override fun finishWithResult() {
        activity?.also {
            it.setResult(Activity.RESULT_OK)
            it.finish()
        }
    }

    //请求会员接口数据

    override fun onPackagesLoaded(memberPackages: MutableList<MemberPackageModel.MemberPackage>) {
        // An empty list leaves mSelectedModel null, so the next onTrialStateLoaded asks for
        // packages again.
        if (memberPackages.isNullOrEmpty()) return
        //初始化adapter,rv，与套餐布局分开
        memberPackages[0].isSelected = true
        mSelectedModel = memberPackages[0]
        // Panels can be refreshed before the adapter exists because the price text reads only
        // mSelectedModel and ctv_protocol.
        refreshPanels()
        rv_money.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The adapter is given the checkbox view, and the checkbox listener calls
        // notifyDataSetChanged on it, so rows are redrawn when signing is toggled.
        memberAdapter = SeniorMemberAdapter(ctv_protocol, memberPackages)
        val adapter = memberAdapter
        // Keeps exactly one item selected: the tapped one is flagged, every other is cleared, and
        // then the selection and texts are updated.
        adapter?.setOnItemClickListener { _, _, position ->
            memberPackages.forEachIndexed { i, memberPackage ->
                memberPackage.isSelected = i == position
            }
            mSelectedModel = memberPackages[position]
            // Only 1, 6, 12 and 24 month packages send a click event; other quantities send none.
            when (mSelectedModel?.quantity) {
                1 -> reportClick("senior_vip_1")
                6 -> reportClick("senior_vip_6")
                12 -> reportClick("senior_vip_12")
                24 -> reportClick("senior_vip_24")
            }
            refreshPanels()
            //这里不需要设置适配器
            adapter.notifyDataSetChanged()
        }
        rv_money.adapter = memberAdapter
    }

    /**
     * Passes the selected package, which is still null before packages load, under
     * "bundle_package_info".
     */
    override fun openVipTips() {
        startActivity(Intent(context, VipTipsActivity::class.java)
                .apply { putExtra("bundle_package_info", mSelectedModel) })
    }

    override fun hideDialog() {
        mLoadingDialog.dismiss()
    }

    /**
     * Called with whether a free trial is available; this is also where the package list is first
     * requested.
     */
    override fun onTrialStateLoaded(trial: Boolean) {
        isCanFree = trial
        // Packages are fetched only while nothing is selected; otherwise the current selection is
        // redrawn with the new trial state.
        if (mSelectedModel == null) requestPackages()
        else refreshPanels()
        // Sent on every trial-state answer, so page_status reflects the value just set.
        reportPageView()
    }

    //启动购买接口
    private fun requestPurchased(isFree: Boolean) {
        // The click event is sent before the null check, so a tap with no package loaded is still
        // reported.
        if (isFree) reportClick("trial") else reportClick("buy")
        //用来判断哪个价格的
        val selectContination = mSelectedModel ?: return
        //微信支付
        val payType = PayType.WE_CHAT
        // Direct purchases always use WeChat pay, and the fifth argument is true here but false
        // from the pay dialog. Nothing is bought if the fragment has no activity.
        mPresenter.purchase(activity ?: return, payType, selectContination, isFree, true, mFrom)
    }

    //获取会员套餐数据
    private fun requestPackages() {
        mPresenter.loadPackages(101)
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        // Moves ll_tips to the start or end of its row when a VipStatusEvent arrives. Both
        // branches change the same params object in place, and also assigns it back so the view
        // lays out again.
        subscription = RxBus.getInstance().subscribe(VipStatusEvent::class.java, Consumer { statusEvent: VipStatusEvent ->
            if (statusEvent.isAlignStart()) {
                (ll_tips.layoutParams as? LinearLayout.LayoutParams)
                        ?.apply { gravity = Gravity.START }
            } else {
                (ll_tips.layoutParams as? LinearLayout.LayoutParams)
                        ?.apply { gravity = Gravity.END }
            }.also { ll_tips.layoutParams = it }
        })
        tv_open_receipt.setOnClickListener {
            reportClick("Invoice")
            ReceiptDialogFragment().show(childFragmentManager, "RECEIPTDIALOG")
        }
        tv_protocol.apply {
            // Builds one line of three links separated by " | ". Each span covers only its own
            // label, with its start taken from the text length before that label is appended.
            val spannableString = SpannableStringBuilder("服务条款")
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    //跳转到服务条款
                    this@SeniorFragment.context?.also { WebViewOpenHelper.openClause(it) }
                }

                // The empty body skips the default link colour and underline, so the labels look
                // like plain text but stay clickable.
                override fun updateDrawState(ds: TextPaint) {
                }
            }, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.append(" | ")
            val start = spannableString.length
            spannableString.append("隐私政策")
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    //跳转到隐私政策

                    this@SeniorFragment.context?.also { WebViewOpenHelper.openPrivateProtocol(it) }
                }

                override fun updateDrawState(ds: TextPaint) {

                }
            }, start, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.append(" | ")
            val start2 = spannableString.length
            spannableString.append("授权许可协议")
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    //跳转到授权许可协议
                    this@SeniorFragment.context?.also { WebViewOpenHelper.openFontProtocol(it) }
                }

                override fun updateDrawState(ds: TextPaint) {

                }
            }, start2, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text = spannableString
            // A TextView needs LinkMovementMethod for taps to reach the ClickableSpans.
            movementMethod = LinkMovementMethod.getInstance()
        }
        iv_question.setOnClickListener {
            // commitAllowingStateLoss lets the dialog be added even after state has been saved; in
            // that case the dialog is not restored.
            childFragmentManager.beginTransaction()
                    .add(PurchaseDialog(), "PurchaseDialog")
                    .commitAllowingStateLoss()
        }
    }

    /**
     * Used only when no trial is offered.
     */
    private fun updateBuyPanel() {
        tv_buy_or_trial.text = getBuyButtonText()
        updatePriceHint()
    }

    @SuppressLint("SetTextI18n")
    private fun updatePriceHint() {
        val model = mSelectedModel
        // For example, a 12-month package with total 36000 fen and the box unchecked reads
        // "...低至1.0元/天".
        tv_price_each.text = "累计160万用户加入了会员，低至"+formatDailyPrice(model)+"元/天"
    }

    /**
     * The trial button text is fixed. With the box checked the hint shows the renewal price for
     * the contract months; unchecked, it falls back to the plain hint.
     */
    private fun updateCheckedPanel() {
        if (ctv_protocol.isChecked) {
            tv_buy.text = getBuyButtonText()
            tv_buy_or_trial.text = "立即免费试用3天"
            // With a contractPrice of 36000 fen for 12 contract months this reads ¥360/12个月 and
            // ¥1.0/天.
            tv_price_each.text = "试用结束续费 ¥${getPriceYuan(mSelectedModel)}/${mSelectedModel?.contractQuantity
                    ?: 0}个月（仅¥${formatDailyPrice(
                        mSelectedModel
                )}/天）"
        } else {
            tv_buy.text = getBuyButtonText()
            tv_buy_or_trial.text = "立即免费试用3天"
            updatePriceHint()
        }
    }

    //点击立即支付
    private fun showBuyVipDialog() {
        // Captured now, so the pay callback buys the package that was selected when the dialog
        // opened.
        val model = mSelectedModel ?: return
        val newBuyVipDialog = BuyVipDialogFragment.newInstance(false, 0)
        newBuyVipDialog.setPayListener { type ->
            reportClick("buy")
            // Uses the pay type chosen in the dialog for a non-free purchase, and returns without
            // buying if the activity is gone.
            mPresenter.purchase(activity ?: return@setPayListener, type, model, false, false, mFrom)
        }
        newBuyVipDialog.show(
                childFragmentManager,
                BuyVipDialogFragment::class.java.simpleName
        )
    }

    /**
     * Non-trial layout: a single buy-or-trial button and the price hint, with tv_buy hidden.
     */
    private fun showNormalPanel() {
        tv_buy_or_trial.isVisible = true
        tv_price_each.isVisible = true
        rv_money.isVisible = true
        ll_ctv.isVisible = true
        tv_price_tip.isVisible = false
        tv_buy.isVisible = false
    }

    /**
     * Trial layout: tv_buy shows in both cases, while tv_buy_or_trial shows only when the signing
     * box is checked.
     */
    private fun showProtocolPanel() {
        if (ctv_protocol.isChecked) {
            tv_buy_or_trial.isVisible = true
            tv_buy.isVisible = true
            tv_price_each.isVisible = true
            rv_money.isVisible = true
            ll_ctv.isVisible = true
            tv_price_tip.isVisible = false
        } else {
            tv_buy_or_trial.isVisible = false
            tv_buy.isVisible = true
            tv_price_each.isVisible = true
            rv_money.isVisible = true
            ll_ctv.isVisible = true
            tv_price_tip.isVisible = false
        }
    }

    //打点
    private fun reportPageView() {
        // Starts from the router-supplied parameters when present, then adds the source, page type
        // and trial status.
        val data = eventParamsJsonObject ?: JSONObject()
        data.put("forward_event_id", mFrom)
        data.put("page_type", "senior_vip")
        data.put("page_status", if (isCanFree) "trial" else "normal")
        DebugLog.log(this, "VIP页面进入时打点 $data")
        EventTracker.onEvent("vip_show", data)
    }

    private fun reportClick(clickVal: String) {
        // -1 marks "no banner position", so banner_page is left out.
        reportEvent(clickVal, -1)
    }

    /**
     * Central redraw, called after any change to the selection, the trial state or the checkbox;
     * isCanFree picks which pair of panel methods runs.
     */
    private fun refreshPanels() {
        if (isCanFree) {
            showProtocolPanel()
            updateCheckedPanel()
        } else {
            showNormalPanel()
            updateBuyPanel()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getBuyButtonText(): String {
        // The user's VIP level picks the wording: level 2 or above reads 立即续费, anything lower
        // reads 立即支付.
        val member = DefaultUserRepo.getInstance().getVipEntrance(
                MakaConfigUtils.getConfig("vip_position"),
                MakaConfigUtils.getConfig("vip_strengthen_monthly_price")
        )
        return if (member.level >= 2) {
            "立即续费 ¥${getPriceYuan(mSelectedModel)}元"
        } else {
            "立即支付 ¥${getPriceYuan(mSelectedModel)}元"
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onSuccess(msg: String) {
        // After a successful purchase the trial counts as used and the page switches to the normal
        // panel; nothing happens if the fragment is detached.
        context?.also {
            ToastUtil.show(it, msg)
            isCanFree = false
            refreshPanels()
        }
    }

    //初始化视图
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        //渠道为vivo市场，协议默认框不要勾选
        context?.also {
            val testFlag = ChannelUtil.getChannel(it)
            // On that channel the box starts unchecked, which changes both the price source and
            // which buttons are visible.
            if (testFlag == "vivo") ctv_protocol.isChecked = false
        }
        ctv_protocol.setOnClickListener {
            DebugLog.log(this,"ctv_protocol 点击事件触发")
            // Once the user has signed, toggling is blocked and a toast explains why.
            if (mSubscribeInfoModel != null && mSubscribeInfoModel!!.isSubscribe) {
                context?.also {
                    ToastUtil.show(it, "你已签约微信支付，不可再次签约")
                }
                return@setOnClickListener
            }
            // The box is toggled by hand here. Adapter rows and panels are then redrawn because
            // prices switch between contract and total.
            ctv_protocol.isChecked = !ctv_protocol.isChecked
            when (ctv_protocol.isChecked) {
                true -> reportClick("signing_on")
                false -> reportClick("signing_off")
            }
            memberAdapter?.notifyDataSetChanged()
            refreshPanels()
        }
        tv_buy_or_trial.setOnClickListener {
            // With the box checked or a trial available, the purchase goes direct and is free
            // exactly when isCanFree is true; otherwise the pay-type dialog opens.
            if (ctv_protocol.isChecked || isCanFree) {
                requestPurchased(isCanFree)
            } else {
                //没有勾选签约选项按钮则弹窗支付
                showBuyVipDialog()
            }
        }
        tv_buy.setOnClickListener {
            // This button never requests a free trial.
            if (ctv_protocol.isChecked) {
                requestPurchased(false)
            } else {
                //没有勾选签约选项按钮则弹窗支付
                showBuyVipDialog()
            }

        }

    }

    /**
     * 展示 VIP 轮播图
     */
    override fun onBannersLoaded(images: MutableList<String>) {
        banner_senior_vip.setAdapter(VipBannerAdapter(images))
        // Positions are reported one-based, so the first banner sends banner_page 1.
        banner_senior_vip.setOnBannerListener { _: Any, position: Int ->
            reportEvent("banner", position + 1)

        }
        banner_senior_vip.setIndicator(CircleIndicator(context))
        banner_senior_vip.setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
        banner_senior_vip.start()
    }

    override fun showDialog(cancelListener: DialogInterface.OnCancelListener) {
        mLoadingDialog.show(cancelListener)
    }

    companion object SeniorFragmentFactory {
        /**
         * JvmStatic lets Java callers call newInstance without going through the companion.
         */
        @JvmStatic
        fun newInstance(from: String?, forResult: Boolean): Fragment {
            // The arguments carry the source and the result flag; a null source becomes "" in
            // onCreate.
            val fragment = SeniorFragment()
            val arguments = Bundle()
            arguments.putString("bundle_from", from)
            arguments.putBoolean("isForResult", forResult)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onPause() {
        super.onPause()
        // Stopped on pause and restarted in onResume, so autoplay runs only while the page is
        // visible.
        banner_senior_vip.stop()
    }

    override fun onResume() {
        super.onResume()
        //轮播图只请求一次
        if (!reportBanner) {
            mPresenter.loadBanners("seniorVip", 1)
            reportBanner = true
        }
        banner_senior_vip.start()
        // These run on every resume, so trial state, signing and VIP info are reloaded each time
        // the page comes back.
        mPresenter.loadTrialState()
        mPresenter.loadSubscribeInfo()
        mPresenter.loadVipInfo()
    }

    override fun onDestroyView() {
        // Disposed here to match initViews, which subscribes again on each view creation.
        subscription?.dispose()
        subscription = null
        banner_senior_vip.destroy()
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.senior_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SLSUtil.report("seniorvip_pay_dialog",true,"进入高级会员购买页")
        isForResult = arguments?.getBoolean("isForResult") ?: false
        mFrom = arguments?.getString("bundle_from") ?: ""
        mPresenter = SeniorPresenter(isForResult,MemberRepoProvider.provide())
        mPresenter.attachView(this)
        // Null when the router service is not a JSONObject; events then start from an empty
        // object.
        eventParamsJsonObject =
            Router.getInstance().getService("arg_vip_activity") as? JSONObject
    }

    @SuppressLint("SetTextI18n")
    override fun setSubscribeInfo(subscribeInfoModel: SubscribeInfoModel) {
        mSubscribeInfoModel = subscribeInfoModel
        //已签约时取消勾选
        if (subscribeInfoModel.isSubscribe) {
            // A signed user cannot sign again, so the box is cleared and signing_off is reported.
            ctv_protocol.isChecked = false
            when (ctv_protocol.isChecked) {
                true -> reportClick("signing_on")
                false -> reportClick("signing_off")
            }
        }
    }

    /**
     * 点击打点
     */
    private fun reportEvent(clickType: String, bannerPage: Int) {
        // When the router gave a JSONObject, a copy of it is used, so values from one event do
        // not carry into the next.
        val data = eventParamsJsonObject?.let { JSONObject(it.toString()) } ?: JSONObject()
        data.put("forward_event_id", mFrom)
        data.put("click_type", clickType)
        data.put("page_type", "senior_vip")
        // reportClick passes -1 and leaves banner_page out; banner clicks pass 1 or more.
        if (bannerPage != -1) {
            data.put("banner_page", bannerPage)
        }
        data.put("page_status", if (isCanFree) "trial" else "normal")
        DebugLog.log(this, "VIP页面点击时打点 $data")


        EventTracker.onEvent("vip_click", data)
    }

    // 计算总价
    private fun getPriceYuan(model: MemberPackageModel.MemberPackage?): Int {
        // The checkbox picks the price: contractPrice when checked, total otherwise. A missing
        // model or price gives 0.
        val canProtocol = ctv_protocol.isChecked
        val priceFen = model?.run {
            (if (canProtocol) contractPrice else total)?.toInt()
        } ?: 0
        // Integer division drops the fen, so 1990 becomes 19.
        return priceFen / 100
    }

    // 计算每日价格
    @SuppressLint("DefaultLocale")
    private fun formatDailyPrice(model: MemberPackageModel.MemberPackage?): String {
        val canProtocol = ctv_protocol.isChecked
        // The month count follows the same choice: contractQuantity goes with contractPrice and
        // quantity goes with total.
        val (priceFen: Int, month: Int) = if (canProtocol) {
            (model?.contractPrice ?: 0) to (model?.contractQuantity ?: 0)
        } else {
            (model?.total ?: 0) to (model?.quantity ?: 0)
        }
        val monthDay = month * 30 //一月算是30天
        // Zero months gives 0.0 instead of dividing by zero. For example, 36000 fen over 12 months
        // is 36000 / 360 / 100 = 1.0.
        val priceDay = if (monthDay > 0) priceFen.toFloat() / monthDay / 100 else 0.0f
        // Rounded to one decimal with the default locale's formatting.
        return String.format("%.1f", priceDay)
    }
}
