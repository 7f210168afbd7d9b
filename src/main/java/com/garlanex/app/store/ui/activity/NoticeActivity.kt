/*
 * Shows the notification list with pull-to-refresh and load-more paging driven by NoticePresenter.
 * The activity owns one notices list that the adapter holds by reference. setNotices replaces its
 * contents and appendNotices adds to it, and each then tells the recycler view to redraw. When
 * notifications are turned off, the screen shows a prompt that opens the system settings, and it
 * also tracks page views and prompt clicks. The presenter is injected in initInjector, attached
 * and refreshed at the end of initData, and detached in onDestroy.
 */
package com.garlanex.app.store.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlanex.app.R
import com.garlanex.app.base.BaseActivity
import com.garlanex.app.di.component.ActivityComponent
import com.garlanex.app.mvp.view.NoticeView
import com.garlanex.app.mvp.presenter.NoticePresenter
import com.garlanex.app.h5editor.interfaces.OnItemClickListener2
import com.garlanex.app.store.model.NoticeModel
import com.garlanex.app.store.ui.adapter.NoticeAdapter
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout
import com.garlanex.market.PushPermissionUtil
import com.common.base.log.EventTracker
import org.json.JSONObject
import javax.inject.Inject

class NoticeActivity : BaseActivity(), NoticeView {

    companion object {
        @JvmStatic
        fun open(activity: Activity) {
            launch(activity)
        }

        @JvmStatic
        fun launch(activity: Activity) {
            Intent(activity, NoticeActivity::class.java).run {
                activity.startActivity(this)
            }
        }
    }

    @Inject
    lateinit var mPresenter: NoticePresenter

    /**
     * The same instance goes to the adapter and to onItemClick, so it must be changed in place for
     * the adapter to see the changes.
     */
    private val notices = ArrayList<NoticeModel>()


    override fun hideLoadMore() {
        // Called by the presenter when paging ends, to show the no-more-data state in place of
        // load-more.
        findViewById<LoadRecyclerView>(R.id.recyclerView).showNoMoreData()
    }

    override fun onLoadComplete() {
        findViewById<LoadRecyclerView>(R.id.recyclerView).setLoadComplete()
    }

    override fun setRefreshing(refreshing: Boolean) {
        findViewById<MakaSwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = refreshing
    }

    override fun showLoadMore() {
        // Undoes showNoMoreData, for example after a refresh, so scrolling can trigger loadMore
        // again.
        findViewById<LoadRecyclerView>(R.id.recyclerView).resetLoadMore()
    }

    /**
     * Dialog requests from the presenter have no effect on this screen.
     */
    override fun showDialog(cancelListener: DialogInterface.OnCancelListener?) {
    }

    override fun hideDialog() {
    }

    override fun appendNotices(notices: MutableList<NoticeModel>) {
        // New items go after the existing ones, so each loaded page extends the list rather than
        // replacing it.
        this.notices.addAll(notices)
        findViewById<LoadRecyclerView>(R.id.recyclerView).notifyAdapterDataChanged()
    }

    override fun initData() {
        super.initData()
        setTitle("通知列表")

        // The permission is checked only here in initData, so a prompt shown once stays visible
        // until the screen is recreated.
        if (!PushPermissionUtil.isNotificationEnabled(this)) {
            findViewById<TextView>(R.id.tv_open_push).visibility =View.VISIBLE
            findViewById<TextView>(R.id.tv_open_push).setOnClickListener {
            PushPermissionUtil.openNotificationSettings(this)
            EventTracker.track("push_switch_lead_click", JSONObject().apply {
                 put("current_page", "notifications_list")
             })
            }
        }
        EventTracker.track("notifications_page_view", JSONObject().apply {
            // Logs 1 when notifications are enabled and 0 otherwise, based on a second permission
            // check.
            put("push_status", if (PushPermissionUtil.isNotificationEnabled(this@NoticeActivity)) 1 else 0)
        })

        findViewById<MakaSwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mPresenter?.refresh()
        }

        // The adapter and load-more listener are set before the first refresh, so its results have
        // an adapter to draw into.
        setupRecyclerView()

        mPresenter?.attachView(this)
        mPresenter?.refresh()
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<LoadRecyclerView>(R.id.recyclerView).layoutManager = layoutManager

        findViewById<LoadRecyclerView>(R.id.recyclerView).adapter = NoticeAdapter(this,
                notices as MutableList<NoticeModel>, OnItemClickListener2 { mPresenter?.onItemClick(it, notices) })

        // Scrolling to the end asks the presenter for the next page, and its results come back
        // through appendNotices.
        findViewById<LoadRecyclerView>(R.id.recyclerView).setLoadMoreListener(LoadRecyclerView.OnLoadMoreListener { mPresenter?.loadMore() })
    }

    override fun initInjector() {
        super.initInjector()
        mActivityComponent.inject(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_notice
    }


    override fun setNotices(notices: MutableList<NoticeModel>) {
        // Clears and refills the same list instead of assigning a new one, so the adapter keeps
        // pointing at the current data.
        this.notices.run {
            clear()
            addAll(notices)
        }

        findViewById<LoadRecyclerView>(R.id.recyclerView).notifyAdapterDataChanged()
    }

    override fun onDestroy() {
        // Detached before super.onDestroy so late list results are not delivered to a destroyed
        // screen.
        mPresenter?.detachView()
        super.onDestroy()
    }

}

/** The component hands the screen its presenter, built for the screen's activity. */
fun ActivityComponent.inject(activity: NoticeActivity) {
    activity.mPresenter = NoticePresenter(getActivity())
}
