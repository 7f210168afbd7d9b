/*
 * Shows the ways to invite members once an invite link is known. onCreate creates the presenter
 * and the share helper. onViewCreated shows the loading state and asks the presenter for the link.
 * The presenter answers through AddMemberView: showNoInviteLink switches to the empty state, while
 * showInviteLink shows the content and wires the WeChat share, QR code and copy-link actions.
 * Every action sends a click event with its own button name before it runs.
 */
package com.garlanex.app.team.member.add

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.common.core.util.AppProcessUtil
import com.common.core.toast.ToastUtils2
import com.garlanex.app.R
import com.garlanex.app.util.share.ShareCallback.ShareListener
import com.garlanex.app.util.share.ShareHelper
import com.garlanex.core.base.BaseFragment
import com.garlanex.user.data.user.DefaultUserRepo
import com.umeng.socialize.bean.SHARE_MEDIA
import com.common.base.log.EventTracker
import org.json.JSONObject

class AddMemberFragment : BaseFragment(R.layout.team_add_member_fragment), AddMemberView {

    /**
     * Attached to this fragment in onCreate and detached in onDestroyView. Results from the
     * presenter arrive through the AddMemberView methods below.
     */
    private var presenter: AddMemberPresenter? = null

    private lateinit var shareOrLogin: ShareHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = AddMemberPresenter()
        presenter?.attachView(this)
        // Built in onCreate so that onResume and onViewCreated can use this lateinit field without
        // checking it.
        shareOrLogin = ShareHelper(activity)
    }

    override fun onDestroyView() {
        presenter?.detach()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        shareOrLogin.hideDialog()
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // If the fragment has lost its context, the elvis return leaves the callback early, so no
        // toast is shown.
        shareOrLogin.setShareListener(object : ShareListener {

            override
            fun onShareSuccess() {

                ToastUtils2.show(
                    context ?: return,
                    "分享成功"
                )

            }

            override
            fun onShareFail(msg: String) {

                ToastUtils2.show(
                    context ?: return,
                    "分享失败"
                )

            }

        })

        // Loading stays visible until the presenter calls showInviteLink or showNoInviteLink.
        showLoading()

        presenter?.loadInviteLink()

    }

    /**
     * The presenter calls this when there is no link. It replaces the loading state with the empty
     * view.
     */
    override fun showNoInviteLink() {
        showEmpty()
    }

    override
    /**
     * Each click handler captures this link. A later call replaces the listeners with ones holding
     * the new link.
     */
    fun showInviteLink(link: String) {

        showContent()

        requireView().findViewById<ConstraintLayout>(R.id.cl_wechat)
            .setOnClickListener {

                //埋点
                val inputExtras = JSONObject()
                inputExtras.put("button_click_name", "wechat_invite")
                EventTracker.track("add_member_page_click", inputExtras)

                // Stops before sharing when WeChat is not installed, and shows a toast saying so.
                if (!shareOrLogin.shareApi.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    ToastUtils2.show(
                        context ?: return@setOnClickListener,
                        "您还没有安装微信客户端"
                    )
                    return@setOnClickListener
                }

                val teamsAndCurrentTeamDetail = DefaultUserRepo.getInstance().getTeamsAndCurrentTeamDetail()

                // A link is shared only when the current team detail and its logo are both
                // present; otherwise the tap does nothing after sending the event.
                teamsAndCurrentTeamDetail?.second?.logo?.let {
                    shareOrLogin.shareLink(
                            SHARE_MEDIA.WEIXIN,
                            link,
                            "加入我们团队吧~",
                            "邀请好友",
                            it
                    )
                }

            }

        requireView().findViewById<RelativeLayout>(R.id.rl_qr_code)
            .setOnClickListener {
                //埋点
                val inputExtras = JSONObject()
                inputExtras.put("button_click_name", "QR_code")
                EventTracker.track("add_member_page_click", inputExtras)
                // Passes the same invite link on, so the QR screen encodes exactly what this
                // screen would share or copy.
                AddMemberByQrcodeActivity.start(context ?: return@setOnClickListener, link)
            }
        requireView().findViewById<TextView>(R.id.tv_copy_link)
            .setOnClickListener {
                //埋点
                val inputExtras = JSONObject()
                inputExtras.put("button_click_name", "copy")
                EventTracker.track("add_member_page_click", inputExtras)

                // The local copy of the fragment's context is used for both the clipboard and the
                // toast, so each call gets a non-null context.
                val context = context ?: return@setOnClickListener
                AppProcessUtil.copyToClipboard(context, link)
                ToastUtils2.show(context, "链接复制成功")
            }
    }

}
