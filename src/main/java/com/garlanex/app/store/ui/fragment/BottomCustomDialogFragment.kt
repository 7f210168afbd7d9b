/*
 * Shows a bottom-sheet list of preference options. The list comes from a PreferenceData passed in
 * the arguments under "data", or, if none is passed, is fetched through the view model. The view
 * model's obserListData LiveData is the shared state: the click handler rewrites its ifSelect
 * flags, the observer copies each value into the adapter, and notifySelection reads it back.
 * Tapping an option makes it the only selected top-level item and, if it has children, opens
 * BottomCustomGridDialogFragment with the same data and callback. On every dismiss, the selected
 * ids are reported as a comma-joined string together with closedByUser.
 */
package com.garlanex.app.store.ui.fragment

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.common.base.LogIdProvider.InstanceIdHelper
import com.common.base.MakaLogManagerNew
import com.common.base.RefTracker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.garlanex.app.R
import com.garlanex.app.databinding.FragmentBottomCustomDialogBinding
import com.garlanex.app.store.model.CustomDialogViewModel
import com.garlanex.app.store.ui.adapter.PerferenceListAdapter
import com.garlanex.store.bean.PreferenceData

class BottomCustomDialogFragment : BaseBottomDialogFragment<FragmentBottomCustomDialogBinding>() {
    /**
     * Scoped to this fragment and built by CustomDialogViewModelFactory; its obserListData holds
     * the list for the sheet's whole lifetime.
     */
    private val viewModel by viewModels<CustomDialogViewModel> { CustomDialogViewModel.CustomDialogViewModelFactory()}

    // 回调接口
    var selectionCallback: ((String,Boolean) -> Unit)? =null

    // 随 selectionCallback 一起回传的标记
    var closedByUser = false

    /**
     * Builds an ordered page-view event for role_choice_page and sends it through
     * MakaLogManagerNew. Referrer page, object and instance ids come from RefTracker, fresh page
     * and event instance ids come from InstanceIdHelper, and page_id stays empty.
     */
    private fun logPageView() {
        val logMap: MutableMap<String, String> = LinkedHashMap()
        logMap["event_type"] = "page_view"
        logMap["page_type"] = "role_choice_page"
        logMap["page_id"] = ""
        logMap["ref_page_type"] = RefTracker.getPageType()
        logMap["ref_page_id"] = RefTracker.getPageId()
        logMap["ref_object_type"] = RefTracker.getRefObjectType()
        logMap["ref_object_id"] = RefTracker.getRefObjectId()
        logMap["page_inst_id"] = InstanceIdHelper.getInstance().getPageInstId("role_choice_page")
        logMap["pageview_event_id"] = InstanceIdHelper.getInstance().getEventInstId("pageview")
        logMap["ref_page_inst_id"] = RefTracker.getRefPageInstId()
        logMap["ref_object_inst_id"] = RefTracker.getRefObjectInstId()
        logMap["ref_event_id"] = RefTracker.getRefEventId()

        MakaLogManagerNew.logNew(logMap)
    }

    companion object {
        // 工厂
        @JvmStatic
        fun newInstance(bundle: Bundle? = null): BottomCustomDialogFragment {
            // A null bundle becomes an empty one, so onViewCreated finds no "data" and falls back
            // to fetching.
            val data = bundle ?: Bundle()
            return BottomCustomDialogFragment().also {
                it.arguments = data
            }
        }

        /** What the grid dialog's "last step" calls: factory.create(bundle) is newInstance(bundle). */
        val factory = Factory
    }

    object Factory {
        fun create(bundle: Bundle? = null): BottomCustomDialogFragment = newInstance(bundle)
    }

    // 通知选择回调
    fun notifySelection() {
        // Nothing is reported while the LiveData has no value yet.
        viewModel.obserListData.value?.let {
            val ls = it.data?.list ?: arrayListOf()
            // Only the first top-level item with ifSelect == 1 is reported, and the loop breaks
            // after it. Example: item 3 selected, its child 7 selected with grandchild 12
            // selected, and child 8 unselected, gives "3,7,12".
            for (p in ls) {
                if (p.ifSelect == 1) {
                    val sb = StringBuilder("${p.preferenceId}")
                    if (p.children.isNullOrEmpty()) {
                        // Selecting an item without children sets closedByUser to true before the
                        // callback; nothing here sets it back to false.
                        closedByUser = true
                    } else {
                        p.children?.forEach { pp ->
                            if (pp.ifSelect == 1) {
                                sb.append(",${pp.preferenceId}")
                                pp.children?.forEach { ppp ->
                                    if (ppp.ifSelect == 1) {
                                        sb.append(",${ppp.preferenceId}")
                                    }
                                }
                            }
                        }
                    }
                    selectionCallback?.invoke(sb.toString(),closedByUser)
                    break
                }
            }
        }
    }

    /**
     * Reporting runs before super.onDismiss, so the callback fires on every dismissal path: the
     * close button, an item click, or any other.
     */
    override fun onDismiss(dialog: DialogInterface) {
        notifySelection()
        super.onDismiss(dialog)
    }

    override fun getLayoutId(): Int = R.layout.fragment_bottom_custom_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.viewModel = viewModel
        // Optional preloaded data; if it is absent, getPreferenceSelect fetches it below.
        val preData = arguments?.getParcelable<PreferenceData>("data")
        // Looks up the Material sheet container by design_bottom_sheet and forces it fully
        // expanded with isHideable false, so it cannot be dragged to hidden.
        dialog?.findViewById<View>(R.id.design_bottom_sheet)?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.isHideable = false
            behavior.addBottomSheetCallback(EmptyBottomSheetCallback())
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        logPageView()
        // Setting closedByUser before dismissing makes onDismiss report true for the close button.
        binding?.closeImage?.setOnClickListener {
            closedByUser = true
            dismissAllowingStateLoss()
        }
        // 加载背景图
        Glide.with(requireActivity()).asBitmap().load(R.drawable.dialog_custom_background)
            .into(object : SimpleTarget<Bitmap>() {
                // Puts the loaded bitmap on backgroundImage; any exception while setting it is
                // printed and ignored.
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    val width = resource.width
                    val height = resource.height
                    val viewHeight = height * 55 / 200
                    try {
                        binding?.backgroundImage?.setImageBitmap(resource)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

        // 数据列表
        binding?.listView?.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        val adapter = PerferenceListAdapter(requireContext())
        // 列表适配器
        adapter.clickListener = { _, data ->
            var toInvokeGridDialog = false
            viewModel.obserListData.let {
                val origin = it.value
                if (origin != null) {
                    val ls = origin.data?.list ?: arrayListOf()
                    for (p in ls) {
                        // The click mutates the current value in place: the item whose
                        // preferenceId matches gets ifSelect 1, and every other top-level item
                        // gets 0.
                        p.ifSelect = if (p.preferenceId == data.preferenceId) 1 else 0
                        if (p.ifSelect == 1) {
                            if (!p.children.isNullOrEmpty()) {
                                toInvokeGridDialog = true
                            }
                        }
                    }
                    // postValue re-delivers the same object so the observer redraws. The dismiss
                    // that follows the click then runs notifySelection with the new selection,
                    // even when the grid dialog is also opened.
                    it.postValue(origin)
                }
            }
            if (toInvokeGridDialog) {
                // The grid dialog gets the mutated data and the shared callback. It is shown on
                // the activity's fragment manager, not this fragment's, so it outlives this sheet,
                // which dismisses right after.
                BottomCustomGridDialogFragment.newInstance(Bundle().also {
                    it.putParcelable("data", viewModel.obserListData.value)
                }).also { fr ->
                    fr.selectionCallback = selectionCallback
                }.show(requireActivity().supportFragmentManager, "BottomCustomGridDialogFragment")
            }
            dismissAllowingStateLoss()
        }
        binding?.listView?.adapter = adapter
        // The observer is bound to the fragment's lifecycle (this), not the view's.
        viewModel.obserListData.observe(this, PreferenceDataObserver(adapter))
        // When nothing was passed this posts null, leaving the list empty until
        // getPreferenceSelect fills obserListData.
        viewModel.obserListData.postValue(preData)

        if (null == preData) {
            viewModel.getPreferenceSelect()
        }
    }

    // 获取选中的选项（含父级递归）
    fun invokeWithFirstSelection(data: PreferenceData, block: (String) -> Unit) {
        // Same traversal as notifySelection, but it only hands the id path to block and touches
        // neither closedByUser nor selectionCallback. block is not called when no top-level item
        // is selected.
        val ls = data.data?.list ?: arrayListOf()
        for (p in ls) {
            if (p.ifSelect == 1) {
                // 选中了父级
                val sb = StringBuilder("${p.preferenceId}")
                // 如果是多级，还要继续
                if (!p.children.isNullOrEmpty()) {
                    p.children?.forEach { pp ->
                        if (pp.ifSelect == 1) { // 符合要求的第二级
                            sb.append(",${pp.preferenceId}")
                            pp.children?.forEach { ppp ->
                                if (ppp.ifSelect == 1) {
                                    sb.append(",${ppp.preferenceId}")
                                }
                            }
                        }
                    }
                }
                block(sb.toString())
                break
            }
        }
    }

    // 推荐数据观察器
    private class PreferenceDataObserver(private val adapter: PerferenceListAdapter) :
        Observer<PreferenceData?> {
        /**
         * Replaces the adapter's data wholesale, null included, and redraws every row.
         */
        override fun onChanged(value: PreferenceData?) {
            adapter.preferenceData = value
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * BottomSheetCallback requires both handlers; both ignore their events.
     */
    private class EmptyBottomSheetCallback: BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // do nothing
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }
}
