/*
 * Shows a bottom sheet for picking the second and third levels of preferences under the top-level
 * item already marked selected in the PreferenceData passed in the arguments under "data". The
 * data is posted into the view model's obserListData, and PreferenceObserver hands the selected
 * parent's children to the list adapter. Each row tap goes through toggleChildSelection, which
 * flips ifSelect flags in that same object tree and posts it again so the list redraws. On any
 * dismissal, notifySelection joins the selected ids and passes them, with the confirmed flag, to
 * selectionCallback. The back button instead clears the sub-selections and reopens
 * BottomCustomDialogFragment with the same data and callback.
 */
package com.garlanex.app.store.ui.fragment

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.common.base.LogIdProvider
import com.common.base.MakaLogManagerNew
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.garlanex.app.R
import com.garlanex.app.databinding.FragmentCustomGridBinding
import com.garlanex.app.store.model.CustomDialogViewModel
import com.garlanex.app.store.ui.adapter.PerferenceRvListAdapter
import com.garlanex.store.bean.PreferenceData
import com.garlanex.store.bean.PreferenceListData

class BottomCustomGridDialogFragment : BaseBottomDialogFragment<FragmentCustomGridBinding>() {

    /**
     * Receives a comma-joined id string and the confirmed flag from notifySelection, which runs on
     * every dismissal; the back button copies it into the previous-step dialog.
     */
    @JvmField var selectionCallback: ((selectedIds: String,confirmed:Boolean) -> Unit)? = null
    /**
     * Set to true by the close and confirm buttons before dismissing, so it stays false if the
     * dialog is dismissed any other way.
     */
    private var confirmed:Boolean = false
    private val viewModel by viewModels<CustomDialogViewModel> {
        CustomDialogViewModel.CustomDialogViewModelFactory()
    }

    /**
     * Keeps -1 / "-1" unless onViewCreated finds a selected parent with children; both values go
     * into the tracking events.
     */
    private var parentPreferenceId = -1
    private var parentInstId = "-1"

    // 角色确认按钮埋点ID
    private val confirmBtnInstId = LogIdProvider.getInstance().getObjectInstId("role_confirm_btn")
    /**
     * Both tracking ids are fetched once, when the fragment is constructed, and are reused by the
     * show and click events.
     */
    private val confirmEventId = LogIdProvider.getInstance().getEventId("role_confirm_btn")

    override fun getLayoutId(): Int = R.layout.fragment_custom_grid

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle? = null): BottomCustomGridDialogFragment =
            BottomCustomGridDialogFragment().apply {
                // A null argument becomes an empty Bundle, so onViewCreated reads "data" as null
                // and shows an empty list instead of failing.
                arguments = args ?: Bundle()
            }
    }

    /**
     * Reads parentPreferenceId and parentInstId when it is called, so it has to run after
     * onViewCreated has resolved them from the arguments.
     */
    private fun trackConfirmShow() {
        MakaLogManagerNew.logNew(
            LinkedHashMap<String, String>().apply {
                put("event_type", "show")
                put("page_type",  "role_choice_page")
                put("page_id", "")
                put("page_inst_id", LogIdProvider.getInstance().getPageInstId("role_choice_page"))
                put("parent_type", "role_choice_btn")
                put("parent_id", parentPreferenceId.toString())
                put("parent_inst_id", parentInstId)
                put("object_type", "role_confirm_btn")
                put("object_id", "")
                put("object_inst_id", confirmBtnInstId)
                put("event_id", confirmEventId)
                put("object_order", "0")
            }
        )
    }

    /**
     * Sends the same fields as trackConfirmShow; only event_type differs.
     */
    private fun trackConfirmClick() {
        MakaLogManagerNew.logNew(
            LinkedHashMap<String, String>().apply {
                put("event_type", "click")
                put("page_type", "role_choice_page")
                put("page_id", "")
                put("page_inst_id", LogIdProvider.getInstance().getPageInstId("role_choice_page"))
                put("parent_type", "role_choice_btn")
                put("parent_id", parentPreferenceId.toString())
                put("parent_inst_id", parentInstId)
                put("object_type", "role_confirm_btn")
                put("object_id", "")
                put("object_inst_id", confirmBtnInstId)
                put("event_id", confirmEventId)
                put("object_order", "0")
            }
        )
    }


    fun setConfirmed(value:Boolean){
        confirmed = value
    }
    fun isConfirmed():Boolean = confirmed

    /**
     * Only the first selected parent that has children is reported. For example, parent 5 selected
     * with child 7 selected (grandchildren 9 selected, 10 not) and child 8 not selected gives
     * "5,7,9". With no posted data or no such parent, the callback is not invoked.
     */
    fun notifySelection() {

        val info = viewModel.obserListData.value ?: return
        val parentList = info.data?.list ?: arrayListOf()

        parentList.forEach { parent ->
            if (parent.ifSelect == 1) {
                val idBuilder = java.lang.StringBuilder()
                idBuilder.append(parent.preferenceId.toString())

                // A selected parent without children only sets confirmed and moves on to the next
                // parent, so no callback is sent for it.
                if( parent.children.isNullOrEmpty() ){
                    confirmed = true
                    return@forEach
                }

                parent.children?.forEach { child ->
                    if (child.ifSelect == 1) {
                        idBuilder.append(",${child.preferenceId}")
                        child.children?.forEach { grandChild ->
                            if (grandChild.ifSelect == 1) {
                                idBuilder.append(",${grandChild.preferenceId}")
                            }
                        }
                    }
                }
                // The return ends the whole method, so any later selected parents are ignored.
                selectionCallback?.invoke(idBuilder.toString(),confirmed)
                return
            }
        }
    }

    fun getSelectionCallback(): ((String, Boolean) -> Unit)? {
        return selectionCallback
    }

    fun setSelectionCallback(callback: ((selectedIds: String,Boolean) -> Unit)?) {
        selectionCallback = callback
    }

    /**
     * Runs before super so the selection tree is read while the fragment still holds its view
     * model.
     */
    override fun onDismiss(dialog: DialogInterface) {
        notifySelection() // Notify the callback when the dialog is dismissed
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 获取传入的数据

        val data:PreferenceData? = arguments?.getParcelable("data")

        // Looks for selected parents with children. forEach does not stop, so if several match,
        // the last one supplies the tracking ids.
        val parentList = data?.data?.list ?: arrayListOf()
        parentList.forEach { parent ->
            if (parent.ifSelect == 1) {
                if( !parent.children.isNullOrEmpty() ){
                    parentPreferenceId = parent.preferenceId
                    parentInstId = parent.object_inst_id ?: "-1"
                }
            }
        }




        // 设置 ViewModel
        binding?.dialogViewModel = viewModel

        // 底部弹出框：禁止隐藏并展开
        dialog?.findViewById<View>(R.id.design_bottom_sheet)
            ?.let { bottomSheet ->
                BottomSheetBehavior.from(bottomSheet).apply {
                    // With hiding disabled and the state forced to expanded, the sheet cannot be
                    // dragged away and opens at full height.
                    isHideable = false // 完全禁止隐藏
                    addBottomSheetCallback(NoOpBottomSheetCallback()) // 空实现
                    state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        // 加载顶部背景图

        Glide.with(requireActivity())
            .asBitmap()
            .load(R.drawable.dialog_custom_background)
            .into(object:SimpleTarget<Bitmap>(){
                // Crops the top strip of the background at full width and sw_px_68 high. If the
                // bitmap is shorter than that, createBitmap throws, the exception is caught, and
                // ivBg stays empty. A detached fragment has no context, so it returns early.
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    val width = resource.width
                    var height = (context ?: return).resources.getDimensionPixelOffset(R.dimen.sw_px_68)
                    try {
                        val maskImage = Bitmap.createBitmap(resource, 0, 0, width, height)
                        binding?.ivBg?.setImageBitmap(maskImage)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })


        // 背景图设置
        binding?.ivBg2?.post {
            // Posting waits until ivBg2 is attached. binding is read again because the view may
            // have been destroyed in the meantime.
            binding?.ivBg2?.let { bg ->
                Glide.with(requireActivity())
                    .asBitmap()
                    .load(R.drawable.dialog_custom_background)
                    .into(bg)
            }
        }

        // 关闭按钮
        binding?.ivClose?.setOnClickListener {
            // Closing counts as confirming, so the callback fired from onDismiss receives true.
            setConfirmed(true)
            dismissAllowingStateLoss()
        }

        // 确认按钮 曝光
        trackConfirmShow()
        // 确认按钮 点击
        binding?.tvNextStep?.setOnClickListener {
            // The click is logged before the dismissal triggers the selection callback.
            trackConfirmClick()
            setConfirmed(true)
            dismissAllowingStateLoss()
        }


        // 上一步按钮
        binding?.tvLastStep?.setOnClickListener {
            // 清除当前选中项下的子项选中状态
            viewModel.obserListData.value?.data?.list?.let { list ->
                list.firstOrNull { it.ifSelect == 1 }?.let { itData ->
                    if( !itData.children.isNullOrEmpty() ){
                        // Clears the flags on the second and third levels under the first selected
                        // parent. The same mutated object is then passed to the previous dialog,
                        // so it reopens with no stale sub-selections.
                        itData.children?.forEach { children ->
                            children.ifSelect = 0
                            children.children?.forEach { subChildren ->
                                subChildren.ifSelect = 0
                            }
                        }
                    }
                }
            }

            // Dismissing this dialog still runs notifySelection, so the callback fires with only
            // the parent id left after the clearing above, and confirmed is left unchanged.
            BottomCustomDialogFragment.factory
                .create(
                    Bundle().apply {
                        putParcelable("data", viewModel.obserListData.value)
                    }
                ).also {
                    it.selectionCallback = getSelectionCallback()
                }
                .show(requireActivity().supportFragmentManager, "BottomCustomDialogFragment")
            dismissAllowingStateLoss()
        }


        // 初始化适配器
        binding?.rvTopList?.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        var adapter = PerferenceRvListAdapter(requireContext()).apply {
            parentPreferenceId = parentPreferenceId
            parentInstId = parentInstId
            // The first position indexes the selected parent's children, which are the adapter's
            // items; the data is the tapped third-level entry.
            itemClickListener = { parentPosition,childPosition,childData ->
                toggleChildSelection(parentPosition,childPosition,childData)
            }
        }
        binding?.rvTopList?.adapter = adapter
        // 监听数据变化
        viewModel.obserListData.observe(this, PreferenceObserver<PreferenceData?>(adapter))

        // Draws a sticky header: tvTopTitle copies the tv_top_title text of whichever row is at
        // the top of the list.
        binding?.rvTopList?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun onDrawOver(
                c: Canvas,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.onDrawOver(c, parent, state)
                if (parent.getAdapter() is PerferenceRvListAdapter) {
                    var firstVisiblePosition: Int = 0
                    try {
                        // Takes the adapter position of the first attached child; if there is no
                        // child or the cast fails, it falls back to 0.
                        firstVisiblePosition = (parent.getChildAt(0)?.layoutParams as RecyclerView.LayoutParams?)?.viewAdapterPosition ?: 0
                    } catch (t: Throwable) {
                    }
                    // 可见区域第一个完整的View的position
                    val fullVisiblePosition = (parent.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    val firstVisibleItem: RecyclerView.ViewHolder? = parent.findViewHolderForAdapterPosition(firstVisiblePosition)   // 获取第一个可见的 item
                    val fullVisibleItem: RecyclerView.ViewHolder? = parent.findViewHolderForAdapterPosition(fullVisiblePosition)     // 获取第一个完全可见的 item
                    if (firstVisibleItem is PerferenceRvListAdapter.ViewHolder ||
                        fullVisibleItem is PerferenceRvListAdapter.ViewHolder
                    ) {
                        // 显示小标题
                        binding?.tvTopSmallTitle?.visibility = View.VISIBLE

                        val firstTopTitle: TextView? = firstVisibleItem?.itemView?.findViewById<TextView>(R.id.tv_top_title)
                        val fullTopTitle: TextView? = fullVisibleItem?.itemView?.findViewById<TextView>(R.id.tv_top_title)


                        // If the first fully visible row's top is within sw_px_1 of the list top,
                        // its title is used; otherwise the partly visible row above it still owns
                        // the header. For example, a top of 0 picks the full row, and a top of 40
                        // keeps the first row's title.
                        binding?.tvTopTitle?.text = if (fullTopTitle == null)
                            firstTopTitle?.text
                        else if (fullVisibleItem!!.itemView.top <= requireActivity().resources.getDimensionPixelOffset(R.dimen.sw_px_1))
                            fullTopTitle.text
                        else
                            firstTopTitle?.text
                    }
                }
            }
        })


        // 如果传入的数据,直接显示,
        viewModel.obserListData.postValue(data)

        // Runs after the first layout pass. If tvLastStep's bottom is below the root's measured
        // height, the root is pinned to that height and the list is shrunk to fit. For example,
        // root 1200, button 120 and padding 40 give a list height of 1040, which keeps the button
        // on screen.
        binding?.rvTopList?.post {
            val listHeight =   binding?.rvTopList?.measuredHeight ?: 0
            val dialogHeight = (dialog?.window?.decorView?.measuredHeight ?: 0)
            binding?.tvLastStep?.top
            val marginBottom = (binding?.tvLastStep?.bottom ?: 0)
            val rootHeight = binding?.rootLayout?.measuredHeight ?: 0
            if( marginBottom > rootHeight ){
                binding?.rootLayout?.layoutParams?.height = rootHeight
                binding?.rvTopList?.layoutParams?.let {
                    it.height = rootHeight - (binding?.tvLastStep?.measuredHeight ?: 0) - (binding?.rootLayout?.paddingBottom ?: 0)
                }
                binding?.rvTopList?.requestLayout()
                binding?.rootLayout?.requestLayout()
            }
        }




    }


    /**
     * Flips the tapped third-level entry under the parent's child at parentPosition. That child is
     * then marked selected if any of its entries remain selected, so unticking the last one clears
     * it. get throws if parentPosition is outside the children list. Reposting the same object
     * makes the observer reload the adapter.
     */
    fun toggleChildSelection(parentPosition: Int, childPosition: Int, childData : PreferenceListData) {
        val info = viewModel.obserListData.value ?: return
        val parentList = info.data?.list ?: arrayListOf()
        var isSelected = false

        for (parent in parentList) {
            if (parent.ifSelect == 1) {
                if (!parent.children.isNullOrEmpty()) {
                    parent.children?.get(parentPosition)?.children?.forEach { child ->
                        if (child.preferenceId == childData.preferenceId) {
                            // The flag is flipped before the check below, so the tapped entry's
                            // new state counts toward isSelected.
                            child.ifSelect = if (child.ifSelect == 1) 0 else 1
                        }
                        if (child.ifSelect == 1) {
                            isSelected = true
                        }
                    }
                    parent.children?.get(parentPosition)?.ifSelect = if (isSelected ) 1 else 0
                }
                // Stops at the first selected parent, even if that parent had no children to
                // toggle.
                break
            }
        }
        viewModel.obserListData.postValue(info)
    }



    /**
     * Builds the id string the same way as notifySelection but ignores confirmed; a selected
     * parent with no children is skipped, and block is not called for it.
     */
    fun collectSelectedIds(data: PreferenceData, block: (String) -> Unit) {
        val parentList = data.data?.list ?: arrayListOf()

        parentList.forEach { parent ->
            if (parent.ifSelect == 1) {
                val idBuilder = java.lang.StringBuilder()
                idBuilder.append(parent.preferenceId.toString())
                if (parent.children.isNullOrEmpty()) return@forEach

                parent.children?.forEach { child ->
                    if (child.ifSelect == 1) {
                        idBuilder.append(",${child.preferenceId}")
                        child.children?.forEach { grandChild ->
                            if (grandChild.ifSelect == 1) {
                                idBuilder.append(",${grandChild.preferenceId}")
                            }
                        }
                    }
                }
                block(idBuilder.toString())
                return
            }
        }
    }

    /**
     * Gives the adapter the children of the first selected parent and redraws the whole list. If
     * that parent has no children, the adapter keeps its current items.
     */
    internal class PreferenceObserver<T: PreferenceData?>(
        private val adapter : PerferenceRvListAdapter
    ): Observer<T> {

        override fun onChanged(t: T) {
            val parentList = t?.data?.list ?: arrayListOf()
            for (it in parentList) {
                if( it.ifSelect == 1 ){
                    if( !it.children.isNullOrEmpty() ) {
                        adapter.items = it.children
                        adapter.notifyDataSetChanged()
                    }
                    break
                }
            }
        }
    }
    /**
     * Passed to addBottomSheetCallback, where it ignores every state change and slide.
     */
    class NoOpBottomSheetCallback : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // No operation
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // No operation
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
