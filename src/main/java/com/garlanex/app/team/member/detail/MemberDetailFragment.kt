/*
 * Shows one member's avatar, name, remark, phone and role, and, depending on who is viewing,
 * enables editing the remark, changing the role and removing the member. The member arrives
 * through fragment arguments. onCreate builds and attaches a MemberDetailPresenter, and
 * onViewCreated fills the views and asks it to checkAdmin. The presenter's answer comes back
 * through isAdmin, which wires the click handlers. Edits go to the presenter: its success
 * callbacks update the held member and the views and post MemberListRefreshEvent, while its
 * failure callbacks only show a toast.
 */
package com.garlanex.app.team.member.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.app.R
import com.garlanex.app.event.MemberListRefreshEvent
import com.garlanex.app.team.dialog.DeleteMembersConfirmDialogFragment
import com.garlanex.app.team.dialog.UpdateRoleDialogFragment
import com.garlanex.app.team.member.UpdateRemarkActivity
import com.garlanex.core.EventBus as EventCenter
import com.garlanex.core.base.BaseFragment
import com.garlanex.user.data.team.MemberRole
import com.garlanex.user.data.team.MembersModel
import com.garlanex.user.data.user.DefaultUserRepo

import kotlinx.android.synthetic.main.team_member_detail_fragment.*

class MemberDetailFragment : BaseFragment(R.layout.team_member_detail_fragment, false), MemberDetailView {

    companion object {
        private const val ARG_MEMBER_INFO = "arg_member_info"
        /**
         * Arguments survive fragment recreation, so the member is stored in the bundle that
         * onCreate reads back.
         */
        fun newInstance(memberInfo: MembersModel.MemberInfo): MemberDetailFragment {
            val f = MemberDetailFragment()
            val args = Bundle()
            args.putParcelable(ARG_MEMBER_INFO, memberInfo)
            f.arguments = args
            return f
        }
    }

    private var presenter: MemberDetailPresenter? = null

    // Replaced or changed by the update callbacks, so later clicks send the latest remark and role
    // to the presenter.
    private lateinit var memberInfo: MembersModel.MemberInfo

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Request code 100 matches the one passed to UpdateRemarkActivity.start below. The
                // new remark is read from the arg_name extra, and a missing extra is ignored.
                100 -> data?.getStringExtra("arg_name")?.let {
                    presenter?.updateRemark(memberInfo, it)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without newInstance.
        memberInfo = arguments?.getParcelable(ARG_MEMBER_INFO) ?: throw IllegalStateException("memberInfo is null")
        presenter = MemberDetailPresenter()
        presenter?.attachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Glide.with(this).load(memberInfo.avatar).placeholder(R.drawable.ic_login_default).error(R.drawable.ic_login_default).into(iv_avatar)
        tv_name.text = memberInfo.name
        // A null or empty remark shows placeholder text instead.
        tv_remark.text = memberInfo.remark?.takeIf { it.isNotEmpty() } ?: "暂无"
        tv_phone.text = memberInfo.phone
        tv_role.text = memberInfo.memberRole.name

        // Permission-dependent controls stay inactive until the presenter answers through isAdmin.
        presenter?.checkAdmin()
    }

    // When viewing someone else, full controls are enabled if the current account is a supervisor,
    // or if isTeamMember is true and the target's role is neither admin nor super-user. Because &&
    // binds tighter than ||, a non-supervisor with isTeamMember true viewing an admin gets
    // nothing, while a supervisor gets controls for anyone. When viewing oneself, only the remark
    // can be edited.
    override fun isAdmin(isTeamMember: Boolean) {
        val currentAccountId = DefaultUserRepo.getInstance().accountUid
        val isSupervisor = DefaultUserRepo.getInstance().isSupervisorInTeam()
        if (currentAccountId != memberInfo.accountId) {
            if (isSupervisor || isTeamMember && memberInfo.memberRole.role != "admin" && memberInfo.memberRole.role != "super-user") {
                // super | admin
                val drawable = resources.getDrawable(R.mipmap.profile_more)
                // setCompoundDrawables draws nothing without bounds, so the intrinsic size is
                // applied first.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                tv_remark.setCompoundDrawables(null, null, drawable, null)
                tv_role.setCompoundDrawables(null, null, drawable, null)

                rl_remark.setOnClickListener {
                    context?.let {
                        UpdateRemarkActivity.start(it, memberInfo.remark ?: "", 100)
                    }
                }
                rl_role.setOnClickListener {
                    UpdateRoleDialogFragment.newInstance(memberInfo.memberRole.role).let { dialog ->
                        dialog.onSelect = { role ->
                            presenter?.updateRole(memberInfo, role)
                        }
                        dialog.show(childFragmentManager, "UpdateRoleDialog")
                    }
                }

                // The delete row becomes visible only on this branch.
                rl_delete.visibility = View.VISIBLE
                rl_delete.setOnClickListener {
                    DeleteMembersConfirmDialogFragment().let { dialog ->
                        dialog.setOnDelete {
                            presenter?.deleteMember(memberInfo)
                        }
                        dialog.show(childFragmentManager, "DeleteMembersConfirm")
                    }
                }
            }
        } else {
            val drawable = resources.getDrawable(R.mipmap.profile_more)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            tv_remark.setCompoundDrawables(null, null, drawable, null)

            rl_remark.setOnClickListener {
                context?.let {
                    UpdateRemarkActivity.start(it, memberInfo.remark ?: "", 100)
                }
            }
        }
    }

    // Like the other callbacks, this does nothing once the fragment has no context, and in that
    // case the refresh event is not posted either.
    override fun onRoleUpdated(role: MemberRole) {
        context?.let {
            ToastUtil.show(it, "修改成功")
            EventCenter.getInstance().post(MemberListRefreshEvent())
            // The role is written into the held object in place, while onRemarkUpdated swaps in a
            // copy.
            memberInfo._role = role
            tv_role.text = role.name
        }
    }

    override fun showRoleUpdateFailed() {
        context?.let {
            ToastUtil.show(it, "修改失败，请重试")
        }
    }

    override fun onRemarkUpdated(remark: String) {
        context?.let {
            ToastUtil.show(it, "修改成功")
            EventCenter.getInstance().post(MemberListRefreshEvent())
            memberInfo = memberInfo.copy(remark = remark)
            tv_remark.text = remark
        }
    }

    override fun showRemarkUpdateFailed() {
        context?.let {
            ToastUtil.show(it, "修改失败，请重试")
        }
    }

    override fun onDeleteSuccess() {
        context?.let {
            ToastUtil.show(it, "删除成功")
            EventCenter.getInstance().post(MemberListRefreshEvent())
            // The host activity is closed after a successful removal, so the screen does not keep
            // showing the removed member.
            activity?.finish()
        }
    }

    override fun showDeleteFailed() {
        context?.let {
            ToastUtil.show(it, "删除失败，请重试")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDestroy() {
        // This pairs with attachView in onCreate.
        presenter?.detachView()
        super.onDestroy()
    }

}
