/*
 * Shows a VIP member's status page for one membership level, which comes in through the fragment
 * arguments. newInstance stores the level and onCreate reads it. onViewCreated wires the click
 * handlers, styles the header for that level and then calls loadVipInfo. That method starts two
 * requests: one decides whether the auto-renew link is shown, and the other fills the expiry,
 * avatar, name and totals and switches the page between content and error states. Both
 * subscriptions are kept in fields, so onDestroyView can dispose them, and retry runs the loading
 * again.
 */
package com.garlanex.app.vip.info

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.garlanex.app.JumpUtil
import com.garlanex.app.R
import com.garlanex.app.common.webview.NewCommonWebViewActivity
import com.garlanex.app.member.data.remote.api.MemberApi
import com.garlanex.app.member.member1.bean.VipPageModel
import com.garlanex.app.store.model.SubscribeInfoNewModel
import com.garlanex.app.util.view.ReceiptDialogFragment
import com.garlanex.core.base.BaseFragment
import com.garlanex.core.env.AppEnv
import com.garlanex.store.ui.floor.FloorsChildRecyclerAdapter
import com.garlanex.user.data.user.DefaultUserRepo
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import com.common.base.log.EventTracker

class VipInfoFragment : BaseFragment(R.layout.vip_info_fragment) {
    /**
     * Membership level read from the arguments. applyLevelStyle and the alias lookup in
     * loadVipInfo handle 2, 3, 4, 5 and 17.
     */
    private var level = 0
    private var vipAdapter: FloorsChildRecyclerAdapter? = null
    private var recommendAdapter: FloorsChildRecyclerAdapter? = null
    private val jumpUtil = JumpUtil()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Precondition: the fragment must be built through newInstance. The non-null assertion
        // throws if there is no argument bundle.
        level = arguments?.getInt(ARG_LEVEL)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both lists scroll horizontally.
        requireView().findViewById<RecyclerView>(R.id.rv_vip).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_recommend).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Zero durations and no change animations make item updates in both lists redraw in place
        // instead of animating.
        requireView().findViewById<RecyclerView>(R.id.rv_vip).itemAnimator?.apply {
            addDuration = 0
            changeDuration = 0
            moveDuration = 0
            removeDuration = 0
            (this as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }
        requireView().findViewById<RecyclerView>(R.id.rv_recommend).itemAnimator?.apply {
            addDuration = 0
            changeDuration = 0
            moveDuration = 0
            removeDuration = 0
            (this as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }
        // Opens the subscription-management web page on the host that getWebHost picks for the
        // current environment.
        requireView().findViewById<TextView>(R.id.tv_manage_auto).setOnClickListener {
            NewCommonWebViewActivity.open(
                requireContext(),
                getWebHost() + "/mk-general-page/subscribe-manage?runtime=ANDROID",
                "管理自动续费"
            )
        }
        requireView().findViewById<View>(R.id.view_work_num).setOnClickListener {
            sendVipClickEvent("vip_works")
        }
        requireView().findViewById<View>(R.id.view_money).setOnClickListener {
            sendVipClickEvent("total_value")
        }
        // The click is tracked before the receipt dialog opens. The dialog is hosted by the child
        // fragment manager, so it is tied to this fragment.
        requireView().findViewById<TextView>(R.id.tv_open_receipt).setOnClickListener {
            sendVipClickEvent("invoice")
            ReceiptDialogFragment().show(childFragmentManager, "ReceiptDialog")
        }
        // The bottom renew button shows once the page has scrolled away from the top and hides
        // again at scrollY 0. The case where the content is too short to scroll is handled after
        // loading, in onNext.
        requireView().findViewById<NestedScrollView>(R.id.scroll).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (scrollY > 0) {
                    requireView().findViewById<TextView>(R.id.btn_xufei).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.btn_xufei).visibility = View.GONE
                }
            }
        )
        // Both renew buttons open the same page. Only the ref type differs, which tells the top
        // entry from the bottom one.
        requireView().findViewById<TextView>(R.id.tv_xufei).setOnClickListener {
            openVipPage("my_vip_top_renew")
        }
        requireView().findViewById<TextView>(R.id.btn_xufei).setOnClickListener {
            openVipPage("my_vip_bottom_renew")
        }

        // The level styling runs before loading starts, so a level with no branch in
        // applyLevelStyle throws before any request goes out.
        applyLevelStyle()
        loadVipInfo()
    }

    private fun openVipPage(refType: String) {
        // Passes whether the level is 2, along with the ref type, to
        // JumpUtil.openPageWithJsonTail.
        jumpUtil.openPageWithJsonTail(requireContext(), level == 2, refType, null, null)
    }

    /**
     * Picks a badge layout and background, icon and renew-button drawables for the level. Levels 4
     * and 17 share one branch. Levels 3 and 5 hide the VIP icon instead of setting one.
     */
    private fun applyLevelStyle() {
        var layoutId: Int
        when (level) {
            2 -> {
                layoutId = R.layout.vip_auth_senior
                requireView().findViewById<View>(R.id.view_bg)
                    .setBackgroundResource(R.drawable.shape_senior_member_bg)
                requireView().findViewById<View>(R.id.view_vip)
                    .setBackgroundResource(R.mipmap.bg_vip_super_member)
                requireView().findViewById<ImageView>(R.id.iv_vip_icon)
                    .setImageResource(R.mipmap.ic_vip_senior_member)
                requireView().findViewById<TextView>(R.id.tv_xufei)
                    .setBackgroundResource(R.drawable.shape_super_member_xufei)
                requireView().findViewById<TextView>(R.id.btn_xufei)
                    .setBackgroundResource(R.drawable.shape_super_member_btn_xufei)
            }

            3 -> {
                layoutId = R.layout.vip_auth_t_senior
                requireView().findViewById<View>(R.id.view_bg)
                    .setBackgroundResource(R.drawable.shape_super_member_bg)
                requireView().findViewById<View>(R.id.view_vip)
                    .setBackgroundResource(R.mipmap.bg_vip_super_member)
                requireView().findViewById<ImageView>(R.id.iv_vip_icon).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_xufei)
                    .setBackgroundResource(R.drawable.shape_super_member_xufei)
                requireView().findViewById<TextView>(R.id.btn_xufei)
                    .setBackgroundResource(R.drawable.shape_super_member_btn_xufei)
            }

            17,
            4 -> {
                // busi 会员 && super 会员
                layoutId = R.layout.vip_auth_super
                requireView().findViewById<View>(R.id.view_bg)
                    .setBackgroundResource(R.drawable.shape_super_member_bg)
                requireView().findViewById<View>(R.id.view_vip)
                    .setBackgroundResource(R.mipmap.bg_vip_super_member)
                requireView().findViewById<ImageView>(R.id.iv_vip_icon)
                    .setImageResource(R.mipmap.ic_vip_super_member)
                requireView().findViewById<TextView>(R.id.tv_xufei)
                    .setBackgroundResource(R.drawable.shape_super_member_xufei)
                requireView().findViewById<TextView>(R.id.btn_xufei)
                    .setBackgroundResource(R.drawable.shape_super_member_btn_xufei)
            }

            5 -> {
                layoutId = R.layout.vip_auth_t_super
                requireView().findViewById<View>(R.id.view_bg)
                    .setBackgroundResource(R.drawable.shape_super_member_bg)
                requireView().findViewById<View>(R.id.view_vip)
                    .setBackgroundResource(R.mipmap.bg_vip_super_member)
                requireView().findViewById<ImageView>(R.id.iv_vip_icon).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_xufei)
                    .setBackgroundResource(R.drawable.shape_super_member_xufei)
                requireView().findViewById<TextView>(R.id.btn_xufei)
                    .setBackgroundResource(R.drawable.shape_super_member_btn_xufei)
            }

            else -> throw IllegalStateException("unreachable code.")
        }
        // The badge is inflated with no parent and then added to frame_auth, so it takes that
        // frame's layout params.
        val view = layoutInflater.inflate(layoutId, null)
        requireView().findViewById<FrameLayout>(R.id.frame_auth).addView(view)
    }

    private fun formatDate(originalDate: String?): String? {
        // Turns a date written with 年, 月 and 日 into dot-separated form. For example, "Y年M月D日"
        // becomes "Y.M.D". A null date stays null.
        return originalDate?.replace("年", ".")?.replace("月", ".")?.replace("日", "")
    }

    private fun loadVipInfo() {
        // The loading state is shown here. Only the vip page request later replaces it, with
        // showContent or showError.
        showLoading()
        MemberApi.getInstance().getSubscribeInfo().compose(RxSchedulers.applySchedulers())
            .subscribe(object : ResponseObserver<SubscribeInfoNewModel>() {
                override fun onSubscribe(d: Disposable) {
                    // Kept so onDestroyView can dispose this request as well.
                    subscribeDisposable = d
                }

                override fun onNext(t: SubscribeInfoNewModel) {
                    // The auto-renew management link shows only when if_sub is 1.
                    if (1 == t.if_sub) {
                        requireView().findViewById<TextView>(R.id.tv_manage_auto).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_manage_auto).visibility =
                            View.GONE
                    }
                }

                // A failed subscription lookup leaves the link as the layout set it and does not
                // change the page state.
                override fun onFailure(e: Throwable?) {
                }
            })
        MemberApi.getInstance().getVipPageInfo().compose(RxSchedulers.applySchedulers())
            .subscribe(object : ResponseObserver<VipPageModel>() {
                override fun onSubscribe(d: Disposable) {
                    // The vip page request is kept here so it can be disposed in
                    // onDestroyView. Its callbacks call requireView(), which fails once the view
                    // is gone.
                    disposable = d
                }

                override fun onNext(vipModel: VipPageModel) {
                    showContent()
                    // Maps the level to a VIP alias, for example 3 to "multi_senior", and looks
                    // for the user's VIP with that alias. If none matches, it falls back to the
                    // user's highest VIP.
                    val find = DefaultUserRepo.getInstance().userVips.find {
                        it.alias == when (level) {
                            2 -> "senior"
                            3 -> "multi_senior"
                            4 -> "super"
                            5 -> "multi_super"
                            17 -> "busi"
                            else -> ""
                        }
                    } ?: DefaultUserRepo.getInstance().highestUserVip
                    find?.let {
                        // Adds 会员 only when the VIP name does not already contain it. So "X" and
                        // "X会员" both end up as "X会员 <date>到期".
                        if (it.customerVipName.contains("会员")) {
                            requireView().findViewById<TextView>(R.id.tv_end_date).text =
                                "${it.customerVipName} ${formatDate(it.endDate)}到期"
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_end_date).text =
                                "${it.customerVipName}会员 ${formatDate(it.endDate)}到期"
                        }
                        // The text is always set from quantity, but it is only visible for levels
                        // 3 and 5, where the branch below shows it.
                        requireView().findViewById<TextView>(R.id.tv_name_desc).text =
                            "（${it.quantity}人版）"
                    }

                    var url = ""
                    var name = ""

                    // Levels 3 and 5 show the current team's logo and name. Every other level
                    // shows the logged-in user's avatar and nickname.
                    if (level == 5 || level == 3) {
                        requireView().findViewById<TextView>(R.id.tv_name_desc).visibility =
                            View.VISIBLE
                        DefaultUserRepo.getInstance().getTeamsAndCurrentTeamDetail()?.let {
                            url = it.second?.logo ?: ""
                            name = it.second?.name ?: ""
                        }
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_name_desc).visibility =
                            View.GONE
                        DefaultUserRepo.getInstance().loginUser?.let {
                            url = it.avatar
                            name = it.nickName
                        }
                    }

                    // The default drawable stays in place while loading and also replaces the
                    // image if loading fails.
                    Glide.with(this@VipInfoFragment)
                        .load(url).placeholder(R.drawable.ic_login_default)
                        .error(R.drawable.ic_login_default)
                        .into(requireView().findViewById<CircleImageView>(R.id.iv_user))

                    requireView().findViewById<TextView>(R.id.tv_user_name).text = name
                    requireView().findViewById<TextView>(R.id.tv_work_num).text =
                        "${vipModel.worksNumber}"
                    // The saved value is the sum of the template, font, remove-logo and material
                    // totals, divided by 100 before it is displayed.
                    requireView().findViewById<TextView>(R.id.tv_money).text =
                        "${(vipModel.templateTotal + vipModel.fontTotal + vipModel.removeLogo + vipModel.materialTotal) / 100}"
                    // Posting defers the check until the scroll view has been laid out, so the
                    // measured heights are valid. When the content fits, no scroll event ever
                    // fires, so the button has to be shown here.
                    requireView().findViewById<NestedScrollView>(R.id.scroll).post(object : Runnable {
                        override fun run() {
                            // 内容不足以滚动时直接显示底部续费按钮
                            var scrollHeight = requireView().findViewById<NestedScrollView>(R.id.scroll).measuredHeight
                            var contentHeight =
                                requireView().findViewById<NestedScrollView>(R.id.scroll)
                                    .getChildAt(0).measuredHeight
                            if (scrollHeight >= contentHeight) {
                                requireView().findViewById<TextView>(R.id.btn_xufei).visibility =
                                    View.VISIBLE
                            }
                        }
                    })
                }

                override fun onFailure(e: Throwable?) {
                    // Only this request switches the page to the error state, and retry then
                    // reloads both requests.
                    this@VipInfoFragment.showError()
                }
            })
    }

    private var disposable: Disposable? = null
    private var subscribeDisposable: Disposable? = null
    override fun onDestroyView() {
        // Both requests are disposed before super.onDestroyView, so no callback reaches
        // requireView after the view is gone.
        disposable?.dispose()
        subscribeDisposable?.dispose()
        super.onDestroyView()
    }

    override fun retry() {
        // Runs both requests again, including the loading state.
        loadVipInfo()
    }

    private fun sendVipClickEvent(type: String) {
        // Sends the event vip_status_click with a single field, click_type, set to the given type.
        val jsonObject = JSONObject()
        jsonObject.put("click_type", type)
        EventTracker.track("vip_status_click", jsonObject)
    }

    fun getWebHost(): String {
        // The test environment is checked before staging. The production host is used when neither
        // flag is set.
        return if (AppEnv.getInstance().isTestEnv()) {
            "https://test5.site.example"
        } else if (AppEnv.getInstance().isStagingEnv()) {
            "https://staging.site.example"
        } else {
            "https://site.example"
        }
    }

    companion object {
        private const val ARG_LEVEL = "arg_level"

        /**
         * Stores the level in the argument bundle, where onCreate reads it back, including after
         * the fragment is recreated.
         */
        fun newInstance(level: Int) = VipInfoFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_LEVEL, level)
            }
        }
    }

}
