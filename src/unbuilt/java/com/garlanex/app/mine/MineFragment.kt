/*
 * Builds the personal "mine" tab: it wires click handlers on the profile layout to login-gated
 * navigation and analytics, and it renders whatever a MinePresenter pushes back through the
 * MineView callbacks. The presenter is created in onCreate and attached in onViewCreated. It is
 * started only after every listener is set, refreshed on each onResume, and detached in
 * onDestroyView. Login status, team membership and the VIP list all come from DefaultUserRepo, and
 * they decide which branch each render method takes. Avatar, nickname and uid are written by
 * showUserInfo only outside a team and by showTeamInfo only inside one, while showLoggedOutState
 * overwrites both with login prompts.
 */
package com.garlanex.app.mine

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.common.base.router.core.Router
import com.common.base.view.RoundedRelativeLayout
import com.common.core.statusbar.StatusBarUtil
import com.garlanex.app.DataTabBadge
import com.garlanex.app.JumpUtil
import com.garlanex.app.R
import com.garlanex.app.common.webview.WebViewOpenHelper
import com.garlanex.app.debug.DebugActivity
import com.garlanex.app.login.LoginActivity
import com.garlanex.app.presenter.homepage.MakaShareDialog
import com.garlanex.app.presenter.homepage.MakaShareView
import com.garlanex.app.profile.ProfileActivity
import com.garlanex.app.store.collection.ui.CollectionActivity
import com.garlanex.app.store.ui.activity.CommonWebViewActivity
import com.garlanex.app.store.ui.activity.ExerciseCenterActivity
import com.garlanex.app.store.ui.activity.MyTemplatesActivity
import com.garlanex.app.store.ui.activity.NoticeActivity
import com.garlanex.app.team.dialog.CreateTeamSuccessDialogFragment
import com.garlanex.app.team.dialog.ExchangeTeamDialogFragment
import com.garlanex.app.team.manage.MemberManageActivity
import com.garlanex.app.team.member.AddMemberStarter
import com.garlanex.app.ui.own.SettingAllActivity
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.app.util.rate.AppRateUtil
import com.garlanex.app.vip.info.VipInfoActivity
import com.garlanex.core.base.BaseFragment
import com.garlanex.core.env.AppEnv
import com.garlanex.core.config.ServerConfig as HostConfig
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.vip.CheckUserVipStatus
import com.garlanex.user.db.bean.Team
import com.garlanex.user.db.bean.TeamDetail
import com.garlanex.user.db.bean.User
import com.garlanex.user.db.bean.VipInfo
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONObject
import com.common.base.log.EventTracker

/**
 * Acts as the MineView for MinePresenter. Every view lookup uses requireView(), so the render
 * callbacks must arrive between onViewCreated and onDestroyView.
 */
class MineFragment : BaseFragment(R.layout.mine_fragment, false), MineView {

    /**
     * Nullable, and every use goes through a safe call, so lifecycle calls made before onCreate
     * assigns it do nothing.
     */
    private var presenter: MinePresenter? = null

    companion object {
        /**
         * The same key is used to create AddMemberStarter entries in showCreateTeamSuccess and the
         * add-member listener, and to remove them in onDestroyView.
         */
        private const val TAG = "MineFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is created once per fragment instance here. It is attached to each new
        // view in onViewCreated and detached in onDestroyView.
        presenter = MinePresenter()
    }

    /**
     * Detaches the presenter before the view goes away, so later presenter results no longer reach
     * this fragment. Then it drops any AddMemberStarter registered under TAG for this view.
     */
    override fun onDestroyView() {
        presenter?.detach()
        AddMemberStarter.factory.remove(TAG)
        super.onDestroyView()
    }

    /**
     * On first display, start (from onViewCreated) and refresh both run, because onViewCreated
     * precedes onResume. Each later return to the fragment runs refresh alone.
     */
    override fun onResume() {
        super.onResume()
        // Skipped when the fragment is not attached to an activity.
        activity?.let { StatusBarUtil.applyStatusBarStyle(it) }
        presenter?.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching here, before any listener is set and before start, gives presenter callbacks a
        // target.
        presenter?.attach(this)
        // Top padding matches the status bar height
        requireView().findViewById<View>(R.id.view_padding).layoutParams.height =
            if (context != null) StatusBarUtil.getStatusBarHeight(
                context!!
            ) else 0
        // In debug builds only, a long-press on the avatar opens DebugActivity. Returning true
        // consumes the gesture, so the avatar's normal click listener does not also fire.
        if (AppEnv.isDebug()) {
            requireView().findViewById<CircleImageView>(R.id.iv_avatar).setOnLongClickListener {
                startActivity(Intent(context, DebugActivity::class.java))
                return@setOnLongClickListener true
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_settings).setOnClickListener {
            SettingAllActivity.open(context)
        }

        // The unread dot is hidden only when login passes and an activity exists. After that, only
        // showMessagesDot can make it visible again.
        requireView().findViewById<ImageView>(R.id.iv_messages).setOnClickListener {
            if (checkLogin()) {
                val activity = activity ?: return@setOnClickListener
                NoticeActivity.launch(activity)
                requireView().findViewById<ImageView>(R.id.iv_messages_dot).visibility = View.GONE
            }
        }
        // Customer service needs no login. The click is logged and the dialog shown even for
        // logged-out users.
        requireView().findViewById<FrameLayout>(R.id.fl_service).setOnClickListener {
            logServiceClick("my_customer_service")
            ShowServiceDialogFragment().show(childFragmentManager, "ShowServiceDialog")
        }
        // Analytics is sent before the login gate, so a logged-out tap is still counted even
        // though it ends on the login screen.
        requireView().findViewById<TextView>(R.id.tv_works).setOnClickListener {
            logServiceClick("my_work")
            if (checkLogin()) {
                val jumpUtil = JumpUtil()
                val extra = Bundle()
                extra.putInt("bundle_indicator_index", 3)
                jumpUtil.openPageWithBundle(context, extra)
            }
        }
        // Needs no login. The tracked button name is whatever text tvMyData currently shows.
        requireView().findViewById<RelativeLayout>(R.id.rl_assistant).setOnClickListener {
            val properties = JSONObject()
            properties.put("button_click_name", requireView().findViewById<TextView>(R.id.tvMyData).text)
            EventTracker.track("datatab_click", properties)
            requireView().findViewById<ImageView>(R.id.iv_badge).visibility = View.GONE
            Router.getInstance().build("/market/marketActivity")
                .withString("bundle_from", "datatab")
                .navigate()
            // Records the click in DataTabBadge, the same object queried to set iv_badge
            // visibility when the view is next created.
            DataTabBadge.setClicked(true)
        }
        requireView().findViewById<TextView>(R.id.tv_templates).setOnClickListener {
            logServiceClick("my_template")
            if (checkLogin()) {
                MyTemplatesActivity.open(activity)
            }
        }
        requireView().findViewById<TextView>(R.id.tv_collections).setOnClickListener {
            logServiceClick("my_favorite")
            if (checkLogin()) {
                CollectionActivity.open(context)
            }
        }
        // The path is appended to the web base URL with no slash, so the base URL must supply the
        // trailing one.
        requireView().findViewById<TextView>(R.id.tv_wallet).setOnClickListener {
            if (checkLogin()) {
                CommonWebViewActivity.open(
                    context,
                    "${HostConfig.getInstance().getWebBaseUrl()}nwap/designerPlatform/wallet",
                    false
                )
            }
        }

        requireView().findViewById<TextView>(R.id.tv_acts).setOnClickListener {
            if (checkLogin()) {
                ExerciseCenterActivity.open(activity)
            }
        }

        // Unlike the wallet entry, this page opens without a login check.
        requireView().findViewById<TextView>(R.id.tv_designer_recruit).setOnClickListener {
            CommonWebViewActivity.open(
                context,
                "${HostConfig.getInstance().getWebBaseUrl()}nwap/activity/20200528011",
                getString(R.string.maka_template_designer_recruit)
            )
        }

        requireView().findViewById<TextView>(R.id.tv_zan).setOnClickListener {
            AppRateUtil.openRating(activity)
        }

        requireView().findViewById<TextView>(R.id.tv_card_conversion).setOnClickListener {
            if (checkLogin()) {
                context?.let { WebViewOpenHelper.openMemberCard(it) }
            }
        }

        // Needs no login. A missing uid or token falls back to an empty string, so the URL is
        // still built, with empty values, when logged out.
        requireView().findViewById<TextView>(R.id.tv_helper).setOnClickListener {
            val loginUid = DefaultUserRepo.instance.getLoginUid() ?: ""
            val token = DefaultUserRepo.instance.getToken() ?: ""
            JumpUtil().openPage(
                requireContext(),
                "https://www.inkleaf.example/mk-web-store-v7/mobile/work-order/common?appid=YOUR_APP_ID&form_id=5&module=Inkleaf%E9%A6%96%E9%A1%B5&form_type=%E5%8A%9F%E8%83%BD%E7%BC%BA%E9%99%B7&uid=$loginUid&token=$token&is_full_screen=1&env=prod&device=android"
            )
        }

        // Opens the feedback page through openPost, with no login check.
        requireView().findViewById<TextView>(R.id.tv_suggestion).setOnClickListener {
            logServiceClick("my_service_feedback")
            CommonWebViewActivity.openPost(
                context,
                "https://support.qq.com/products/YOUR_PRODUCT_ID/", "意见反馈"
            )
        }

        // Builds share parameters from the app icon and fixed texts, then shows the share dialog
        // anchored on this fragment's root view.
        requireView().findViewById<TextView>(R.id.tv_share).setOnClickListener {
            val shareParams = MakaShareView.ShareParams()
            shareParams.thumb = BitmapFactory.decodeResource(context?.resources, R.drawable.ic_app_icon)
            shareParams.title = "那些逆天的营销，原来都是这么玩出来的！"
            shareParams.description = "Inkleaf，简单、强大的H5创作平台"
            shareParams.url = "https://www.inkleaf.example/home/download.html"
            shareParams.type = "native"
            val shareDialog = MakaShareDialog(context, false)
            shareDialog.setShareParams(shareParams)
            shareDialog.show(view)
        }

        // Evaluated once per view creation. A click on rl_assistant hides the badge for the
        // current view and records the click.
        if (DataTabBadge.shouldShow()) {
            requireView().findViewById<ImageView>(R.id.iv_badge).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_badge).visibility = View.GONE
        }

        // The team switcher is always visible. Only opening the switch dialog is gated by login.
        requireView().findViewById<TextView>(R.id.tv_exchange_team).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_exchange_team).setOnClickListener {
            if (checkLogin()) {
                val properties = JSONObject()
                properties.put("button_click_name", "switch_team")
                EventTracker.track("my_page_click", properties)
                ExchangeTeamDialogFragment().show(childFragmentManager, "ExchangeTeamDialog")
            }
        }
        // Started last, so any immediate callback finds every listener and the badge already in
        // place.
        presenter?.start()
    }

    private fun isLogin() = DefaultUserRepo.instance.isLogin()

    /**
     * Has a side effect: when logged out it opens LoginActivity and returns false. The caller then
     * skips its action, and the user has to tap again after logging in.
     */
    private fun checkLogin() =
        if (isLogin()) {
            true
        } else {
            LoginActivity.open(context, "个人中心")
            false
        }

    /**
     * All service buttons share one event name and are told apart by button_name. With org.json,
     * putting a null value removes the key, so without a login user the industry and occupation
     * keys are simply absent. is_vip is true when the repository's VIP list is non-empty.
     */
    private fun logServiceClick(buttonName: String) {
        val properties = JSONObject()
        properties.put("industry", DefaultUserRepo.instance.getLoginUser()?.industryName)
        properties.put("occupation", DefaultUserRepo.instance.getLoginUser()?.occupationName)
        properties.put("is_vip", !DefaultUserRepo.instance.getUserVips().isEmpty())
        properties.put("button_name", buttonName)
        EventTracker.track("my_tab_customer_service", properties)
    }

    /**
     * Resets all ten VIP logo views to GONE. showVipLogos relies on this to start clean, and
     * showLoggedOutState calls it to clear any earlier tier.
     */
    private fun hideVipLogos() {
        requireView().findViewById<ImageView>(R.id.iv_logo_h5).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_logo_poster).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_logo_video).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_logo_senior).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_logo_super).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_logo_team_senior).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_logo_team_super).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_logo_person).visibility =
            View.GONE
        requireView().findViewById<ImageView>(R.id.iv_logo_merchant).visibility =
            View.GONE
        requireView().findViewById<ImageView>(R.id.iv_logo_business).visibility =
            View.GONE
    }

    /**
     * This is the only place that turns the unread dot on. The messages click turns it off.
     */
    override fun showMessagesDot() {
        requireView().findViewById<ImageView>(R.id.iv_messages_dot).visibility = View.VISIBLE
    }

    /**
     * Priority follows the order of the checks. For aliases [person, business], only person shows
     * because it is checked first. [merchant, super] shows only merchant. [multi_senior, maka]
     * shows only the team senior logo. [senior, poster] reaches the last branch and shows both. An
     * empty list leaves every logo hidden.
     */
    override fun showVipLogos(vips: List<VipInfo>) {
        hideVipLogos()
        // Business and team tiers show alone; the single-product tiers may show together
        if (vips.firstOrNull { it.alias == "person" } != null) {
            requireView().findViewById<ImageView>(R.id.iv_logo_person).visibility = View.VISIBLE
        } else if (vips.firstOrNull { it.alias == "merchant" } != null) {
            requireView().findViewById<ImageView>(R.id.iv_logo_merchant).visibility =
                View.VISIBLE
        } else if (vips.firstOrNull { it.alias == "business" } != null) {
            requireView().findViewById<ImageView>(R.id.iv_logo_business).visibility = View.VISIBLE
        } else {
            if (vips.firstOrNull { it.alias == "multi_super" } != null) {
                requireView().findViewById<ImageView>(R.id.iv_logo_team_super).visibility =
                    View.VISIBLE
            } else if (vips.firstOrNull { it.alias == "multi_senior" } != null) {
                requireView().findViewById<ImageView>(R.id.iv_logo_team_senior).visibility =
                    View.VISIBLE
            } else {
                if (vips.firstOrNull { it.alias == "super" } != null) {
                    requireView().findViewById<ImageView>(R.id.iv_logo_super).visibility = View.VISIBLE
                }
                if (vips.firstOrNull { it.alias == "senior" } != null) {
                    requireView().findViewById<ImageView>(R.id.iv_logo_senior).visibility = View.VISIBLE
                }
                if (vips.firstOrNull { it.alias == "maka" } != null) {
                    requireView().findViewById<ImageView>(R.id.iv_logo_h5).visibility = View.VISIBLE
                }
                if (vips.firstOrNull { it.alias == "poster" } != null) {
                    requireView().findViewById<ImageView>(R.id.iv_logo_poster).visibility = View.VISIBLE
                }
                if (vips.firstOrNull { it.alias == "video" } != null) {
                    requireView().findViewById<ImageView>(R.id.iv_logo_video).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Does nothing while the user is in a team, leaving the header to showTeamInfo. The listeners
     * read isInTeam at click time, not at render time, so a later team change is reflected when
     * the profile opens.
     */
    override fun showUserInfo(user: User) {
        if (!DefaultUserRepo.instance.isInTeam()) {
            Glide.e(requireContext())
                .a(user.avatar)
                .e(R.drawable.ic_login_default)
                .b(R.drawable.ic_login_default)
                .a(requireView().findViewById<CircleImageView>(R.id.iv_avatar))
            requireView().findViewById<TextView>(R.id.tv_nickname).text = user.nickName
            // Removes the arrow drawable that showLoggedOutState puts next to the login prompt.
            requireView().findViewById<TextView>(R.id.tv_nickname)
                .setCompoundDrawables(null, null, null, null)
            requireView().findViewById<TextView>(R.id.tv_uid).text = "ID：${user.userId}"
            requireView().findViewById<TextView>(R.id.tv_uid).visibility = View.VISIBLE
            requireView().findViewById<CircleImageView>(R.id.iv_avatar).setOnClickListener {
                ProfileActivity.launcher.start(
                    requireContext(),
                    DefaultUserRepo.instance.isInTeam()
                )
            }
            requireView().findViewById<TextView>(R.id.tv_nickname).setOnClickListener {
                ProfileActivity.launcher.start(
                    requireContext(),
                    DefaultUserRepo.instance.isInTeam()
                )
            }
        }
    }

    /**
     * The team detail and team arguments are not read. Confirming the dialog starts the same
     * add-member flow as the add-member button, registered under TAG.
     */
    override fun showCreateTeamSuccess(
        teamDetail: TeamDetail,
        team: Team?
    ) {
        val fragment = CreateTeamSuccessDialogFragment()
        fragment.setOnOk {
            AddMemberStarter.factory.create(TAG, "my_page").attach(this)
        }
        fragment.show(childFragmentManager, "CreateTeamSuccess")
    }

    /**
     * The header is rewritten only when in a team. The manage and add-member listeners are set in
     * every case, replacing the login prompts that showLoggedOutState installed.
     */
    override fun showTeamInfo(teams: List<Team>, teamDetail: TeamDetail) {
        if (DefaultUserRepo.instance.isInTeam()) {
            Glide.e(requireContext())
                .a(teamDetail.logo)
                .e(R.drawable.ic_login_default)
                .b(R.drawable.ic_login_default)
                .a(requireView().findViewById<CircleImageView>(R.id.iv_avatar))
            requireView().findViewById<TextView>(R.id.tv_nickname).text = teamDetail.name
            requireView().findViewById<TextView>(R.id.tv_nickname)
                .setCompoundDrawables(null, null, null, null)
            requireView().findViewById<TextView>(R.id.tv_uid).text = "ID：${teamDetail.teamUid}"
            requireView().findViewById<TextView>(R.id.tv_uid).visibility = View.VISIBLE
            requireView().findViewById<CircleImageView>(R.id.iv_avatar).setOnClickListener {
                ProfileActivity.launcher.start(
                    requireContext(),
                    DefaultUserRepo.instance.isInTeam()
                )
            }
            requireView().findViewById<TextView>(R.id.tv_nickname).setOnClickListener {
                ProfileActivity.launcher.start(
                    requireContext(),
                    DefaultUserRepo.instance.isInTeam()
                )
            }
        }
        requireView().findViewById<TextView>(R.id.tv_manage_team).setOnClickListener {
            val properties = JSONObject()
            properties.put("button_click_name", "team_management")
            EventTracker.track("my_page_click", properties)
            // Skipped when the fragment has no context.
            context?.let { c -> MemberManageActivity.launcher.start(c, "my_page") }
        }
        requireView().findViewById<TextView>(R.id.tv_add_member).setOnClickListener {
            val properties = JSONObject()
            properties.put("button_click_name", "add_new_member")
            EventTracker.track("my_page_click", properties)
            // One tap sends two events: the page-click event and a separate add-member event
            // carrying the position.
            val properties1 = JSONObject()
            properties1.put("position", "my_page")
            EventTracker.track("add_member_click", properties1)
            AddMemberStarter.factory.create(TAG, "my_page").attach(this)
        }

        // Inside a team, the label depends on whether the user is a supervisor. Outside a team, it
        // gets the same label as supervisors and logged-out users.
        if (DefaultUserRepo.instance.isInTeam()) {
            if (DefaultUserRepo.instance.isSupervisorInTeam()) {
                requireView().findViewById<TextView>(R.id.tv_manage_team).text = "团队管理"
            } else {
                requireView().findViewById<TextView>(R.id.tv_manage_team).text = "团队成员"
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_manage_team).text = "团队管理"
        }
        // Re-runs so the VIP card and its click target reflect the current account.
        initVipEntrance()
    }

    override fun showMessage(msg: String, success: Boolean) {
    }

    override fun onErrorCode(success: Boolean, code: String) {
    }

    /**
     * Replaces every listener that the show*Info methods may have installed with a login prompt,
     * so no profile or team handler from an earlier session stays active.
     */
    override fun showLoggedOutState() {
        requireView().findViewById<TextView>(R.id.tv_manage_team).text = "团队管理"

        requireView().findViewById<TextView>(R.id.tv_manage_team).setOnClickListener {
            LoginActivity.open(context, "")
        }
        requireView().findViewById<TextView>(R.id.tv_add_member).setOnClickListener {
            LoginActivity.open(context, "")
        }
        requireView().findViewById<CircleImageView>(R.id.iv_avatar)
            .setImageResource(R.drawable.ic_login_default)
        requireView().findViewById<TextView>(R.id.tv_nickname).text = "用户登录"
        val drawableRight = resources.getDrawable(R.drawable.ic_user_name)
        // setCompoundDrawables draws with the drawable's own bounds, so they are set explicitly
        // here, to its minimum size. Without this the drawable would not appear.
        drawableRight.setBounds(
            0,
            0,
            drawableRight.minimumWidth,
            drawableRight.minimumHeight
        )
        requireView().findViewById<TextView>(R.id.tv_nickname)
            .setCompoundDrawables(null, null, drawableRight, null)
        // The uid is both cleared and hidden, so nothing from the previous account remains.
        requireView().findViewById<TextView>(R.id.tv_uid).text = ""
        requireView().findViewById<TextView>(R.id.tv_uid).visibility = View.GONE
        initVipEntrance()
        requireView().findViewById<CircleImageView>(R.id.iv_avatar).setOnClickListener {
            LoginActivity.open(context, "")
        }
        requireView().findViewById<TextView>(R.id.tv_nickname).setOnClickListener {
            LoginActivity.open(context, "")
        }
        hideVipLogos()
    }

    override fun showVipStatus(data: CheckUserVipStatus) {
        TODO("Not yet implemented")
    }

    /**
     * Reads two A/B flags and passes them to the repository, which returns an entrance descriptor.
     * The descriptor's backgrounds, texts, colours and link style then drive the whole VIP card.
     */
    private fun initVipEntrance() {
        val inAbGroup = MakaConfigUtils.isInAbGroup("vip_position")
        val inAbGroup1 = MakaConfigUtils.isInAbGroup("vip_strengthen_monthly_price")
        val entrance = DefaultUserRepo.instance.getVipEntrance(inAbGroup, inAbGroup1)
        requireView().findViewById<RoundedRelativeLayout>(R.id.ll_vip)
            .setBackgroundResource(entrance.itemBg)
        requireView().findViewById<TextView>(R.id.tv_vip_name).text = entrance.name
        requireView().findViewById<TextView>(R.id.tv_vip_name).setTextColor(entrance.nameTextColor)
        requireView().findViewById<TextView>(R.id.tv_desc).text = entrance.desc
        requireView().findViewById<TextView>(R.id.tv_desc).setTextColor(entrance.descTextColor)
        // The "image" style clears the text and drawable and shows only the link background, with
        // small top and right margins. Every other style shows text with a right-hand drawable at
        // its intrinsic size, centred vertically, with a larger right margin.
        if (entrance.linkViewType == "image") {
            requireView().findViewById<TextView>(R.id.tv_open_vip_page).text = ""
            requireView().findViewById<TextView>(R.id.tv_open_vip_page)
                .setCompoundDrawables(null, null, null, null)
            requireView().findViewById<TextView>(R.id.tv_open_vip_page)
                .setBackgroundResource(entrance.linkBg)
            // New LinearLayout params are built on each call, so repeated calls replace the
            // margins rather than add to them.
            val layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(
                0,
                resources.getDimensionPixelSize(R.dimen.sw_px_3),
                resources.getDimensionPixelSize(R.dimen.sw_px_3),
                0
            )
            requireView().findViewById<TextView>(R.id.tv_open_vip_page).layoutParams = layoutParams
        } else {
            requireView().findViewById<TextView>(R.id.tv_open_vip_page).text = entrance.linkName
            requireView().findViewById<TextView>(R.id.tv_open_vip_page).setTextColor(entrance.linkTextColor)
            val drawableRight = resources.getDrawable(entrance.linkDrawable)
            drawableRight.setBounds(0, 0, drawableRight.intrinsicWidth, drawableRight.intrinsicHeight)
            requireView().findViewById<TextView>(R.id.tv_open_vip_page)
                .setCompoundDrawables(null, null, drawableRight, null)
            requireView().findViewById<TextView>(R.id.tv_open_vip_page)
                .setBackgroundResource(entrance.linkBg)
            val layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            layoutParams.setMargins(0, 0, resources.getDimensionPixelSize(R.dimen.sw_px_12), 0)
            requireView().findViewById<TextView>(R.id.tv_open_vip_page).layoutParams = layoutParams
        }

        // The listener captures the entrance from this call. Because each call to initVipEntrance
        // sets a new listener, taps always use the most recent descriptor.
        requireView().findViewById<TextView>(R.id.tv_open_vip_page).setOnClickListener {
            if (!checkLogin()) {
                return@setOnClickListener
            }
            // A "detail" link opens the VIP info screen. Any other link type goes through JumpUtil
            // with the me_vip flag. Both branches do nothing when the fragment has no context.
            if (entrance.linkType == "detail") {
                val context = context ?: return@setOnClickListener
                VipInfoActivity.start(context)
            } else {
                val context = context
                if (context != null) {
                    JumpUtil().openPageWithJsonFlag(
                        context,
                        true,
                        "me_vip",
                        null,
                        null
                    )
                }
            }
        }
    }
}
