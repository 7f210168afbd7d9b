/*
 * Shows the team's members in a paged list with pull-to-refresh and load-more, and lets the user
 * pick members for bulk role changes or bulk deletion. A presenter is created and attached in
 * onCreate, detached in onDestroyView, and reports back through the MemberManageView callbacks
 * (showMembers, addMembers, onLoadMoreResult, onMembersError and the success and failure hooks).
 * changeToEditMode puts the list into a selection mode by setting per-item flags. Item taps then
 * toggle selection and rebuild selectedMembers, and the bottom button's dialog passes that list to
 * the presenter. On success, exitSelectionMode clears every flag and refresh reloads the first
 * page.
 */
package com.garlanex.app.team.manage

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.common.core.extensions.autoCleared
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.app.R
import com.garlanex.app.team.approving.ApprovingManageActivity
import com.garlanex.app.team.dialog.DeleteMembersConfirmDialogFragment
import com.garlanex.app.team.dialog.UpdateRolesDialogFragment
import com.garlanex.app.team.member.AddMemberStarter
import com.garlanex.app.team.member.detail.MemberDetailActivity
import com.garlanex.core.base.BaseFragment
import com.garlanex.user.data.team.MemberRole
import com.garlanex.user.data.team.MembersModel
import com.garlanex.user.data.user.DefaultUserRepo
import com.common.base.log.EventTracker
import org.json.JSONObject

/**
 * 团队管理页面
 */
class MemberManageFragment : BaseFragment(R.layout.team_member_manage_fragment), MemberManageView {
    /**
     * Every call goes through a safe call, so a callback after detach reaches no presenter rather
     * than crashing.
     */
    private var presenter: MemberManagePresenter? = null
    /**
     * The delegate is read as nullable everywhere, so each use of the adapter is guarded with a
     * null check.
     */
    private var recyclerAdapter by autoCleared<ManageRecyclerAdapter>()
    /**
     * Rebuilt from scratch on every selecting tap from the items whose select flag is true. The
     * dialog callbacks hand this same list to the presenter.
     */
    private val selectedMembers: ArrayList<MembersModel.MemberInfo> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = MemberManagePresenter()
        presenter?.attach(this)
    }

    override fun onDestroyView() {
        presenter?.detach()
        // Releases the starter under the "MemberManage" key, the same key getOrCreate uses when
        // the add-member button is tapped.
        AddMemberStarter.release("MemberManage")
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull-to-refresh asks the presenter for the first page (true). Load-more asks for the
        // next page (false).
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener { presenter?.loadMembers(true) }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_member)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerAdapter = ManageRecyclerAdapter().apply {
            setLoadMoreView(LoadMoreFooter())
            setOnLoadMoreListener({ loadMembers() }, recyclerView)
            setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, itemView: View, position: Int ->
                val recyclerAdapter = recyclerAdapter
                if (recyclerAdapter != null) {
                    // The position indexes the adapter data directly, so the list is assumed to
                    // have no header rows before the members.
                    val memberInfo = recyclerAdapter.data[position]
                    val isSupervisor = DefaultUserRepo.getInstance().isSupervisorInTeam()
                    // Tap behaviour follows the flags set by changeToEditMode or addMembers:
                    // delete mode, role-edit mode, or neither.
                    if (memberInfo.deleteMode) {
                        // The toasts differ because the rules differ: a supervisor is only barred
                        // from super-users and themself, while others are also barred from admins.
                        if (!memberInfo.canDelete) {
                            if (isSupervisor) {
                                context?.let { ToastUtil.show(it, "不能删除自己") }
                            } else {
                                context?.let { ToastUtil.show(it, "不能删除自己或其他管理员") }
                            }
                        } else {
                            memberInfo.select = !memberInfo.select
                            // Refreshes only this row, passing 100 as a payload instead of a plain
                            // change notification.
                            recyclerAdapter.notifyItemChanged(position, 100)
                            // The selection is recounted from the whole list rather than adjusted
                            // by one. For example, after three eligible members are tapped once
                            // each, the button reads "批量删除（3）".
                            selectedMembers.clear()
                            val mapList = recyclerAdapter.data.filter { it.select }
                            selectedMembers.addAll(mapList)
                            // The bulk button stays disabled until at least one member is
                            // selected, so an empty selection never reaches the dialog.
                            if (selectedMembers.size > 0) {
                                requireView().findViewById<TextView>(R.id.tv_delete_member).text = "批量删除（" + selectedMembers.size + "）"
                                requireView().findViewById<TextView>(R.id.tv_delete_member).isEnabled = true
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_delete_member).text = "批量删除"
                                requireView().findViewById<TextView>(R.id.tv_delete_member).isEnabled = false
                            }
                        }
                    } else if (memberInfo.editRoleMode) {
                        if (!memberInfo.canEditRole) {
                            if (isSupervisor) {
                                context?.let { ToastUtil.show(it, "不能修改自己的角色") }
                            } else {
                                context?.let { ToastUtil.show(it, "不能修改自己或其他管理员的角色") }
                            }
                        } else {
                            memberInfo.select = !memberInfo.select
                            recyclerAdapter.notifyItemChanged(position, 100)
                            selectedMembers.clear()
                            val mapList = recyclerAdapter.data.filter { it.select }
                            selectedMembers.addAll(mapList)
                            if (selectedMembers.size > 0) {
                                requireView().findViewById<TextView>(R.id.tv_edit_role).text = "批量修改角色（" + selectedMembers.size + "）"
                                requireView().findViewById<TextView>(R.id.tv_edit_role).isEnabled = true
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_edit_role).text = "批量修改角色"
                                requireView().findViewById<TextView>(R.id.tv_edit_role).isEnabled = false
                            }
                        }
                    } else {
                        // Outside both selection modes, a tap opens the member's detail screen.
                        context?.let { MemberDetailActivity.start(it, memberInfo) }
                    }
                }
            }
        }
        recyclerView.adapter = recyclerAdapter
        requireView().findViewById<TextView>(R.id.tv_add_member).setOnClickListener {
            // Logs the add-member click with the position "team_management" before opening the add
            // flow.
            val extra = JSONObject()
            extra.put("position", "team_management")
            EventTracker.track("add_member_click", extra)
            AddMemberStarter.getOrCreate("MemberManage", "team_management").attach(this)
        }
        // Shows the loading state and requests the first page before the presenter's start is
        // called.
        refresh()
        presenter?.start()
    }

    /**
     * Switches every loaded member into role-edit mode (true) or delete mode (false). Each item is
     * marked with whether it may be acted on, and all selection is cleared. Nothing changes when
     * the adapter has no data. The click listener on the matching bottom button is reinstalled on
     * each call.
     */
    internal fun changeToEditMode(editMode: Boolean) {
        val activity = activity
        if (activity is MemberManageActivity) {
            // Lets the host activity adjust its own chrome for selection mode.
            activity.setSelectMode(editMode)
        }
        val uid = DefaultUserRepo.getInstance().accountUid
        val isSupervisor = DefaultUserRepo.getInstance().isSupervisorInTeam()
        recyclerAdapter?.data?.let { members ->
            members.forEach {
                if (editMode) {
                    // A supervisor may act on anyone but a super-user and themself. Anyone else is
                    // also barred from admins. The delete branch below uses the same rule.
                    val canEdit: Boolean = if (isSupervisor) {
                        // For example, a supervisor may pick a member whose role is "admin" if
                        // that member is someone else, while a non-supervisor may not.
                        it.memberRole.role != "super-user" && it.accountId != uid
                    } else {
                        it.memberRole.role != "super-user" && it.memberRole.role != "admin"
                    }
                    it.editRoleMode = true
                    it.canEditRole = canEdit
                    it.deleteMode = false
                    it.canDelete = false
                    it.select = false
                } else {
                    val canDelete: Boolean
                    canDelete = if (isSupervisor) {
                        it.memberRole.role != "super-user" && it.accountId != uid
                    } else {
                        it.memberRole.role != "super-user" && it.memberRole.role != "admin"
                    }
                    it.deleteMode = true
                    it.canDelete = canDelete
                    it.editRoleMode = false
                    it.canEditRole = false
                    it.select = false
                }
            }
            // Rebinds the whole list, because every row's flags have just changed.
            recyclerAdapter?.notifyDataSetChanged()
            // The add button is hidden in both modes. Only the button for the chosen action is
            // shown, disabled until something is selected.
            requireView().findViewById<TextView>(R.id.tv_add_member).visibility = View.GONE
            if (editMode) {
                requireView().findViewById<TextView>(R.id.tv_edit_role).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_edit_role).isEnabled = false
                requireView().findViewById<TextView>(R.id.tv_edit_role).setOnClickListener {
                    val dialog = UpdateRolesDialogFragment()
                    // The chosen role and the current contents of selectedMembers go to the
                    // presenter. The result arrives through onEditRoleSucceeded or onModifyFailed.
                    dialog.onSelect = { role: MemberRole -> presenter?.updateRoles(selectedMembers, role) }
                    dialog.show(childFragmentManager, "UpdateRolesDialog")
                }
            } else {
                requireView().findViewById<TextView>(R.id.tv_delete_member).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_delete_member).isEnabled = false
                requireView().findViewById<TextView>(R.id.tv_delete_member).setOnClickListener {
                    val dialog = DeleteMembersConfirmDialogFragment()
                    // Deletes the currently selected members once the dialog confirms. The result
                    // arrives through onDeleteSucceeded or onDeleteFailed.
                    dialog.setOnDelete { presenter?.deleteMembers(selectedMembers) }
                    dialog.show(childFragmentManager, "DeleteMembersConfirm")
                }
            }
        }
    }

    /**
     * Undoes changeToEditMode: restores the activity's title bar, clears every item's mode and
     * selection flags, and resets both bulk buttons to their hidden, disabled, uncounted state.
     * Nothing is reset when the adapter has no data.
     */
    internal fun exitSelectionMode() {
        val activity = activity
        if (activity is MemberManageActivity) {
            activity.restoreTitleBar()
        }
        recyclerAdapter?.data?.let { members ->
            members.forEach {
                it.deleteMode = false
                it.canDelete = false
                it.editRoleMode = false
                it.canEditRole = false
                it.select = false
            }
            recyclerAdapter?.notifyDataSetChanged()

            requireView().findViewById<TextView>(R.id.tv_add_member).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_delete_member).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_delete_member).text = "批量删除"
            requireView().findViewById<TextView>(R.id.tv_delete_member).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_edit_role).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_edit_role).text = "批量修改角色"
            requireView().findViewById<TextView>(R.id.tv_edit_role).isEnabled = false
        }
    }

    /**
     * Clears the list and turns off load-more. Then error true shows the error state and error
     * false shows the empty state.
     */
    override fun onMembersError(error: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
        recyclerAdapter?.setNewData(null)
        recyclerAdapter?.setEnableLoadMore(false)
        if (error) {
            showError()
        } else {
            showEmpty()
        }
    }

    /**
     * Replaces the list with a fresh first page. Unlike addMembers, it copies no selection-mode
     * flags onto the new items.
     */
    override fun showMembers(members: MutableList<MembersModel.MemberInfo>) {
        showContent()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
        recyclerAdapter?.setNewData(members)
    }

    override fun addMembers(members: MutableList<MembersModel.MemberInfo>) {
        // The current mode is read from the first loaded item, since changeToEditMode gives every
        // item the same mode flags. Each appended page then gets the same eligibility rule and
        // starts unselected.
        val first = recyclerAdapter?.data?.firstOrNull()
        if (first != null && (first.deleteMode || first.editRoleMode)) {
            val uid = DefaultUserRepo.getInstance().accountUid
            val isSupervisor = DefaultUserRepo.getInstance().isSupervisorInTeam()
            members.forEach {
                // For example, in delete mode a supervisor sees a new "admin" row with canDelete
                // true and canEditRole false, because editRoleMode is false.
                val can: Boolean = if (isSupervisor) {
                    it.memberRole.role != "super-user" && it.accountId != uid
                } else {
                    it.memberRole.role != "super-user" && it.memberRole.role != "admin"
                }
                it.editRoleMode = first.editRoleMode
                it.canEditRole = first.editRoleMode && can
                it.deleteMode = first.deleteMode
                it.canDelete = first.deleteMode && can
                it.select = false
            }
        }
        recyclerAdapter?.addData(members)
        // Marks this page as finished so the adapter can ask for the next one.
        recyclerAdapter?.loadMoreComplete()
    }

    override fun onLoadMoreResult(error: Boolean) {
        // error true shows the footer's failure view. Otherwise the footer shows its end view,
        // meaning there are no more pages.
        if (error) {
            recyclerAdapter?.loadMoreFail()
        } else {
            recyclerAdapter?.loadMoreEnd()
        }
    }

    override fun showApprovingCount(membersModel: MembersModel) {
        // Shows the pending-approval entry only when total is above zero. For example, a total of
        // 3 shows "3", and tapping the entry opens the approval screen with this model.
        if (membersModel.total > 0) {
            requireView().findViewById<RelativeLayout>(R.id.rl_approving).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_approving_num).text = membersModel.total.toString()
            requireView().findViewById<RelativeLayout>(R.id.rl_approving).setOnClickListener { view ->
                context?.let { ApprovingManageActivity.start(it, membersModel) }
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_approving).visibility = View.GONE
        }
    }

    override fun hideApprovingEntry() {
        requireView().findViewById<RelativeLayout>(R.id.rl_approving).visibility = View.GONE
    }

    override fun onModifyFailed() {
        context?.let { ToastUtil.show(it, "修改失败，请重试") }
    }

    override fun onDeleteFailed() {
        context?.let { ToastUtil.show(it, "删除失败，请重试") }
    }

    /**
     * Leaves selection mode and then reloads from the first page, so the list reflects the new
     * roles.
     */
    override fun onEditRoleSucceeded() {
        exitSelectionMode()
        refresh()
    }

    override fun onDeleteSucceeded() {
        // Same order as after a role change: clear selection mode first, then reload the first
        // page.
        exitSelectionMode()
        refresh()
    }

    private fun loadMembers() {
        presenter?.loadMembers(false)
    }

    private fun refresh() {
        showLoading()
        presenter?.loadMembers(true)
    }

    /**
     * Maps the library's load-more footer states to the loading, failure and end views in
     * recycler_load_more_view.
     */
    private class LoadMoreFooter : LoadMoreView() {
        override fun getLayoutId(): Int {
            return R.layout.recycler_load_more_view
        }

        override fun getLoadingViewId(): Int {
            return R.id.load_more_loading_view
        }

        override fun getLoadFailViewId(): Int {
            return R.id.tv_more_error
        }

        override fun getLoadEndViewId(): Int {
            return R.id.tv_no_more
        }
    }


}
