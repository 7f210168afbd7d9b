/*
 * Shows one category's works and folders, optionally filtered by a keyword, in a refreshable list
 * with paged loading, and runs the actions chosen for a single tapped work. WorksResultPresenter
 * loads pages and reports back through onFirstPageLoaded, onMoreWorksLoaded, onLoadMoreEnd and
 * onRefreshDone; the work presenter runs per-work operations (delete, copy, online, offline, team
 * transfer) and then triggers refresh. The tapped work is kept in currentItem, and the dialog
 * callbacks (onShare, onEdit, onAd, onOnline and the rest) all act on it, so it must be set before
 * any of them fire. Sharing branches on work type, on editorVersion "7" and on permission strings,
 * and then opens a setting page, a payment popup URL, a purchase check or a share-prevent dialog.
 * onCreate reads the arguments and builds both presenters, onViewCreated attaches the list
 * presenter and builds the list, and onActivityCreated wires pull-to-refresh and may start the
 * first load.
 */
package com.garlanex.works.works

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.common.base.AccountManager
import com.common.base.ClickTracker
import com.common.base.GlobalValue
import com.common.base.HomeTracker
import com.common.base.router.core.RouterManager
import com.common.base.router.services.templates.IEditorSavePresenterProvider
import com.common.base.router.services.webview.JumpProvider
import com.common.base.template.bean.MyProjectModel
import com.garlanex.app.util.remind.ToastUtil
import com.common.ktex.autoCleared
import com.common.ktex.logDebug
import com.garlanex.core.config.ServerConfig
import com.garlanex.store.data.search.Category
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.vip.VipService
import com.garlanex.works.R
import com.garlanex.works.adapter.FoldersAndWorksResultNewAdapter
import com.garlanex.works.domain.bean.WorkFolder
import com.garlanex.works.domain.repository.RepositoryProvider
import com.garlanex.work.VerifyTokenCallback as WorkPresenter
import com.garlanex.works.tab.WorksActivity
import com.common.base.log.EventTracker
import kotlinx.android.synthetic.main.works_fragment_works_result.*

class WorksResultFragment : Fragment(), WorksView.WorksViewCallback, WorkOperationsView.FolderViewCallback, WorkSettingDialog.WorkSettingListener {

    // Built again by initRecyclerView each time a view is created, so it is null before
    // onViewCreated; every use goes through safe calls.
    private var worksAdapter: FoldersAndWorksResultNewAdapter? by autoCleared()
    // Read-only internal access to the current adapter for collaborators; it yields null whenever
    // worksAdapter is null.
    internal val adapter: FoldersAndWorksResultNewAdapter? get() = worksAdapter
    // Per-work dialog; the action callbacks below close it with dismissAllowingStateLoss, and a
    // null value simply skips the dismissal.
    internal var settingDialog: WorkSettingDialog? = null

    /** The user's VIP answer when the settings dialog of a work was asked for (WorksResultItemChildClickListener). */
    internal var isLoadingMore = false

    /** Whether the tapped work is a maka (H5) work, whose buy button removes the tail rather than the watermark. */
    internal var isWatermarkRemoved = false
    // Holds the latest share-prevent dialog; each showing creates a new instance, and the listener
    // callbacks dismiss whatever instance this field holds at that moment.
    private var sharePreventDialog: WorkSharePreventDialog? = null
    // Search keyword passed unchanged to every refresh and load-more call; null when the fragment
    // was created without one.
    private var worksKeywords: String? = null
    // Set in onCreate from the "category" argument; an id of 0 marks the all-categories view and
    // switches the presenter's first argument to true.
    private lateinit var category: Category
    // Full category list from the arguments; onCreate joins its ids, openEditor scans it, and it
    // is forwarded to the work page in onItemOpened.
    internal var categories: Array<Category>? = null
    // Chooses between the search empty layout and the store empty layout in updateEmptyView.
    private var fromSearch: Boolean = false

    // List presenter, created in onCreate, attached in onViewCreated and detached in
    // onDestroyView, so it follows the view lifecycle rather than the fragment's.
    internal lateinit var presenter: WorksResultPresenter
    // Per-work operations presenter; it is attached once in onCreate and its refresh hook calls
    // refresh after an operation asks for it.
    internal lateinit var workPresenter: WorkPresenter
    // Optional receiver for page changes; onPageChanged forwards to it only when one was set
    // through setPageListener.
    private var pageListener: PageListener? = null
    private var watermarkRemoved: Boolean = false
    private var loadingMore: Boolean = false
    // Resolved in onCreate from the router; it is used for payment popups, the editor, data report
    // pages and activity-for-result launches.
    internal lateinit var jumpProvider: JumpProvider

    // 作品总数
    internal var totalCount: Int = 0

    // Becomes true at the end of onActivityCreated; onResume and setUserVisibleHint check it so
    // refresh never touches srl_works before the view and the refresh listener exist.
    private var activityCreated: Boolean = false
    // The work the current action targets, set by shareWork; most callbacks dereference it with
    // !!, so they throw if no work was chosen first.
    internal var currentItem: MyProjectModel? = null
    // Adapter index of the work given to shareWork, stored together with currentItem.
    internal var position: Int? = 0

    // Passed to the adapter constructor; the RecyclerView itself uses a LinearLayoutManager.
    private var columnCount: Int = 3 // 列数，默认为3

    // Computed in onCreate, either a single id or a comma-joined id list, and sent with every
    // refresh and load-more request.
    internal var categoryId: String = ""

    // Folders from the last first-page load; onItemOpened receives them and forwards them to the
    // next page as an ArrayList.
    internal var folders: List<WorkFolder> = emptyList()
    // Resolved through the router when the fragment object is constructed; the as-cast throws
    // ClassCastException if the provider at that path has another type.
    private val editorSaveProvider = RouterManager.getInstance().build("/provider/editorSave")
        .navigation() as IEditorSavePresenterProvider
    // Bundle keys for the setting pages: dataKey carries the Parcelable work and fromSettingKey a
    // boolean flag.
    val dataKey = "data"
    val fromSettingKey = "fromSetting"
    private val vipService =
        AccountManager.getService(VipService::class.java)
    // Type strings compared against MyProjectModel.type in the share flows and returned by
    // getTypeForCode.
    val posterType = "poster"
    val makaType = "maka"
    val videoType = "video"
    val newVideoType = "new_video"
    var isPendingRefresh = false
    // Builds a new adapter for the current view and wires a row tap to onItemOpened, child-view
    // taps to the shared listener, and end-of-list to the presenter's next page.
    private fun initRecyclerView() {
        worksAdapter = FoldersAndWorksResultNewAdapter(columnCount)
        worksAdapter?.run {
            // The lambda's position shadows the fragment's position field; getItem may return
            // null, and the tap is then ignored.
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) ?: return@setOnItemClickListener
                onItemOpened(this@WorksResultFragment.folders, item)
            }
            // Child-view taps (edit, more, download, share, buy VIP, promote) each do their own action.
            setOnItemChildClickListener(WorksResultItemChildClickListener(this, this@WorksResultFragment))
        }
        // Uses the same three arguments as refresh, so the next page continues the same category
        // and keyword query.
        worksAdapter?.setOnLoadMoreListener({
            presenter.loadMoreWorks(
                category.id == 0,
                categoryId, worksKeywords
            )
        }, rv_works)

        rv_works.layoutManager = LinearLayoutManager(context)

        // Footer row whose state is driven by loadMoreComplete, loadMoreFail and loadMoreEnd in
        // the presenter callbacks below.
        val loadMoreView = SimpleLoadMoreView()
        worksAdapter?.setLoadMoreView(loadMoreView)
        rv_works.adapter = worksAdapter
        // Gives every row a sw_px_12 inset on the left, right and bottom, and a top inset only on
        // the first row, so the gap between two rows is one inset and not two.
        rv_works.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.left = resources.getDimensionPixelOffset(R.dimen.sw_px_12)
                outRect.right = resources.getDimensionPixelOffset(R.dimen.sw_px_12)
                outRect.bottom = resources.getDimensionPixelOffset(R.dimen.sw_px_12)
                // getChildAdapterPosition returns 0 only for the first adapter item, so only that
                // row gets top spacing.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = resources.getDimensionPixelOffset(R.dimen.sw_px_12)
                }
            }
        })

    }

    // Only onFirstPageLoaded calls this, after an empty first page; search results get the search
    // layout, and other views get a layout whose button sends a broadcast.
    private fun updateEmptyView() {
        if (fromSearch) {
            worksAdapter?.setEmptyView(R.layout.works_empty_view_search, rv_works)
        } else {
            worksAdapter?.setEmptyView(R.layout.works_empty_view, rv_works)
            val emptyView = worksAdapter?.emptyView
            emptyView?.let {
                val routeBtn = it.findViewById<TextView>(R.id.tv_route_store)
                // Button label and click action are set again on every call, because setEmptyView
                // is given the layout resource each time.
                routeBtn.text = "去商店"
                routeBtn.setOnClickListener {
                    val intent = Intent("ACTION_NAVIGATE_TO_STORE")
                    it.context.sendBroadcast(intent)
                }

            }
        }
    }

    private fun showSharePreventDialog() {
        sharePreventDialog = WorkSharePreventDialog.create()
        sharePreventDialog?.setListener(object : WorkSharePreventDialog.ActionListener {
            override fun onFree() {
                sharePreventDialog?.dismissAllowingStateLoss()
                GlobalValue.setFromWorkShare(true)
                if (currentItem!!.editorVersion.equals("7") && currentItem!!.type == "poster") {
                    RouterManager.getInstance().build("/project/posterSettingActivityNew")
                        .with(Bundle().apply {
                            putParcelable(dataKey, currentItem)
                            putBoolean(fromSettingKey, true)
                            putString("title", "分享作品")
                        })
                        .withString("from", "from")
                        .withBoolean(
                            "isUnlockWork",
                            currentItem?.free_template?.type == 1 && currentItem?.free_template?.unlock_status == 1
                        )
                        .navigation()
                    val map = HashMap<String, Any>()
                    map["forward_page_name"] = "work_management"
                    EventTracker.track("design_purpose_personal_click", map)
                    return
                }
                RouterManager.getInstance().build("/project/posterSettingActivity")
                    .with(Bundle().apply {
                        putParcelable(dataKey, currentItem)
                        putBoolean(fromSettingKey, true)
                        putString("title", "分享作品")
                    })
                    .withString("from", "from")
                    .navigation()
                val map = HashMap<String, Any>()
                map["forward_page_name"] = "work_management"
                EventTracker.track("design_purpose_personal_click", map)
            }

            override fun onBuy() {
                ClickTracker.setParentPageType("work_management")
                ClickTracker.setRefPageId("work_sheet_share_design_purpose_confirm_business")
                val map = HashMap<String, Any>()
                map["forward_page_name"] = "work_management"
                EventTracker.track("design_purpose_business_click", map)
                if (currentItem?.type == posterType) {
                    jumpProvider.openPageWithJsonTail(requireContext(), true, "", null, currentItem!!.workId)
                } else {
                    jumpProvider.openPageWithJsonTail(requireContext(), false, "", null, currentItem!!.workId)
                }
                sharePreventDialog?.dismissAllowingStateLoss()
            }

            override fun onAsk() {
                WorkSharePreventAskDialog.newInstance()
                    ?.show(childFragmentManager, "")
            }
        })
        sharePreventDialog?.show(childFragmentManager, "WorkSettingDialog")
        val map = HashMap<String, Any>()
        map["forward_page_name"] = "work_management"
        EventTracker.track("design_purpose_confirm_show", map)
    }

    // Share and download entry for currentItem, used by onShare and onDownload. It first stamps
    // pay_map, then reads three permission strings and branches on type and editor version.
    // Example: a poster with an empty removeWatermarks value and editorVersion "7" opens the
    // payment popup URL with works_type=poster.
    private fun openWorkSettings() {


        activity?.let {
            val intent = it.intent
            // Reuses the activity's existing pay_map when it is a HashMap, otherwise starts a new
            // one, adds this screen's tracking fields and stores the map back in the activity
            // intent. The cast is unchecked.
            val extra = intent?.getSerializableExtra("pay_map")
            val payMap: HashMap<String, Any?> = if (extra is HashMap<*, *>) {
                extra as HashMap<String, Any?>
            } else {
                HashMap()
            }
            payMap.put("ref_page_type", "mywork_page")
            payMap.put("ref_object_type", "mywork_tosharedownload_btn")
            payMap.put("specs", currentItem?.let { item -> item.spec.toString() })
            payMap.put("order_template_id", currentItem?.templateId)
            it.intent?.putExtra("pay_map", payMap)
        }

        // Each permission value counts only when it is a String; a missing or non-String value
        // becomes "", so a later length > 0 test means the permission is present. permissions!!
        // throws if the map is null.
        val isSharing = currentItem!!.permissions!!["h5WenzhangH5WorkSharing"] as? String ?: ""
        val h5WorkSharing = currentItem!!.permissions!!["tiantianhuodongSharing"] as? String ?: ""
        val isRemoveWatermarks =
            currentItem!!.permissions!!["removeWatermarks"] as? String ?: "" // 去水印权益

        // 海报：有去水印权益直接进入设置页；否则 7.0 打开支付弹窗，非 7.0 弹框
        if (currentItem?.type == posterType) {
            // A non-empty watermark-removal permission skips payment and goes straight to a poster
            // setting page.
            if (isRemoveWatermarks.length > 0) {
                GlobalValue.setFromWorkShare(true)
                // Version "7" opens the new setting page with fromSetting true; other versions
                // open the old page with fromSetting false and no title.
                if (currentItem!!.editorVersion.equals("7")) {
                    RouterManager.getInstance().build("/project/posterSettingActivityNew")
                        .with(Bundle().apply {
                            putParcelable(dataKey, currentItem)
                            putBoolean(fromSettingKey, true)
                            putString("title", "分享作品")
                        })
                        .withString("from", "from")
                        .navigation()
                } else {
                    RouterManager.getInstance().build("/project/posterSettingActivity")
                        .with(Bundle().apply {
                            putParcelable(dataKey, currentItem!!)
                            putBoolean(fromSettingKey, false)
                        })
                        .navigation()
                }
            } else {
                val imageUrls = arrayOf(currentItem!!.showImageUrl)
                if (currentItem!!.editorVersion.equals("7")) {
                    val activity = requireActivity()
                    // The popup URL joins the store host with the work id and the current
                    // ClickTracker parent page type and ref page id, so those values should be set
                    // before this point.
                    var domain = ServerConfig.getInstance().storeHost()
                    jumpProvider.storeValue(
                        activity, "${domain}mk-web-store-v7/mobile/paymentpopup?works_id=${currentItem!!.workId}&works_type=poster&isVideo=0&is_full_screen=1&isStatusBarHidden=1&parent_page_type=${ClickTracker.getParentPageType()}" +
                                "&ref_page_id=${ClickTracker.getRefPageId()}"
                    )
                } else {
                    // Older poster without the watermark permission: the dialog offers a free path
                    // (setting page), a buy path (openPageWithJsonTail) and an ask path (a second
                    // dialog), and its showing is tracked as design_purpose_confirm_show.
                    sharePreventDialog = WorkSharePreventDialog.create()
                    sharePreventDialog?.setListener(object : WorkSharePreventDialog.ActionListener {
                        override fun onFree() {
                            if (currentItem!!.editorVersion.equals("7")) {
                                sharePreventDialog?.dismissAllowingStateLoss()
                                GlobalValue.setFromWorkShare(true)

                                RouterManager.getInstance().build("/project/posterSettingActivityNew")
                                    .with(Bundle().apply {
                                        putParcelable(dataKey, currentItem)
                                        putBoolean(fromSettingKey, true)
                                        putString("title", "分享作品")
                                    })
                                    .withString("from", "from")
                                    .navigation()
                                val map = HashMap<String, Any>()
                                map["forward_page_name"] = "work_management"
                                EventTracker
                                    .track(
                                        "design_purpose_personal_click",
                                        map
                                    )
                            } else {
                                sharePreventDialog?.dismissAllowingStateLoss()
                                GlobalValue.setFromWorkShare(true)

                                RouterManager.getInstance().build("/project/posterSettingActivity")
                                    .with(Bundle().apply {
                                        putParcelable(dataKey, currentItem)
                                        putBoolean(fromSettingKey, true)
                                        putString("title", "分享作品")
                                    })
                                    .withString("from", "from")
                                    .navigation()
                                val map = HashMap<String, Any>()
                                map["forward_page_name"] = "work_management"
                                EventTracker
                                    .track(
                                        "design_purpose_personal_click",
                                        map
                                    )
                            }
                        }

                        // The ClickTracker values are set before the event and the jump, so both
                        // see work_management and the business ref page id.
                        override fun onBuy() {
                            ClickTracker.setParentPageType(
                                "work_management"
                            )
                            ClickTracker.setRefPageId(
                                "work_sheet_share_design_purpose_confirm_business"
                            )
                            val map = HashMap<String, Any>()
                            map["forward_page_name"] = "work_management"
                            EventTracker
                                .track(
                                    "design_purpose_business_click",
                                    map
                                )

                            if (currentItem?.type == posterType) {
                                jumpProvider.openPageWithJsonTail(
                                    requireContext(),
                                    true,
                                    "",
                                    null,
                                    currentItem!!.workId
                                )
                            } else {
                                jumpProvider.openPageWithJsonTail(
                                    requireContext(),
                                    false,
                                    "",
                                    null,
                                    currentItem!!.workId
                                )
                            }
                            sharePreventDialog?.dismissAllowingStateLoss()
                        }

                        override fun onAsk() {
                            WorkSharePreventAskDialog.newInstance()
                                ?.show(childFragmentManager, "")
                        }

                    })
                    // The dialog is shown on childFragmentManager, so it belongs to this fragment
                    // rather than to the activity.
                    sharePreventDialog?.show(childFragmentManager, "WorkSettingDialog")
                    val map = HashMap<String, Any>()
                    map["forward_page_name"] = "work_management"
                    EventTracker
                        .track(
                            "design_purpose_confirm_show",
                            map
                        )
                }
            }
        } else {
            // h5
            // 占用了分享/h5新建，直接进入
            if (currentItem?.type == makaType) {
                // Maka work on version "7": either sharing permission opens the setting page with
                // from=web_editor; with neither, the h5 payment popup opens instead.
                if (currentItem!!.editorVersion.equals("7")) {
                    if (isSharing.length > 0 || h5WorkSharing.length > 0) {
                        RouterManager.getInstance().build("/project/settingActivity")
                            .with(Bundle().apply {
                                putParcelable(dataKey, currentItem)
                                putBoolean(fromSettingKey, true)
                                putString("title", "分享作品")
                            })
                            .withString("from", "web_editor")
                            .navigation()
                    } else {
                        val activity = requireActivity()
                        var domain = ServerConfig.getInstance().storeHost()
                        jumpProvider.storeValue(
                            activity, "${domain}mk-web-store-v7/mobile/paymentpopup?works_id=${currentItem!!.workId}&works_type=h5&isVideo=0&is_full_screen=1&isStatusBarHidden=1&parent_page_type=${ClickTracker.getParentPageType()}" +
                                    "&ref_page_id=${ClickTracker.getRefPageId()}"
                        )
                    }
                } else {
                    // Older maka work without any sharing permission: the setting page opens only
                    // from the callback lambda, that is, only if the save-and-purchase check
                    // invokes it.
                    if (isSharing.length <= 0 && h5WorkSharing.length <= 0) {
                        editorSaveProvider.saveAndCheckPurchasesByKey(
                            requireActivity(),
                            currentItem!!.workId,
                            currentItem?.type,
                            "",
                            currentItem!!.editorVersion,
                            null
                        ) {
                            RouterManager.getInstance().build("/project/settingActivity")
                                .with(Bundle().apply {
                                    putParcelable(dataKey, currentItem!!)
                                    putBoolean(fromSettingKey, true)
                                    putString("title", "分享作品")
                                })
                                .withString("from", "")
                                .navigation()
                        }
                    } else {
                        RouterManager.getInstance().build("/project/settingActivity")
                            .with(Bundle().apply {
                                putParcelable(dataKey, currentItem)
                                putBoolean(fromSettingKey, true)
                                putString("title", "分享作品")
                            })
                            .withString("from", "")
                            .navigation()
                    }
                }
            } else {
                // Types other than poster and maka, such as video, open the setting page directly
                // with no permission check.
                RouterManager.getInstance().build("/project/settingActivity")
                    .with(Bundle().apply {
                        putParcelable(dataKey, currentItem!!)
                        putBoolean(fromSettingKey, true)
                        putString("title", "分享作品")
                    })
                    .withString("from", "").navigation()

            }
        }
    }

    // Internal entry point for other classes; it forwards to the private shareWork.
    internal fun handleWorkItem(item: Any, position: Int, useSecondRouter: Boolean) = shareWork(item, position, useSecondRouter)

    // Handles share for a tapped row: items that are not MyProjectModel are ignored; otherwise it
    // records currentItem and position, stamps pay_map from the item, and branches like
    // openWorkSettings. It differs in four places: version-7 posters also get is_buy, version-7
    // maka gets routerIndex, and the purchase check for older maka and for other types also
    // depends on the logo flag and the user's VIP list.
    private fun shareWork(item: Any, position: Int, useSecondRouter: Boolean = false) {
        if (item is MyProjectModel) {
            currentItem = item
            this.position = position
            activity?.let {
                val intent = it.intent
                val extra = intent?.getSerializableExtra("pay_map")
                val payMap: HashMap<String, Any?> = if (extra is HashMap<*, *>) {
                    extra as HashMap<String, Any?>
                } else {
                    HashMap()
                }
                payMap.put("ref_page_type", "mywork_page")
                payMap.put("ref_object_type", "mywork_tosharedownload_btn")
                payMap.put("specs", item.spec.toString())
                payMap.put("order_template_id", item.templateId)
                it.intent?.putExtra("pay_map", payMap)
            }

            val isSharing = currentItem!!.permissions!!["h5WenzhangH5WorkSharing"] as? String ?: ""
            val h5WorkSharing = currentItem!!.permissions!!["tiantianhuodongSharing"] as? String ?: ""
            val isRemoveWatermarks = currentItem!!.permissions!!["removeWatermarks"] as? String ?: ""

            if (item.type == posterType) {
                if (isRemoveWatermarks.length > 0) {
                    GlobalValue.setFromWorkShare(true)
                    if (currentItem!!.editorVersion.equals("7")) {
                        GlobalValue.setFromWorkShare(true)
                        RouterManager.getInstance().build("/project/posterSettingActivityNew")
                            .with(Bundle().apply {
                                putParcelable(dataKey, currentItem)
                                putBoolean(fromSettingKey, true)
                                putString("title", "分享作品")
                                // This branch runs only when isRemoveWatermarks is non-empty, so
                                // the third condition is false and is_buy is always true here.
                                putBoolean(
                                    "is_buy",
                                    if (!currentItem!!.isHideLogo && !DefaultUserRepo.getInstance().userVips.isNotEmpty() && isRemoveWatermarks.length <= 0) false else true
                                )
                            })
                            .withString("from", "from")
                            .navigation()
                    } else {
                        RouterManager.getInstance().build("/project/posterSettingActivity")
                            .with(Bundle().apply {
                                putParcelable(dataKey, currentItem)
                                putBoolean(fromSettingKey, true)
                                putString("title", "分享作品")
                            })
                            .withString("from", "from")
                            .navigation()
                    }
                } else {
                    if (currentItem!!.editorVersion.equals("7")) {
                        jumpProvider.storeValue(
                            requireActivity(),
                            "${ServerConfig.getInstance().storeHost()}mk-web-store-v7/mobile/paymentpopup?works_id=${item.workId}&works_type=poster&isVideo=0&is_full_screen=1&isStatusBarHidden=1&parent_page_type=${ClickTracker.getParentPageType()}" +
                                    "&ref_page_id=${ClickTracker.getRefPageId()}"
                        )
                    } else {
                        // Older poster without the watermark permission: same three-way dialog as
                        // in openWorkSettings, but its free path always opens the old poster
                        // setting page.
                        sharePreventDialog = WorkSharePreventDialog.create()
                        sharePreventDialog?.setListener(object : WorkSharePreventDialog.ActionListener {
                            override fun onFree() {
                                sharePreventDialog?.dismissAllowingStateLoss()
                                GlobalValue.setFromWorkShare(true)
                                RouterManager.getInstance().build("/project/posterSettingActivity")
                                    .with(Bundle().apply {
                                        putParcelable(dataKey, currentItem)
                                        putBoolean(fromSettingKey, true)
                                        putString("title", "分享作品")
                                    })
                                    .withString("from", "from")
                                    .navigation()
                                val map = HashMap<String, Any>()
                                map["forward_page_name"] = "work_management"
                                EventTracker.track("design_purpose_personal_click", map)
                            }

                            override fun onBuy() {
                                ClickTracker.setParentPageType("work_management")
                                ClickTracker.setRefPageId("work_sheet_share_design_purpose_confirm_business")
                                val map = HashMap<String, Any>()
                                map["forward_page_name"] = "work_management"
                                EventTracker.track("design_purpose_business_click", map)
                                if (currentItem?.type == posterType) {
                                    jumpProvider.openPageWithJsonTail(requireContext(), true, "", null, currentItem!!.workId)
                                } else {
                                    jumpProvider.openPageWithJsonTail(requireContext(), false, "", null, currentItem!!.workId)
                                }
                                sharePreventDialog?.dismissAllowingStateLoss()
                            }

                            override fun onAsk() {
                                WorkSharePreventAskDialog.newInstance()
                                    ?.show(childFragmentManager, "")
                            }
                        })
                        sharePreventDialog?.show(childFragmentManager, "WorkSettingDialog")
                        val map = HashMap<String, Any>()
                        map["forward_page_name"] = "work_management"
                        EventTracker.track("design_purpose_confirm_show", map)
                    }
                }
            } else {
                if (currentItem?.type == makaType) {
                    if (currentItem!!.editorVersion.equals("7")) {
                        // Version-"7" maka with neither sharing permission goes to the h5 payment
                        // popup; otherwise it opens the setting page with from=web_editor.
                        if (isSharing.length <= 0 && h5WorkSharing.length <= 0) {
                            jumpProvider.storeValue(
                                requireActivity(),
                                "${ServerConfig.getInstance().storeHost()}mk-web-store-v7/mobile/paymentpopup?works_id=${item.workId}&works_type=h5&isVideo=0&is_full_screen=1&isStatusBarHidden=1&parent_page_type=${ClickTracker.getParentPageType()}" +
                                        "&ref_page_id=${ClickTracker.getRefPageId()}"
                            )
                        } else {
                            RouterManager.getInstance().build("/project/settingActivity")
                                .with(Bundle().apply {
                                    putParcelable(dataKey, item)
                                    putBoolean(fromSettingKey, true)
                                    putString("title", "分享作品")
                                    // Tells the setting page which route index to use: 1 when the
                                    // caller passed useSecondRouter, otherwise 0.
                                    putInt("routerIndex", if (useSecondRouter) 1 else 0)
                                })
                                .withString("from", "web_editor")
                                .navigation()
                        }
                    } else {
                        // The purchase check runs only when all four conditions hold: the logo is
                        // not hidden, the user's VIP list is empty, and both sharing permissions
                        // are empty. For example, a user with one VIP entry skips straight to the
                        // setting page.
                        if (!currentItem!!.isHideLogo && !DefaultUserRepo.getInstance().userVips.isNotEmpty()
                            && isSharing.length <= 0 && h5WorkSharing.length <= 0
                        ) {
                            // Resolves the provider again at call time rather than using the
                            // editorSaveProvider field; the cast rules are the same.
                            val provider = RouterManager.getInstance().build("/provider/editorSave")
                                .navigation() as IEditorSavePresenterProvider
                            provider.saveAndCheckPurchasesByKey(
                                requireActivity(),
                                item.workId,
                                item.type,
                                "",
                                currentItem!!.editorVersion,
                                null
                            ) {
                                RouterManager.getInstance().build("/project/settingActivity")
                                    .with(Bundle().apply {
                                        putParcelable(dataKey, item)
                                        putBoolean(fromSettingKey, true)
                                        putString("title", "分享作品")
                                    })
                                    .withString("from", "")
                                    .navigation()
                            }
                        } else {
                            RouterManager.getInstance().build("/project/settingActivity")
                                .with(Bundle().apply {
                                    putParcelable(dataKey, item)
                                    putBoolean(fromSettingKey, true)
                                    putString("title", "分享作品")
                                })
                                .withString("from", "")
                                .navigation()
                        }
                    }
                } else {
                    // Other types: the save-and-purchase check runs unless the logo is hidden or
                    // the user has a VIP entry; only the callback path passes from=web_editor.
                    if (!currentItem!!.isHideLogo && !DefaultUserRepo.getInstance().userVips.isNotEmpty()) {
                        editorSaveProvider.saveAndCheckPurchasesByKey(
                            requireActivity(),
                            item.workId,
                            item.type,
                            "",
                            currentItem!!.editorVersion,
                            null
                        ) {
                            RouterManager.getInstance().build("/project/settingActivity")
                                .with(Bundle().apply {
                                    putParcelable(dataKey, item)
                                    putBoolean(fromSettingKey, true)
                                    putString("title", "分享作品")
                                })
                                .withString("from", "web_editor")
                                .navigation()
                        }
                    } else {
                        RouterManager.getInstance().build("/project/settingActivity")
                            .with(Bundle().apply {
                                putParcelable(dataKey, item)
                                putBoolean(fromSettingKey, true)
                                putString("title", "分享作品")
                            })
                            .withString("from", "")
                            .navigation()
                    }
                }
            }
        }
    }

    private var activited = false
    // Shows the spinner and asks for the first page. The spinner is cleared by onRefreshDone, and
    // by onFirstPageLoaded when data arrives. category must already be set by onCreate.
    internal fun refresh() {
        srl_works.isRefreshing = true
        presenter.refreshWorks(
            category.id == 0,
            categoryId, worksKeywords
        )
    }


    // Opens the editor for a work. A "danye" work goes through jumpProvider.saveUserId and
    // returns. For other works a category membership check runs, but both of its branches act the
    // same way, so the result depends only on isEditable: non-editable works get
    // CannotEditDialogFragment, and editable ones close the dialog and open the project.
    internal fun openEditor(model: MyProjectModel) {


        if (model.type == "danye") {
            settingDialog?.dismissAllowingStateLoss()
            jumpProvider.saveUserId(requireContext(), model.workId)
            return
        }
        // 1. 检查模型是否存在于分类中
        var exist = false
        // A null or empty category list leaves exist false.
        if (categories.isNullOrEmpty()) {
        } else {
            for (category in categories!!) {
                // Category ids are Ints and store_category_id is compared as a String, so the id
                // is converted with toString before the equality test.
                if (category.id.toString() == model.store_category_id) {
                    exist = true
                    break
                }
            }
        }
        if (!exist) {
            // 提示不能编辑
            if (!model.isEditable) {
                val notSupportCopywriting = model.notSupportCopywriting
                val dialog = CannotEditDialogFragment.create(notSupportCopywriting)
                dialog.show(childFragmentManager, "CannotEditDialogFragment")
            } else {
                // 进入编辑页面
                settingDialog?.dismissAllowingStateLoss()
                jumpProvider.openProject(
                    requireActivity(),
                    model,
                    "work_preview",
                    "work_edit",
                    false,
                    false
                )
            }
        } else {
            // 2. 检查模型是否可编辑
            if (!model.isEditable) {
                val notSupportCopywriting = model.notSupportCopywriting
                val dialog = CannotEditDialogFragment.create(notSupportCopywriting)
                dialog.show(childFragmentManager, "CannotEditDialogFragment")
            } else {

                settingDialog?.dismissAllowingStateLoss()
                jumpProvider.openProject(
                    requireActivity(),
                    model,
                    "work_preview",
                    "work_edit",
                    false,
                    false
                )
            }
        }
    }

    // Packs the arguments under the keys that onCreate reads back; categories may be null and
    // keywords defaults to null.
    companion object {
        @JvmStatic
        fun newInstance(
            keywords: String? = null,
            category: Category,
            categories: Array<Category>?,
            fromSearch: Boolean = false
        ): WorksResultFragment {
            return WorksResultFragment().apply {
                arguments = Bundle().apply {
                    putString("arg_works_keywords_new", keywords)
                    putParcelable("category", category)
                    putParcelableArray("categories", categories)
                    putBoolean("fromSearch", fromSearch)
                }
            }
        }
    }

    // Wires pull-to-refresh and loads right away only when the host is WorksResultActivity or
    // WorksActivity. Other hosts wait for a visibility hint or the next onResume, both of which
    // need activityCreated, which is set last.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        srl_works.setOnRefreshListener {
            refresh()
        }

        logDebug("category id $categoryId")
        if (activity is WorksResultActivity || activity is WorksActivity) {
            refresh()
        }
        activityCreated = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ToastUtils.showShort("ssssssssssss")
    }

    // Reads the arguments, derives categoryId and builds both presenters. If the category argument
    // is missing, "?: return" leaves onCreate early, and category, jumpProvider and both
    // presenters stay uninitialized.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            category = it.getParcelable("category") ?: return
            val categoryArray = it.getParcelableArray("categories")
            if (categoryArray != null) {
                // Copies the Parcelable array into a typed Array<Category> one element at a time;
                // an element of another type throws ClassCastException.
                categories = Array(categoryArray.size) {
                    categoryArray[it] as Category
                }
            }
            worksKeywords = it.getString("arg_works_keywords_new")
            fromSearch = it.getBoolean("fromSearch")
        }

        // Example: category id 0 with categories of ids 0, 5 and 7 gives "5,7"; null categories
        // give ""; category id 5 gives "5".
        categoryId = if (category.id == 0) {
            categories?.filter { it.id != 0 }?.map { it.id }?.joinToString(",") ?: ""
        } else {
            category.id.toString()
        }

        jumpProvider = RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider


        // The list presenter is attached later in onViewCreated, while the work presenter is
        // attached here and stays attached across view recreation.
        presenter = WorksResultPresenter(RepositoryProvider.provideWorksRepository())
        workPresenter = WorkPresenter(RepositoryProvider.provideWorkRepository(), "")
        workPresenter.attach(this)
        // Lets the work presenter reload the list after an operation.
        workPresenter.setOnRefresh {
            // Refresh
            refresh()
        }


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.works_fragment_works_result, container, false)

    // Detaches only the list presenter; onViewCreated attaches it again when a new view is made.
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detach()
    }

    // Opens currentItem's data report URL through jumpProvider.showMessage, then closes the
    // dialog.
    override fun onDataClick() {
        jumpProvider.showMessage(requireContext(), currentItem!!.dataReportUrl)
        settingDialog?.dismissAllowingStateLoss()
    }

    // After the first onActivityCreated, every resume reloads the first page; the work presenter
    // is resumed each time as well.
    override fun onResume() {
        super.onResume()
        if (activityCreated) {
            refresh()
        }
        workPresenter.resume()

    }

    // presenter may be uninitialized when onCreate returned early, so it is attached only if it
    // exists; the list is built either way.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (::presenter.isInitialized) {
            presenter.attach(this)
        }
        initRecyclerView()
    }

    // Maps a numeric code to a type string, and codes not listed fall to poster. Example: 320
    // gives videoType, 3101 gives newVideoType, and 5 gives posterType.
    fun getTypeForCode(code: Int): String? {
        return when (code) {
            317, 318, 319 -> makaType
            320, 321, 322 -> videoType
            3000, 3001 -> newVideoType
            3004, 3005, 3006, 3100, 3101, 3102 -> newVideoType
            else -> posterType
        }
    }

    override fun onView() {
    }


    // Visibility hint from a pager; it refreshes on becoming visible, but only after
    // onActivityCreated so the refresh layout exists.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        logDebug("setUserVisibleHint $isVisibleToUser")
        if (isVisibleToUser && activityCreated) {
            refresh()
        }
    }

    override fun showDialog(cancelListener: DialogInterface.OnCancelListener?) {
    }

    override fun hideDialog() {
    }

    override fun onClose() {
    }

    // On success the dialog closes and the list reloads to show the new state; the failure
    // callback below closes the dialog without reloading.
    override fun onWorkOfflineSuccess() {
        ToastUtil.showToast(requireContext(), "作品下线成功")
        settingDialog?.dismissAllowingStateLoss()
        refresh()
    }

    override fun onWorkOfflineFailed() {
        ToastUtil.showToast(requireContext(), "作品下线失败")
        settingDialog?.dismissAllowingStateLoss()
    }

    override fun onWorkOnlineSuccess() {
        ToastUtil.showToast(requireContext(), "作品上线成功")
        settingDialog?.dismissAllowingStateLoss()
        refresh()
    }

    // Reports only success or failure; it does not close the dialog or reload.
    override fun onOperationResult(success: Boolean) {
        if (success) {
            ToastUtil.showToast(requireContext(), "操作成功")
        } else {
            ToastUtil.showToast(requireContext(), "操作失败")
        }
    }

    // Puts the footer into its failed state.
    override fun onLoadMoreFailed() {
        worksAdapter?.loadMoreFail()
    }

    // Puts the footer into its end state after the last page.
    override fun onLoadMoreEnd() {
        worksAdapter?.loadMoreEnd()
    }

    override fun onFolderSelected(folderId: String) {
    }

    override fun onListLoaded() {
    }



    // openWorkSettings reads currentItem with !!, so a work must have been chosen before this
    // callback.
    override fun onShare() {

        openWorkSettings()
        settingDialog?.dismissAllowingStateLoss()

    }

    // Throws if currentItem is null; openEditor closes the dialog itself on the edit path.
    override fun onEdit() {
        openEditor(currentItem!!)

    }

    override fun onDownload() {
        // Download opens the share/download flow, exactly as share does.
        openWorkSettings()
        settingDialog?.dismissAllowingStateLoss()
    }

    // Deletion runs through the work presenter; on success onDeleteSuccess shows a toast, closes
    // the dialog and reloads.
    override fun onDeleteConfirmed() {
        workPresenter.deleteWork(currentItem!!.workId)
    }

    override fun onDeleteSuccess() {
        ToastUtil.showToast(requireContext(), "删除成功")
        settingDialog?.dismissAllowingStateLoss()
        refresh()
    }

    override fun onSelectionChanged(selected: Boolean) {
    }

    override fun onNetworkError() {
    }

    override fun onLoadingChanged(loading: Boolean) {
    }

    override fun onFolderCreated() {
    }

    override fun onFolderRenamed() {
    }

    override fun onWorkMoved() {
    }


    override fun onAd() {
        // The ref page id depends on isWatermarkRemoved, and the inverted flag is the second
        // argument to openPageWithJsonTail.
        if (isWatermarkRemoved) {
            ClickTracker.setParentPageType("work_management")
            ClickTracker.setRefPageId(
                "work_sheet_remove_tail"
            )
        } else {
            ClickTracker.setParentPageType("work_management")
            ClickTracker.setRefPageId(
                "work_sheet_dewatermark"
            )
        }


        // Writes the remove-watermark tracking fields into pay_map, opens the page, then clears
        // the same map and stores it back, so the activity's pay_map is empty for the next flow.
        activity?.let {
            val intent = it.intent
            val extra = intent?.getSerializableExtra("pay_map")
            val payMap: HashMap<String, Any?> = if (extra is HashMap<*, *>) {
                extra as HashMap<String, Any?>
            } else {
                HashMap()
            }
            payMap.put("ref_page_type", "mywork_page")
            payMap.put("ref_object_type", "mywork_unlogo_btn")
            payMap.put("specs", currentItem?.let { item -> item.spec.toString() })
            payMap.put("order_template_id", currentItem?.templateId)
            it.intent?.putExtra("pay_map", payMap)
            jumpProvider.openPageWithJsonTail(
                it,
                !isWatermarkRemoved,
                "",
                null,
                currentItem!!.workId)
            it.intent?.putExtra("pay_map", payMap.apply { clear() })
        }


        settingDialog?.dismissAllowingStateLoss()
    }

    // A copy adds a work, so the list is reloaded after the toast.
    override fun onCopySuccess() {
        ToastUtil.showToast(requireContext(), "复制成功")
        settingDialog?.dismissAllowingStateLoss()
        refresh()
    }

    // Transfers currentItem through the work presenter; no result callback here handles it.
    override fun onTeam() {
        workPresenter.transferToTeam(currentItem!!.workId)
    }

    override fun onListEmpty() {
    }

    // Stores folders and the total, then fills the adapter. When the total is 0 and the page has
    // no works, it clears the data, shows the empty view and returns before the spinner reset.
    // Otherwise folders come first and works follow: 2 folders and 3 works give 5 rows, with the
    // folders at rows 0 and 1.
    override fun onFirstPageLoaded(
        total: Int, folders: List<WorkFolder>,
        works: List<MyProjectModel>
    ) {
        this.folders = folders
        this.totalCount = total
        if (total == 0 && works.isEmpty()) {
            worksAdapter?.setNewData(null) // 确保清空数据
            updateEmptyView()
            return
        }
        val combined = mutableListOf<Any>().apply {
            addAll(folders)
            addAll(works)
        }
        worksAdapter?.setNewData(combined)
        srl_works.isRefreshing = false

    }

    // Appends the page in the same folders-then-works order and re-arms the footer for the next
    // load.
    override fun onMoreWorksLoaded(folders: List<WorkFolder>, works: List<MyProjectModel>) {
        worksAdapter?.addData(mutableListOf<Any>().apply {
            addAll(folders)
            addAll(works)
        })
        worksAdapter?.loadMoreComplete()

    }

    // A work opens the work page with the model, the categories and the given folders; a folder
    // opens FolderActivity. Without a context, because the fragment is detached, the folder tap
    // does nothing.
    override fun onItemOpened(folders: List<WorkFolder>, item: Any) {
        if (item is MyProjectModel) {
            RouterManager.getInstance().build("/work/workActivity")
                .with(Bundle().apply {
                    putParcelable("bundle_project_model", item) // 传递 MyProjectModel
                    putParcelableArray("bundle_categories", categories) // 传递分类列表
                    putParcelableArrayList("bundle_folders", ArrayList(folders)) // 传递 WorkFolder 列表
                })
                .navigation()
        } else if (item is WorkFolder) {
            val context = context ?: return
            FolderActivity.start(context, item, folders)
        }
    }

    override fun showToast(showText: String, enableLogo: Boolean) {

    }

    override fun onOnlineChanged(online: Boolean) {

    }

    // Reload request from a collaborator; it goes through the same refresh as pull-to-refresh.
    override fun onRefresh() {
        refresh()
    }

    override fun onRetry() {
    }

    // Clears the spinner that refresh turned on.
    override fun onRefreshDone() {
        srl_works.isRefreshing = false
    }

    // Puts currentItem online through the work presenter; success reaches onWorkOnlineSuccess.
    override fun onOnline() {
        workPresenter.onlineWork(currentItem!!.workId)
    }

    // Takes currentItem offline; the result arrives in onWorkOfflineSuccess or
    // onWorkOfflineFailed.
    override fun onOffline() {
        workPresenter.offlineWork(currentItem!!.workId)
    }

    // Starts an activity for result through jumpProvider, handing it currentItem under the "model"
    // key with a fixed request code.
    override fun onPublish() {
        jumpProvider.startActivityForResult(
            requireActivity(),
            Bundle().apply {
                putParcelable("model", currentItem)
            },
            2385936
        )
    }

    // Forwards the page index to pageListener; nothing happens when no listener is set.
    override fun onPageChanged(item: Int) {
        pageListener?.onPageChanged(item)
    }

    // 提供设置监听器的方法
    fun setPageListener(listener: PageListener) {
        this.pageListener = listener
    }

    override fun onDialogDismissed() {

    }

    /**
     * 页面变化的回调接口
     */
    interface PageListener {
        /**
         * Receives the index passed to onPageChanged.
         */
        fun onPageChanged(currentPosition: Int)
    }

    override fun onOpenUrl(url: String) {
        jumpProvider.showMessage(requireContext(), url)
    }

    // The status comes from CampaignStatusResolver: 1 and 2 both open PremoteInfoActivity with the
    // item under "data", 0 opens the promotion URL built from the item's uid and workId, and any
    // other value does nothing.
    fun onItemClick(item: MyProjectModel) {
        var status = 0
        status = FoldersAndWorksResultNewAdapter.CampaignStatusResolver.resolve(item)
        when (status) {
            1 -> {
                // 跳转到活动信息详情页
                val intent = Intent()
                intent.setClass(requireActivity(), PremoteInfoActivity::class.java)
                intent.putExtra("data", item)
                startActivity(intent)
            }

            2 -> {
                // 跳转到活动信息详情页
                val intent = Intent()
                intent.setClass(requireActivity(), PremoteInfoActivity::class.java)
                intent.putExtra("data", item)
                startActivity(intent)
            }

            0 -> {
                jumpProvider.storeValue(
                    requireActivity(), "${ServerConfig.getInstance().storeHost()}mk-store-7/promotion?uid=${item.uid}&from=app" + "&works_id=${item.workId}"
                )

            }
        }

    }

    // Copies currentItem through the work presenter; success reaches onCopySuccess, which reloads
    // the list.
    override fun onCopy() {
        workPresenter.copyWork(currentItem!!.workId)
    }

    private fun openTemplate(model: MyProjectModel, position: Int) {
        val map = HashMap<String, Any>()
        map["floor_id"] = ""
        map["floor_name"] = ""
        map["floor_operator"] = ""
        map["floor_order"] = "${position + 1}"
        map["forward_module"] = "收藏的模板"
        map["forward_page_name"] = "工作台-我的模板"
        map["forward_page_type"] = "workspace_templates"
        map["work_id"] = model.workId

        EventTracker
                .track(
                        "template_click",
                        map
                )
        HomeTracker.setForwardPageName("工作台-我的模板")
        HomeTracker.setForwardPageType("workspace_templates")
        HomeTracker.setCategoryName("自创模板")
        RouterManager.getInstance().build("/work/workActivity")
                .with(Bundle().apply {
                    putParcelable("bundle_project_model", model) // 传递 MyProjectModel
                    putParcelableArray("bundle_categories", categories) // 传递分类列表
                    putParcelableArrayList("bundle_folders", ArrayList(folders)) // 传递 WorkFolder 列表
                })
                .navigation()
    }


}
