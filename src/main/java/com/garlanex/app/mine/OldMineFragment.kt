/*
 * Drives the account tab: it binds click handlers for profile, VIP, service and list entries,
 * reports show, click and page-view analytics, and draws the login state, VIP status and
 * member-buoy popup. A MinePresenter created in onCreate is attached in onViewCreated and asked to
 * load data, the user model, entries and page weal, then calls back through the MineView overrides
 * to update the views. Two event-bus subscriptions feed shared state: invite codes set inviteCode,
 * which the claim and check-code callbacks reuse, and buoy events store a MineMemberBuoy that
 * onResume shows again. Many list entries act by calling performClick on a matching text view, so
 * each action's login check and logging live in one handler.
 */
package com.garlanex.app.mine

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.common.base.LogIdProvider.InstanceIdHelper
import com.common.base.LogEventReporter
import com.common.base.MakaLogEventBean
import com.common.base.MakaLogManagerNew
import com.common.base.ShowWorksEvent
import com.common.base.router.services.webview.JumpProvider
import com.common.base.utils.RxSchedulers
import com.common.core.util.ScreenUtils
import com.garlanex.app.AppStyle
import com.garlanex.app.JumpUtil
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.adapter.MineEntryAdapter
import com.garlanex.app.common.webview.NewCommonWebViewActivity
import com.garlanex.app.common.webview.WebViewOpenHelper
import com.garlanex.app.debug.DebugActivity
import com.garlanex.app.presenter.homepage.MakaShareDialog
import com.garlanex.app.presenter.homepage.MakaShareView
import com.garlanex.app.profile.ProfileActivity
import com.garlanex.app.store.collection.ui.CollectionActivity
import com.garlanex.app.store.ui.activity.CommonWebViewActivity
import com.garlanex.app.store.ui.activity.ExerciseCenterActivity
import com.garlanex.app.store.ui.activity.MyTemplatesActivity
import com.garlanex.app.store.ui.activity.NoticeActivity
import com.garlanex.app.ui.own.AboutMakaActivity
import com.garlanex.app.ui.own.SettingAllActivity
import com.garlanex.app.ui.own.ShowServiceDialogFragment
import com.garlanex.app.util.ConfigDataHelper
import com.garlanex.app.util.GradientTextHelper
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.app.util.display.AppInfoUtils
import com.garlanex.app.util.display.DateFormats
import com.garlanex.app.util.view.ReceiptDialogFragment
import com.garlanex.core.EventBus as RxBus
import com.garlanex.core.base.BaseFragment
import com.garlanex.core.config.AppConfig
import com.garlanex.core.debug.DebugUtil
import com.garlanex.recyclebin.RecycleBinActivity
import com.garlanex.recyclebin.dialog.RecycleBinPopWindow
import com.garlanex.store.MineMemberBuoy
import com.garlanex.store.event.MineMemberBuoyEvent
import com.garlanex.store.event.InviteCodeEvent
import com.garlanex.store.ui.dialog.MemberBuoyPopup
import com.garlanex.store.ui.dialog.PopupCouponTips
import com.garlanex.user.LoginProvider
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.VipEntrance
import com.garlanex.user.data.vip.CheckUserVipStatus
import com.garlanex.user.db.bean.Team
import com.garlanex.user.db.bean.TeamDetail
import com.garlanex.user.db.bean.User
import com.garlanex.user.db.bean.VipInfo
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.mine_old_fragment.*

import org.json.JSONObject

import com.common.base.log.EventTracker

/**
 * Implements MineView so the presenter can push user, VIP, team and code results back. Views come
 * from the synthetic accessors of mine_old_fragment, so they can be touched only between
 * onViewCreated and onDestroyView.
 */
class OldMineFragment : BaseFragment(R.layout.mine_old_fragment, false), MineView {

    companion object {
        private const val TAG = "OldMineFragment"
    }

    /**
     * Set in onCreate and kept across view rebuilds; every use goes through ?. so a call made
     * before onCreate does nothing.
     */
    internal var presenter: MinePresenter? = null
    /**
     * Subscription for MineMemberBuoyEvent; it is replaced on each onViewCreated and disposed in
     * onDestroyView.
     */
    private var disposable: Disposable? = null
    /**
     * Subscription for InviteCodeEvent, with the same lifetime as disposable.
     */
    private var subscription: Disposable? = null
    /**
     * Dismissed in onPause and whenever ll_vip is clicked.
     */
    private var couponTips: PopupCouponTips? = null
    /**
     * Last buoy received from the bus; it survives onPause so onResume can show it again after the
     * popup was dismissed.
     */
    private var memberBuoy: MineMemberBuoy? = null
    /**
     * One popup is built lazily and reused; showMemberBuoy dismisses it before each new show.
     */
    private var memberBuoyPopup: MemberBuoyPopup? = null
    /**
     * Set only on the first resume and may be null; onPause dismisses it through ?.
     */
    private var recycleBinPopup: RecycleBinPopWindow? = null

    /**
     * LazyThreadSafetyMode.NONE adds no locking, so the first access must not race across threads;
     * here every access happens in UI callbacks.
     */
    internal val mJumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        ARouter.getInstance().navigation(JumpProvider::class.java)
    }

    /**
     * Cleared in onPause so an asynchronous coupon result that arrives after the page is left does
     * not show a popup.
     */
    private var pageActive = true // 界面是否可见
    private var dotEnabled = true

    /**
     * Makes RecycleBinPopWindow.createIfFirstShow run at most once per fragment instance, even
     * across several resumes.
     */
    private var firstResume = true
    /**
     * Filled from InviteCodeEvent or onCheckCode; onClaimResult passes it to the jump provider and
     * then resets it to empty.
     */
    private var inviteCode = ""

    var childFragment: Fragment? = null


    //日志
    //个人中心 按钮：works_data_list_btn
    internal val worksInstId = InstanceIdHelper.getInstance().getInstId("works_data_list_btn")
    /**
     * Each button's instance ID and event ID are fetched once, when the fragment is built. The
     * same pair is reused for that button's show and click events, so the two events can be
     * matched.
     */
    internal val worksEventId = InstanceIdHelper.getInstance().getEventId("works_data_list_btn")
    //个人中心 按钮：template_center_btn
    private val templateInstId = InstanceIdHelper.getInstance().getInstId("template_center_btn")
    private val templateEventId = InstanceIdHelper.getInstance().getEventId("template_center_btn")
    //个人中心 按钮：recycle_btn
    private val recycleInstId = InstanceIdHelper.getInstance().getInstId("recycle_btn")
    private val recycleEventId = InstanceIdHelper.getInstance().getEventId("recycle_btn")
    //个人中心 按钮：collection_management_btn
    private val collectionInstId = InstanceIdHelper.getInstance().getInstId("collection_management_btn")
    private val collectionEventId = InstanceIdHelper.getInstance().getEventId("collection_management_btn")
    //个人中心 按钮：about_maka_btn
    private val aboutMakaInstId = InstanceIdHelper.getInstance().getInstId("about_maka_btn")
    private val aboutMakaEventId = InstanceIdHelper.getInstance().getEventId("about_maka_btn")

    //个人中心-在线客服：kefu_btn
    private val kefuInstId = InstanceIdHelper.getInstance().getInstId("kefu_btn")
    /**
     * Used only by logKefuClick and logKefuShow.
     */
    private val kefuEventId = InstanceIdHelper.getInstance().getEventId("kefu_btn")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is built here and not in onViewCreated, so it outlives view rebuilds; only
        // attach and detach follow the view.
        presenter = MinePresenter()
    }

    /**
     * The presenter is detached here and attached again in onViewCreated, as the view may be rebuilt
     * without onCreate running again.
     */
    override fun onDestroyView() {
        presenter?.detach()
        // Disposing both bus subscriptions keeps later events from touching synthetic views after
        // the view is gone.
        disposable?.dispose()
        subscription?.dispose()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        couponTips?.dismiss()
        // Set before the popups are dismissed, so any pending coupon callback sees the page as
        // inactive.
        pageActive = false
        memberBuoyPopup?.dismiss()
        recycleBinPopup?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume, not only the first one.
        presenter?.refresh()
        // Brings the buoy back, because onPause dismissed its popup.
        memberBuoy?.let { showMemberBuoy(it) }

        if (firstResume) {
            firstResume = false
            // The result is kept even when null so onPause can dismiss whatever was shown.
            recycleBinPopup = RecycleBinPopWindow.createIfFirstShow(requireContext())
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before the presenter load calls further down, so that their callbacks reach
        // this view.
        presenter?.attachView(this)
        //上报个人中心pageview事件
        logPageView()
        // The spacer takes the status bar height, or 0 when the fragment has no context.
        view_padding.layoutParams.height = context?.let { ScreenUtils.getStatusBarHeight(it) } ?: 0
        if (DebugUtil.isDebugEnabled()) {
            // 调试功能
            iv_avatar.setOnLongClickListener {
                startActivity(Intent(context, DebugActivity::class.java))
                return@setOnLongClickListener true
            }
        }

        // 点击设置
        iv_settings.setOnClickListener { SettingAllActivity.open(context) }
        // 点击消息通知
        iv_messages.setOnClickListener {
            // checkLoginOrPrompt opens the login screen and returns false when the user is not
            // logged in, so the tap stops here.
            if (!checkLoginOrPrompt()) return@setOnClickListener
            activity?.let {
                NoticeActivity.launch(it)
                // The dot is hidden only after the launch; showMessageDot makes it visible again.
                iv_messages_dot.visibility = View.GONE
            }
        }

        // 客服入口，优先打开微信客服
        fl_service.setOnClickListener {
            sendCustomerServiceLog("my_customer_service")
            logKefuClick()
            // Opens a WeChat customer-service chat only when WeChat is installed and its
            // wxAppSupportAPI is at least the threshold shown; both other cases fall back to
            // ShowServiceDialogFragment.
            val wxapi =
                WXAPIFactory.createWXAPI(SampleApplication.getInstance(), "YOUR_WECHAT_APP_ID")
            if (wxapi.isWXAppInstalled) {
                if (wxapi.wxAppSupportAPI >= 671090490) {
                    val req = WXOpenCustomerServiceChat.Req()
                    req.corpId = "YOUR_WECHAT_CORP_ID"
                    // The chat URL comes from the SPUtils key app_open_wx_chat_url, with the
                    // literal URL as the default when the key is absent.
                    req.url = SPUtils.getInstance().getString(
                        "app_open_wx_chat_url",
                        "https://work.weixin.qq.com/kfid/YOUR_KF_ID"
                    )
                    wxapi.sendReq(req)
                } else {
                    ShowServiceDialogFragment().show(
                        childFragmentManager,
                        "ShowServiceDialog"
                    )
                }
            } else {
                ShowServiceDialogFragment().show(
                    childFragmentManager,
                    "ShowServiceDialog"
                )
            }
        }
        //上报客服展示事件
        logKefuShow()
        iv_service.setOnClickListener {
            //点击客服
            fl_service.performClick()
        }
        tv_works.setOnClickListener {
            sendCustomerServiceLog("my_work")
            if (checkLoginOrPrompt()) {
                // Only posts ShowWorksEvent with an empty string; whatever subscribes to that
                // event does the navigation.
                RxBus.getInstance().post(ShowWorksEvent(""))
            }
        }

        //上报个人中心-作品：works_data_list_btn
        logEvent("show", "works_data_list_btn", worksInstId, worksEventId)

        //点击个人中心-我的创作助手
        rl_assistant.setOnClickListener {
            sendCustomerServiceLog("my_creation_assistant")
            //点击我的创作助手 跳转页面
            mJumpProvider.showMessage(
                requireContext(),
                AppConfig.getInstance().getStoreBaseUrl() + "mk-store-7/creationAssistant?is_full_screen=1"
            )
        }

        //上报个人中心-模板：template_center_btn
        logEvent("show", "template_center_btn", templateInstId, templateEventId)
        tv_templates.setOnClickListener {
            sendCustomerServiceLog("my_template")
            //点击：template_center_btn
            logEvent("click", "template_center_btn", templateInstId, templateEventId)
            if (!checkLoginOrPrompt()) return@setOnClickListener
            MyTemplatesActivity.open(activity)
        }
        tv_collections.setOnClickListener {
            sendCustomerServiceLog("my_favorite")
            if (!checkLoginOrPrompt()) return@setOnClickListener
            CollectionActivity.open(context)
        }
        tv_wallet.setOnClickListener {
            if (checkLoginOrPrompt()) {
                val baseUrl = AppConfig.getInstance().getBaseUrl()
                // Built as the base URL plus the fixed path; wallet opens only for logged-in
                // users.
                val url = "${baseUrl}nwap/designerPlatform/wallet"
                CommonWebViewActivity.open(context, url, false)
            }
        }
        //上报个人中心-付款信息管理：collection_management_btn
        logEvent("show", "collection_management_btn", collectionInstId, collectionEventId)
        tv_payment.setOnClickListener {
            //点击个人中心-付款信息管理：collection_management_btn
            logEvent("click", "collection_management_btn", collectionInstId, collectionEventId)
            mJumpProvider.showMessage(
                requireContext(),
                AppConfig.getInstance().getStoreBaseUrl() + "mk-store-7/receiptmanagement?is_full_screen=1"
            )
        }


        tv_acts.setOnClickListener {
            if (!checkLoginOrPrompt()) return@setOnClickListener
            ExerciseCenterActivity.open(activity)
        }
        tv_designer_recruit.setOnClickListener {
            // Opens without a login check, unlike most entries.
            CommonWebViewActivity.open(
                context, AppConfig.getInstance().getBaseUrl() + "nwap/activity/20200528011",
                getString(R.string.maka_template_designer_recruit)
            )
        }
        tv_zan.setOnClickListener {
            AppInfoUtils.openPraise(activity)
        }


        tv_card_conversion.setOnClickListener {
            if (!checkLoginOrPrompt()) return@setOnClickListener
            context?.let { WebViewOpenHelper.openMemberCard(it) }
        }
        tv_helper.setOnClickListener {
            // A null uid or token becomes an empty string, and both are put into the query string
            // as they are.
            var uid = DefaultUserRepo.getInstance().loginUid
            if (uid == null) uid = ""
            var token = DefaultUserRepo.getInstance().getToken()
            if (token == null) token = ""
            val url =
                "https://www.exampleapp.example/mk-web-store-v7/mobile/work-order/common?appid=exampleapp&form_id=5&module=ExampleApp%E9%A6%96%E9%A1%B5&form_type=%E5%8A%9F%E8%83%BD%E7%BC%BA%E9%99%B7&uid=$uid&token=$token&is_full_screen=1&env=prod&device=android"
            JumpUtil().showMessage(requireContext(), url)
        }
        tv_suggestion.setOnClickListener {
            sendCustomerServiceLog("my_service_feedback")
            // Uses openPost rather than open for this page.
            CommonWebViewActivity.openPost(
                context,
                "https://support.qq.com/products/YOUR_PRODUCT_ID/",
                "意见反馈"
            )
        }

        //上报个人中心-回收站：recycle_btn
        logEvent("show", "recycle_btn", recycleInstId, recycleEventId)
        tv_mine_garbage.setOnClickListener {
            //点击回收站 recycle_btn
            logEvent("click", "recycle_btn", recycleInstId, recycleEventId)
            // Logs its own click and then reuses the recycle-bin handler, which does the login
            // check.
            tv_recycle_bin.performClick()
        }
        tv_share.setOnClickListener {
            val shareParams = MakaShareView.ShareParams()
            // The app icon bitmap is decoded again on every tap.
            shareParams.cover = BitmapFactory.decodeResource(
                context?.resources, R.drawable.ic_app_icon
            )
            shareParams.title = "那些逆天的营销，原来都是这么玩出来的！"
            shareParams.description = "ExampleApp，简单、强大的H5创作平台"
            shareParams.url = "https://www.exampleapp.example/home/download.html"
            shareParams.shareType = "native"
            val dialog = MakaShareDialog(context, false)
            dialog.setShareInfo(shareParams)
            // Anchors the share dialog to the fragment's root view.
            dialog.showFromView(view)
        }
        tv_recycle_bin.setOnClickListener {
            if (!checkLoginOrPrompt()) return@setOnClickListener
            RecycleBinActivity.start(requireContext())
        }
        if (AppStyle.isNewStyle()) {
            tvMyData.setCompoundDrawablesWithIntrinsicBounds(
                null,
                resources.getDrawable(R.drawable.ic_mine_data_new),
                null,
                null
            )
        } else {
            tvMyData.setCompoundDrawablesWithIntrinsicBounds(
                null,
                resources.getDrawable(R.drawable.ic_mine_data_new),
                null,
                null
            )
        }
        // The listener is given this fragment itself.
        tvMyData.setOnClickListener(MyDataClickListener(this))

        tv_cooperation.setOnClickListener {
            CommonWebViewActivity.open(
                requireContext(),
                "https://viewer.exampleapp.example/k/E8IXNRL0",
                getString(R.string.maka_business_cooperation)
            )
        }

        // Runs after every click listener above has been set.
        presenter?.loadData()
        subscription = RxBus.getInstance().toObservable(InviteCodeEvent::class.java)
            .compose(RxSchedulers.applySchedulers()).subscribe({ event ->
                inviteCode = event.code ?: ""
                if (isResumed) {
                    sendCustomerServiceLog(inviteCode)
                }
            }, { })

        val layoutManager = LinearLayoutManager(requireContext())
        rv_recyclerview.layoutManager = layoutManager

        val adapter = MineEntryAdapter()
        adapter.onItemLongClick = { position, item ->
            if (item.objectType.isNotEmpty()){
                // Entries with an empty objectType are not logged; the adapter position becomes
                // object_order.
                logEvent("show", item.objectType, item.objectInsId, item.objectEventId, position)
            }
        }
        rv_recyclerview.adapter = adapter


        // Fills the list from the presenter's default entries; the loadUserModel callback below
        // replaces them with entries that depend on ecommerceApplied.
        presenter?.getEntries()?.let { entries ->
            (rv_recyclerview.adapter as MineEntryAdapter).setData(entries)
        }
        (rv_recyclerview.adapter as MineEntryAdapter).notifyDataSetChanged()
        (rv_recyclerview.adapter as MineEntryAdapter).setOnItemClickListener { entry, position ->
            if (entry.objectType.isNotEmpty()){
                // Logged before dispatch, so an id that has no branch still reports a click.
                logEvent("click", entry.objectType, entry.objectInsId, entry.objectEventId, position)
            }
            // Maps entry ids to actions, most of them by reusing a button handler. For example, id
            // 0 calls tv_recycle_bin.performClick, which checks login and opens the recycle bin.
            // An id with no branch does nothing.
            when (entry.id) {
                0 -> {
                    tv_recycle_bin.performClick()
                }
                1 -> {
                    // Id 1 opens the store page directly, with an empty title and no login check.
                    val url = AppConfig.getInstance().getStoreBaseUrl() + "mk-store-7/openWeChatPayment"
                    NewCommonWebViewActivity.open(requireContext(), url, "", false)
                }
                2 -> {
                    tv_acts.performClick()
                }
                3 -> {
                    tv_designer_recruit.performClick()
                }
                4 -> {
                    tv_zan.performClick()
                }
                5 -> {
                    tv_wallet.performClick()
                }
                6 -> {
                    tv_card_conversion.performClick()
                }
                7 -> {
                    tv_share.performClick()
                }
                8 -> {
                    tv_cooperation.performClick()
                }
                9 -> {
                    tv_helper.performClick()
                }
                10 -> {
                    tv_suggestion.performClick()
                }
                11 -> {
                    // Id 11 shows the receipt dialog as a child fragment.
                    ReceiptDialogFragment().show(childFragmentManager, "RECEIPTDIALOG")
                }
                12 -> {
                    // Id 12 is the only branch here that checks login inline before opening the
                    // member card with the invite-code text.
                    if (checkLoginOrPrompt()) {
                        WebViewOpenHelper.openMemberCard(
                            requireActivity(), resources.getString(R.string.mine_invite_code_change)
                        )
                    }
                }
                13 -> {
                    tv_works.performClick()
                }
                15 -> {
                    AboutMakaActivity.open(requireActivity())
                }
            }
        }

        // The callback uses ?. and as? on rv_recyclerview, so a missing view or a different
        // adapter type skips the update instead of throwing.
        presenter?.loadUserModel {
            presenter?.getEntries(it.ecommerceApplied)?.let { entries ->
                (rv_recyclerview?.adapter as? MineEntryAdapter)?.setData(entries)
                (rv_recyclerview?.adapter as? MineEntryAdapter)?.notifyDataSetChanged()
            }
        }
        // The page-weal result is handed to PersonPageWealConsumer, which holds this fragment.
        presenter?.requestPageWeal { PersonPageWealConsumer(this).accept(it) }
        disposable = RxBus.getInstance()
            .toObservable(MineMemberBuoyEvent::class.java)
            .compose(RxSchedulers.applySchedulers())
            .subscribe { personPageWeal ->
                memberBuoy = personPageWeal.buoy
                // The buoy is stored first so that onResume can show it again later.
                showMemberBuoy(memberBuoy)
            }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun showMessageDot() {
        iv_messages_dot.visibility = View.VISIBLE
    }

    /**
     * 展示用户未登录时的状态
     */
    override fun onNotLogin() {
        iv_avatar.setImageResource(R.drawable.ic_login_default)
        tv_nickname.setText("用户登录")
        val drawable = resources.getDrawable(R.drawable.ic_user_name)
        // setCompoundDrawables uses the drawable's own bounds, unlike the WithIntrinsicBounds
        // variant, so bounds are set to its minimum size; without them it would draw at zero size.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_nickname.setCompoundDrawables(null, null, drawable, null)
        tv_uid.setText("")
        tv_uid.visibility = View.GONE
        // Rebinds the VIP entrance for the logged-out state before the avatar and nickname are
        // pointed at login.
        initVipEntrance()
        iv_avatar.setOnClickListener {
            LoginProvider.openLogin(requireActivity(), "个人中心")
        }
        tv_nickname.setOnClickListener {
            LoginProvider.openLogin(requireActivity(), "个人中心")
        }

        hideVipLogos()
    }

    /**
     * 展示用户已登录时的状态
     */
    override fun onGetUser(user: User) {
        Glide.with(requireContext()).load(user.avatar)
            .placeholder(R.drawable.ic_login_default)
            .error(R.drawable.ic_login_default)
            .into(iv_avatar)
        tv_nickname.setText(user.nickName)
        // Removes the arrow drawable that onNotLogin may have put there.
        tv_nickname.setCompoundDrawables(null, null, null, null)
        tv_nickname.requestLayout()
        iv_avatar.setOnClickListener {
            ProfileActivity.launch(context as Activity, false)
        }
        tv_nickname.setOnClickListener {
            ProfileActivity.launch(context as Activity, false)
        }
    }

    override fun onClaimResult(msg: String, success: Boolean) {
        if (success) {
            // A toast appears only on success, but the delayed jump below runs in both cases.
            ToastUtils.showShort("领取成功")
        }
        Handler().postDelayed({
            // The no-argument Handler posts to the looper of the calling thread. After 500 ms it
            // opens home with inviteCode when a context is still present; the code is cleared
            // either way.
            context?.let { mJumpProvider.openPageWithJsonFlag(it, true, "home", inviteCode, null, null) }
            inviteCode = ""
        }, 500L)
    }

    override fun onCheckCode(isUseMembership: Boolean, code: String) {
        // Kept so that a later onClaimResult can pass it on.
        inviteCode = code
        if (isUseMembership) {
            presenter?.redeemCode(code)
        } else {
            // Without membership redemption the page opens at once, with an empty page name and
            // the code.
            mJumpProvider.openPageWithJsonFlag(requireContext(), true, "", code, null, null)
        }
    }

    private fun showMemberBuoy(buoy: MineMemberBuoy?) {
        // Returns when there is no buoy or its content is empty; nothing is logged then.
        if (buoy == null || TextUtils.isEmpty(buoy.content)) return
        memberBuoyPopup?.dismiss()
        if (memberBuoyPopup == null) memberBuoyPopup = MemberBuoyPopup(requireContext())
        memberBuoyPopup?.setContent(buoy.content)
        // The measured value feeds the x offset: anchor width minus this value minus 100. For
        // example, a 300 px anchor and a 150 px value give 50.
        val height = memberBuoyPopup?.measureContentWidth()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The background colour is set only on API 21 and up.
            memberBuoyPopup?.setBgColor(buoy.bg_color!!)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            memberBuoyPopup?.let {
                // Below API 19 the popup is not shown, but the tracking below still runs. The y
                // offset is -ll_vip.height*5/4; for example, an 80 px bar gives -100, which lifts
                // the popup above the anchor's bottom edge.
                it.showAsDropDown(
                    tv_open_vip_page,
                    tv_open_vip_page.width - height!! - 100,
                    -ll_vip.height * 5 / 4,
                    Gravity.LEFT
                )
            }
        }
        val obj = JSONObject()
        obj.put("resource_alias", "app_my_v1")
        obj.put("resource_id", buoy.resource_id ?: "")
        obj.put("site_id", "app_my_v1")
        obj.put("site_name", "我的页面")
        // Tracked on every show, including the re-show in onResume.
        EventTracker.track("resource_show", obj)

        //气泡全量日志旧
        LogEventReporter.instance.report(
            MakaLogEventBean(
                "show",
                "resource",
                "app_my_v1",
                "",
                "home",
                "home",
                "url",
                buoy.content,
                null,
                null,
                null,
                null,
                buoy.resource_id
            )
        )
    }

    /**
     * 刷新优惠券提示
     */
    private fun refreshCouponTipsOld() {
        if (isResumed) {
            pageActive = true
            couponTips?.dismiss()
            PopupCouponTips.getCoupon(requireActivity()) { success, list, used ->
                if (success) {
                    if (!pageActive) {
                        return@getCoupon
                    }
                    if (couponTips == null) {
                        couponTips = PopupCouponTips(context)
                    }
                    if (list != null && !list.unclaimed.isNullOrEmpty()) {
                        // 有未领取的优惠券
                        couponTips?.couponList = list
                        couponTips?.showAsDropDown(ll_vip, ll_vip.width * 3 / 5, -ll_vip.height * 5 / 4)
                    } else if (used != null && !used.coupons.isNullOrEmpty()) {
                        // 有已使用的优惠券
                        couponTips?.couponUsed = used
                        couponTips?.showAsDropDown(ll_vip, ll_vip.width * 2 / 5, -ll_vip.height * 5 / 4)
                    }
                }
            }
        }
    }

    /**
     * 按配置显示帮助和反馈入口
     */
    private fun initFeedbackEntrance() {
        if (MakaConfigUtils.isInAbGroup("show_feedback")) {
            tv_suggestion.visibility = View.VISIBLE
            tv_helper.visibility = View.VISIBLE
        } else {
            tv_suggestion.visibility = View.GONE
            tv_helper.visibility = View.GONE
        }
    }

    //上报客服点击事件
    private fun logKefuClick() {
        // linkedMapOf keeps insertion order, so the fields reach logNew in the order written.
        val map = linkedMapOf<String, String>()
        map["event_type"] = "click"//事件类型
        map["page_type"] = "account_page"//页面类型 当前页面
        map["page_id"] = "account_page"//当前页面ID
        map["page_inst_id"] =
            InstanceIdHelper.getInstance().getPageInstId("account_page")//当前页面实例ID
        map["parent_type"] = "home"//上级页面类型
        map["parent_id"] = "home"//上级页面ID
        map["parent_inst_id"] =
            InstanceIdHelper.getInstance().getPageInstId("home")//上级页面实例ID
        map["object_type"] = "kefu_btn"//点击对象类型
        map["object_id"] = "kefu_btn"//点击对象ID
        map["object_inst_id"] = kefuInstId//点击对象实例ID
        map["event_id"] = kefuEventId//点击事件ID
        map["object_order"] = "0"//点击对象序号
        MakaLogManagerNew.instance.logNew(map)
    }

    //上报客服展示事件
    private fun logKefuShow() {
        // Same fields as logKefuClick; only event_type differs.
        val map = linkedMapOf<String, String>()
        map["event_type"] = "show"//事件类型
        map["page_type"] = "account_page"//页面类型 当前页面
        map["page_id"] = "account_page"//当前页面ID
        map["page_inst_id"] =
            InstanceIdHelper.getInstance().getPageInstId("account_page")//当前页面实例ID
        map["parent_type"] = "home"//上级页面类型
        map["parent_id"] = "home"//上级页面ID
        map["parent_inst_id"] =
            InstanceIdHelper.getInstance().getPageInstId("home")//上级页面实例ID
        map["object_type"] = "kefu_btn"//对象类型
        map["object_id"] = "kefu_btn"//对象ID
        map["object_inst_id"] = kefuInstId//对象实例ID
        map["event_id"] = kefuEventId//事件ID
        map["object_order"] = "0"//对象序号
        MakaLogManagerNew.instance.logNew(map)
    }

    //上报个人中心页面pageview事件
    private fun logPageView() {
        // All ref_* fields are sent empty; pageview_event_id uses the same page instance ID as
        // page_inst_id.
        val hashMap = hashMapOf<String, String>()
        hashMap["event_type"] = "page_view"//事件类型
        hashMap["page_type"] = "account_page"//页面类型
        hashMap["page_id"] = "account_page"//当前页面ID
        hashMap["page_inst_id"] =
            InstanceIdHelper.getInstance().getPageInstId("account_page")//当前页面实例ID
        hashMap["ref_page_type"] = ""//上级页面类型
        hashMap["ref_page_id"] = ""//上级页面ID
        hashMap["ref_object_type"] = ""//上级对象类型
        hashMap["ref_object_id"] = ""//上级对象ID
        hashMap["ref_page_inst_id"] = ""//上级页面实例ID
        hashMap["ref_object_inst_id"] = ""//上级对象实例ID
        hashMap["ref_event_id"] = ""//上级事件ID
        hashMap["page_inst_id"] =
            InstanceIdHelper.getInstance().getPageInstId("account_page")//当前页面实例ID
        hashMap["pageview_event_id"] =
            InstanceIdHelper.getInstance().getPageInstId("account_page")//PageView事件ID
        MakaLogManagerNew.instance.logNew(hashMap)
    }

    internal fun logEvent(
        evenType: String = "show",
        objectType: String,
        objectInstId: String,
        eventId: String,
        objectOrder: Int = 0
    ) {
        // object_id repeats objectType. evenType defaults to show and objectOrder to 0; the list
        // callbacks pass the adapter position instead.
        val map = linkedMapOf<String, String>()
        map["event_type"] = evenType//事件类型
        map["page_type"] = "account_page"//页面类型 当前页面
        map["page_id"] = "account_page"//当前页面ID
        map["page_inst_id"] =
            InstanceIdHelper.getInstance().getPageInstId("account_page")//当前页面实例ID
        map["parent_type"] = "home"//上级页面类型
        map["parent_id"] = "home"//上级页面ID
        map["parent_inst_id"] =
            InstanceIdHelper.getInstance().getPageInstId("home")//上级页面实例ID
        map["object_type"] = objectType//点击对象类型
        map["object_id"] = objectType//点击对象ID
        map["object_inst_id"] = objectInstId//点击对象实例ID
        map["event_id"] = eventId//点击事件ID
        map["object_order"] = objectOrder.toString()//点击对象序号
        MakaLogManagerNew.instance.logNew(map)
    }

    /**
     * 上报点击客服按钮
     */
    private fun sendCustomerServiceLog(button_name: String) {
        val obj = JSONObject()
        // When nobody is logged in the value is null, and org.json's put with a null value removes
        // the key, so industry and occupation are left out.
        obj.put("industry", DefaultUserRepo.getInstance().loginUser?.industryName) // 行业
        obj.put("occupation", DefaultUserRepo.getInstance().loginUser?.occupationName) // 职业
        // is_vip is true when the repository holds any VIP entry.
        obj.put("is_vip", DefaultUserRepo.getInstance().userVips.isNotEmpty()) // 是否是vip
        obj.put("button_name", button_name) // 按钮名称
        EventTracker.track("my_tab_customer_service", obj)
    }

    override fun onGetTeamInfo(teams: MutableList<Team>, teamDetail: TeamDetail) {
        // Ignores the team data and only rebinds the VIP entrance.
        initVipEntrance()
    }

    override fun onGetTeamDetail(teamDetail: TeamDetail, team: Team?) {
    }

    /**
     * 更新vip标识
     */
    override fun onGetVips(vips: MutableList<VipInfo>) {
        // Every VIP logo is hidden before the list is checked.
        hideVipLogos()
        // 检查是否有团队、商业、超级或高级会员
        if (vips.find { it.alias == "multi_super" } != null) {
            return
        }
        if (vips.find { it.alias == "multi_senior" } != null) {
            return
        }
        if (vips.find { it.alias == "busi" } != null) {
            return
        }
        if (vips.find { it.alias == "super" } != null) {
            return
        }
        if (vips.find { it.alias == "senior" } != null) {
            return
        }

        // 检查H5、海报、视频的会员等级
        val h5Vip = vips.find { it.alias == "maka" }
        val posterVip = vips.find { it.alias == "poster" }
        val videoVip = vips.find { it.alias == "video" }
    }

    /**
     * 隐藏所有vip标识
     */
    private fun hideVipLogos() {
        // Hides all seven logo views; onNotLogin and onGetVips call this.
        iv_logo_h5.visibility = View.GONE
        iv_logo_poster.visibility = View.GONE
        iv_logo_video.visibility = View.GONE
        iv_logo_senior.visibility = View.GONE
        iv_logo_super.visibility = View.GONE
        iv_logo_team_senior.visibility = View.GONE
        iv_logo_team_super.visibility = View.GONE
    }


    /**
     * 更新vip信息
     */
    override fun onGetUserInformation(data: CheckUserVipStatus) {
        // Builds the subtitle tip, the VIP icon row and the background from data.vip. status > 0
        // means active, < 0 means lapsed and 0 means never a member.
        val iconUrls = ArrayList<String?>()
        var tip = ""
        var bgUrl: String? = ""
        var vipMinId = 0

        // 移除nickname以外的控件
        (0 until ll_name.childCount)
            .map { ll_name.getChildAt(it) }
            .filter { it.id != tv_nickname.id }
            .forEach { ll_name.removeView(it) }

        // Supplies vipDateTips, useForFree and lowerCaseMoney for the texts below.
        val config = ConfigDataHelper.getConfigData(requireActivity())
        GradientTextHelper.setGradient(
            tv_vip_name,
            "#A06A49",
            "#553828"
        )
        iv_vip.setImageResource(R.drawable.ic_mine_vip_tx)
        if (data.vip.status > 0) {
            // 当前是会员
            var titleNoTimeTip = false
            var vipEndTime: Long = 0
            var vipEndName = ""
            // 有会员
            data.vip.vipList.forEachIndexed { index, vip ->
                if (vip.status > 0 && vip.subscribe == "Subscribed") {
                    titleNoTimeTip = true
                    // The separator is added only when tip already holds
                    // text.
                    tip += if (tip.isNotEmpty()) " / " else ""
                    tip += "${vip.name}连续订阅"
                }
                if (vip.status > 0) {
                    // 是会员
                    iconUrls.add(vip.iconUrl)
                    vipMinId = maxOf(vip.customerVipId, vipMinId)
                    // The first non-empty background URL wins.
                    if (bgUrl.isNullOrEmpty()) {
                        bgUrl = vip.bgUrl
                    }
                    if (!titleNoTimeTip) {
                        // 会员到期时间
                        val endTime = vip.endTime?.toLongOrNull() ?: 0L
                        val endTimeTip = DateFormats.format(endTime * 1000, "yyyy.MM.dd")
                        tip += if (tip.isNotEmpty()) " / " else ""
                        tip += "${vip.name} $endTimeTip 到期"
                        // 记录会员到期时间
                        if (vipEndTime == 0L) {
                            // Only the first expiring entry sets vipEndTime and vipEndName.
                            vipEndTime = vip.endTime?.toLongOrNull() ?: 0L
                            //取到期会员名称
                            vipEndName = try {
                                // Takes the first two characters of the name; a shorter name
                                // throws, and vipEndName keeps its earlier value.
                                vip.name.substring(0, 2)
                            } catch (e: Throwable) {
                                vipEndName
                            }
                        }
                    }
                }
            }
            // Shows the renewal banner when the end is within vipDateTips days and nothing is
            // subscribed. With vipDateTips = 7 the limit is 604,800,000 ms; an end 3.5 days away
            // gives 3.5 after dividing by 8.64E7 (one day in ms), and ceil shows 4. A time already
            // past also passes this test.
            if (vipEndTime > 0 && (vipEndTime * 1000L - System.currentTimeMillis()) < (config.vipDateTips * 24 * 60 * 60 * 1000L) && !titleNoTimeTip) {
                ll_vip.setBackgroundResource(R.drawable.ic_vip_bg_yellow)
                tv_open_vip_page.setBackgroundResource(R.drawable.ic_open_vip_yellow_theme)
                ll_vip.visibility = View.VISIBLE
                tv_desc.text = "将无法使用会员专属模板和去水印服务"
                tv_vip_name.text =
                    "${vipEndName}VIP还有 ${Math.ceil((vipEndTime * 1000L - System.currentTimeMillis()) / 8.64E7).toInt()} 天到期"

                tv_open_vip_page.text = "立即续费"

            } else {
                ll_vip.setBackgroundResource(R.drawable.transparent)
                // Otherwise the banner is hidden and made transparent.
                ll_vip.visibility = View.GONE
            }
            tv_desc.setTextColor(Color.parseColor("#754E51"))
            tv_open_vip_page.setTextColor(Color.parseColor("#563828"))

        } else if (data.vip.status < 0) {
            // 当前曾经有会员，现在已失效
            ll_vip.setBackgroundResource(R.drawable.ic_vip_bg_white)
            tv_open_vip_page.setBackgroundResource(R.drawable.ic_open_vip_white_theme)
            var isXuBo = false
            data.vip.vipList.forEachIndexed { _, vip ->
                if (vip.subscribe == "Unsubscribed") {
                    isXuBo = true
                }
            }
            ll_vip.visibility = View.VISIBLE
            tv_desc.setTextColor(Color.parseColor("#754E51"))
            // 已失效
            tv_desc.text = "全场模板和素材免费用，分享作品无水印"
            val vipTitle = try {
                // Falls back to null when the list is empty or the first name is shorter than two
                // characters.
                data.vip.vipList[0].name.substring(0, 2)
            } catch (e: Throwable) {
                null
            }
            tv_vip_name.text = "${vipTitle}VIP已到期"
            tv_open_vip_page.setTextColor(Color.parseColor("#916042"))
            tv_open_vip_page.text = "立即开通"
            tip += "开通会员 所有模板免费用"

        } else {
            // 从来都不是会员
            tip += "开通会员 所有模板免费用"
            ll_vip.visibility = View.VISIBLE
            iv_vip.setImageResource(R.drawable.ic_mine_vip_tx_black_theme)
            GradientTextHelper.setGradient(
                tv_vip_name,
                "#FEEAD8",
                "#EECC9A"
            )
            // With a trial available the title shows useForFree days in red; otherwise it shows a
            // plain label.
            tv_vip_name.text = if (!data.vip.canTrial) "VIP特权" else Html.fromHtml(
                "免费试用 <font color='#FF4D4F'>${config.useForFree}</font> 天VIP"
            )
            GradientTextHelper.setGradient(
                tv_desc,
                "#FEEAD8",
                "#EECC9A"
            )
            // The reverse holds here: the price line with lowerCaseMoney appears only when no
            // trial is available.
            tv_desc.text = if (data.vip.canTrial) "全场模板和素材免费用，分享作品无水印" else Html.fromHtml(
                "全场模板和素材免费用，低至 <font color='#FF4D4F'>${config.lowerCaseMoney}</font> /月"
            )
            tv_open_vip_page.setTextColor(Color.parseColor("#000000"))
            tv_open_vip_page.text = if (data.vip.canTrial) "免费试用" else "立即开通"
            tv_open_vip_page.setBackgroundResource(R.drawable.ic_open_vip_black_theme)

            cv_open_vip_page.setCardElevation(0F)
            ll_vip.setBackgroundResource(R.drawable.ic_vip_bg_black)
        }


        // With no active icons a single default icon is added; otherwise one 16-unit ImageView per
        // icon URL is added in list order, after tv_nickname.
        val size = resources.getDimensionPixelOffset(R.dimen.sw_px_16)
        if (iconUrls.isEmpty()) {
            val imgVip = ImageView(requireContext())
            val lp = LinearLayout.LayoutParams(
                size,
                size
            )
            lp.marginStart = resources.getDimensionPixelOffset(R.dimen.sw_px_6)
            lp.gravity = Gravity.CENTER_VERTICAL
            imgVip.layoutParams = lp
            ll_name.addView(imgVip)
            Glide.with(this).load(R.drawable.ic_user_normal).into(imgVip)
        }
        iconUrls.forEach {
            val imgVip = ImageView(requireContext())
            val lp = LinearLayout.LayoutParams(
                size,
                size
            )
            lp.marginStart = resources.getDimensionPixelOffset(R.dimen.sw_px_6)
            lp.gravity = Gravity.CENTER_VERTICAL
            imgVip.layoutParams = lp
            ll_name.addView(imgVip)
            Glide.with(this).load(it).into(imgVip)
        }
        tv_uid.text = tip
        // A tip that joins several entries with "/" is drawn at 10 sp, and a single entry at 12
        // sp.
        tv_uid.textSize = if (tip.contains("/")) 10f else 12f
        tv_uid.visibility = View.VISIBLE
        tv_uid.setOnClickListener {
            // Forwards to ll_vip, whose handler comes from initVipEntrance.
            ll_vip.performClick()
        }

        // When no URL is found, iv_bg keeps whatever image it already had.
        if (!bgUrl.isNullOrEmpty()) {
            Glide.with(this).load(bgUrl).into(iv_bg)
        }
    }

    /**
     * 初始化会员入口
     */
    private fun initVipEntrance() {
        // The entrance is chosen once, when this method runs, and captured by the listener. Each
        // call replaces the ll_vip and tv_open_vip_page click handlers.
        DefaultUserRepo.getInstance().getVipEntrance(
            MakaConfigUtils.isInAbGroup("vip_position"),
            MakaConfigUtils.isInAbGroup("vip_strengthen_monthly_price")
        ).let { vipEntrance ->
            ll_vip.setOnClickListener {
                // The red_packet alias opens the store packet page; any other alias opens the
                // member card.
                if (vipEntrance.alias == "red_packet") {
                    // 点击了红包图标
                    mJumpProvider.showMessage(
                        requireContext(),
                        AppConfig.getInstance().getStoreBaseUrl() + "mk-store-7/receivePacket"
                    )
                } else {
                    WebViewOpenHelper.openMemberCard(requireContext())
                }
                // Runs after either branch.
                couponTips?.dismiss()
            }
            // The tv_open_vip_page click is handled by VipEntranceClickListener with the same
            // captured entrance.
            tv_open_vip_page.setOnClickListener(VipEntranceClickListener(vipEntrance, this))
        }
    }

    /**
     * 是否登录
     */
    internal fun isLoggedIn(): Boolean {
        // Reads the repository on each call, so the result follows login changes made elsewhere.
        return DefaultUserRepo.getInstance().isLogin
    }

    private fun checkLoginOrPrompt(): Boolean {
        if (isLoggedIn()) return true
        // The same source label is used for every login prompt on this page.
        LoginProvider.openLogin(requireActivity(), "个人中心")
        return false
    }
}
