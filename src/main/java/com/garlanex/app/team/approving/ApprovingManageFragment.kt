/*
 * Shows the list of pending members and routes each row action to ApprovingManagePresenter, which
 * reports back through the ApprovingView callbacks. The MembersModel comes in the fragment
 * arguments, seeds the presenter in onCreate and fills items in refresh. items is indexed by the
 * positions the row callbacks pass, so every removal from items is paired with notifyItemRemoved
 * at the same position. Once the last entry is handled, the hosting activity is finished.
 */
package com.garlanex.app.team.approving

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.common.core.extensions.AutoClearedValues
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.app.R
import com.garlanex.app.event.MemberRemovedEvent
import com.garlanex.core.EventBus as AppEventBus
import com.garlanex.core.base.BaseFragment
import com.garlanex.user.data.team.MembersModel

class ApprovingManageFragment : BaseFragment(R.layout.team_approving_manage_fragment, false), ApprovingView {
    private lateinit var membersModel: MembersModel
    private var presenter: ApprovingManagePresenter? = null
    private val storedValue = AutoClearedValues.create<ApprovingRecyclerAdapter?>(this)
    private var recyclerAdapter: ApprovingRecyclerAdapter? by storedValue
    /**
     * Backing list for the rows; positions from the adapter listeners are used directly as indexes
     * into it.
     */
    private val items = ArrayList<MembersModel.MemberInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        membersModel = requireNotNull(arguments?.getParcelable(ARG_MEMBERS_MODEL)) { "membersModel is null." }
        presenter = ApprovingManagePresenter(membersModel)
        presenter?.attach(this)
    }

    override fun onDestroyView() {
        presenter?.detach()
        super.onDestroyView()
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_approving).layoutManager = LinearLayoutManager(context)
        val recyclerAdapter = ApprovingRecyclerAdapter()
        recyclerAdapter.setLoadMoreView(LoadMoreFooterView())
        recyclerAdapter.setOnLoadMoreListener({ presenter?.loadMore() }, requireView().findViewById(R.id.rv_approving))
        // The delete listener gets a position already adjusted for headers, while the child-click
        // listener, fired by the tv_agree click the adapter registers, approves the member at that
        // position.
        recyclerAdapter.setOnDeleteListener { position -> presenter?.deleteMember(position, items[position]) }
        recyclerAdapter.setOnItemChildClickListener { _, _, position ->
            presenter?.agreeMember(position, items[position])
        }
        this.recyclerAdapter = recyclerAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_approving).adapter = this.recyclerAdapter
        refresh()
    }

    private fun refresh() {
        // Load-more is switched off while the initial members are copied into items; when members
        // is null nothing is added.
        recyclerAdapter?.setEnableLoadMore(false)
        membersModel.members?.let {
            items.addAll(it)
        }
        recyclerAdapter?.setNewData(items)
    }

    override fun onLoadMoreFinished(failed: Boolean) {
        if (failed) {
            recyclerAdapter?.loadMoreFail()
        } else {
            recyclerAdapter?.loadMoreEnd()
        }
    }

    override fun onLoadMoreData(members: List<MembersModel.MemberInfo>) {
        recyclerAdapter?.addData(members)
        recyclerAdapter?.loadMoreComplete()
    }

    override fun onItemDeleted(position: Int) {
        // With two items, deleting position 0 leaves one row; deleting that one finds size 1, so
        // instead of emptying the list it posts the event carrying true and closes the screen.
        if (items.size > 1) {
            items.removeAt(position)
            recyclerAdapter?.notifyItemRemoved(position)
        } else {
            // Last pending entry handled: notify listeners and close the screen
            AppEventBus.CoreEventBus.getInstance().post(MemberRemovedEvent(true))
            activity?.finish()
        }
    }

    override fun onItemRemoved(position: Int) {
        // Posted with false for every removal, before the list is trimmed or the screen is closed.
        AppEventBus.CoreEventBus.getInstance().post(MemberRemovedEvent(false))
        if (items.size > 1) {
            items.removeAt(position)
            recyclerAdapter?.notifyItemRemoved(position)
        } else {
            activity?.finish()
        }
    }

    override fun onDeleteFailed() {
        context?.let { ToastUtil.show(it, "删除失败，请重试") }
    }

    override fun onOperationFailed() {
        context?.let { ToastUtil.show(it, "操作失败，请重试") }
    }

    /**
     * Supplies the footer layout and the view ids the adapter shows for the loading, end-of-list
     * and failed states.
     */
    class LoadMoreFooterView : LoadMoreView() {
        override fun getLayoutId(): Int {
            return R.layout.recycler_load_more_view
        }

        override fun getLoadingViewId(): Int {
            return R.id.load_more_loading_view
        }

        override fun getLoadEndViewId(): Int {
            return R.id.tv_no_more
        }

        override fun getLoadFailViewId(): Int {
            return R.id.tv_more_error
        }
    }

    companion object {
        private const val ARG_MEMBERS_MODEL = "arg_members_model"

        fun newInstance(membersModel: MembersModel): ApprovingManageFragment {
            val fragment = ApprovingManageFragment()
            val bundle = Bundle()
            bundle.putParcelable(ARG_MEMBERS_MODEL, membersModel)
            fragment.arguments = bundle
            return fragment
        }
    }
}
