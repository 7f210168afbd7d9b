/*
 * Shows share targets in a five-column grid inside a bottom-sheet dialog. onCreateDialog builds a
 * BottomSheetDialog whose dismiss hides the soft keyboard and reports to dismissListener.
 * onCreateView inflates the data-bound layout and attaches ShareDataModel to it. onViewCreated
 * installs the nested ListAdapter, starts observing the model's rv_data and only then calls
 * initList, so the first list the model publishes reaches the adapter. A tap on any grid cell goes
 * from the adapter's ItemClickListener to clickCallback.
 */
package com.garlanex.app.store.ui.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.KeyboardUtils
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlanex.app.R
import com.garlanex.app.databinding.FragmentBottomSheetShareBinding
import com.garlanex.app.databinding.FragmentBottomSheetShareItemBinding
import com.garlanex.app.neteditor.ShareInfo
import com.garlanex.app.store.model.ShareDataModel

class ShareDialogFragment : BottomSheetDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): ShareDialogFragment {
            // An empty Bundle is enough to get past the arguments check in onCreate.
            return ShareDialogFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * Called with false from the dialog's dismiss, and only if the dialog was still showing at
     * that moment.
     */
    var dismissListener: ((isFinish: Boolean) -> Unit)? = null
    var clickCallback: (() -> Unit)? = null

    private val viewModel: ShareDataModel by viewModels()
    private lateinit var binding: FragmentBottomSheetShareBinding
    var shareText: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A fragment built without arguments, for example through the bare constructor instead of
        // newInstance, closes itself at once; the state-loss variant lets this commit even after
        // state has been saved.
        if (arguments == null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // setStyle must run before the dialog is constructed, because the constructor reads
        // this.theme, which setStyle has just set.
        setStyle(STYLE_NO_TITLE, R.style.ShareDialogFragment)
        val bottomSheetDialog = object : BottomSheetDialog(requireContext(), this.theme) {
            override fun dismiss() {
                // This guard makes the keyboard hiding and the listener call happen once per shown
                // dialog; a repeated dismiss on a hidden dialog goes straight to super.
                if (isShowing) {
                    KeyboardUtils.hideSoftInput(requireView())
                    dismissListener?.invoke(false)
                }
                super.dismiss()
            }
        }.apply {
            setCanceledOnTouchOutside(true)//是否可以通过点击外部取消
        }

        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_bottom_sheet_share,
                container,
                false
            );
        binding.lifecycleOwner = this
        binding.shareData = viewModel
        return binding.root
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Five cells per row, so eight items fill one full row and three cells of a second row.
        binding.listView.layoutManager = androidx.recyclerview.widget.GridLayoutManager(requireContext(), 5)
        // The adapter starts empty and is filled when rv_data emits.
        binding.listView.adapter = ListAdapter(requireContext(), arrayListOf())
        (binding.listView.adapter as ListAdapter)?.apply {
            itemClickListener = object : ListAdapter.ItemClickListener {
                override fun onItemClick(it: ShareInfo) {
                    // The tapped ShareInfo is not passed on; the callback takes no arguments.
                    clickCallback?.invoke()
                }
            }
        }
        if (binding.listView.itemDecorationCount == 0) {//避免重复添加
            binding.listView.addItemDecoration(object : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: android.graphics.Rect,
                    view: android.view.View,
                    parent: androidx.recyclerview.widget.RecyclerView,
                    state: androidx.recyclerview.widget.RecyclerView.State
                ) {
                    // Every cell gets a bottom gap of R.dimen.sw_px_16, resolved to pixels on each
                    // layout pass.
                    outRect.bottom = requireContext().resources.getDimensionPixelOffset(R.dimen.sw_px_16)
                }
            })
        }

        // The observer is tied to the fragment's lifecycle and hands each emitted list to the
        // adapter.
        viewModel.rv_data.observe(this@ShareDialogFragment,object :Observer<List<ShareInfo>>{
            override fun onChanged(data: List<ShareInfo>) {
                //refresh
                if (binding.listView.adapter is ListAdapter) {
                    (binding.listView.adapter as ListAdapter).updateItems(data!!)
                }
            }
        })

        // Runs after observe, so a value the model posts here is delivered to the observer above.
        viewModel.initList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface IndexClickListener {
        fun onClick(pos: Int)
    }

    /**
     * Grid adapter holding the current ShareInfo list; the list is replaced as a whole by
     * updateItems, never edited in place.
     */
    class ListAdapter(val context: Context, var items: List<ShareInfo>) :
        androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {


        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(
            holder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
            position: Int
        ) {

            when (holder) {
                is ViewHolder -> {
                    // Each bind sets the ShareInfo on the item binding, loads its thumbnail and
                    // writes its content text.
                    holder.getDataBinding().setShareInfo(items[position])
                    if (items[position].thumb != null) {
                        // thumb 为本地图片资源 id
                        Glide.with(context).load(items[position].thumb!!.toInt()).into(holder.getItemBinding().imageView)
                    }

                    holder.getDataBinding().contentText.setText(items[position].content)


                    // The listener captures the position at bind time; because updateItems redraws
                    // every row, each captured position is refreshed whenever the list changes.
                    holder.getItemBinding().container.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            itemClickListener?.onItemClick(items[position])
                        }
                    })
                }

            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
            // attachToRoot is false because RecyclerView adds the item view to the grid itself.
            val binding = DataBindingUtil.inflate<FragmentBottomSheetShareItemBinding>(
                LayoutInflater.from(context),
                R.layout.fragment_bottom_sheet_share_item,
                parent,
                false
            )

            return ViewHolder(binding)
        }


        /**
         * Replaces the list and redraws every row, with no diffing, so even one changed item
         * rebinds the whole grid.
         */
        fun updateItems(items: List<ShareInfo>) {
            this.items = items
            this.notifyDataSetChanged()
        }

        interface ItemClickListener{
            fun onItemClick(it: ShareInfo)
        }
        var itemClickListener: ItemClickListener? = null

        /**
         * Both getters return the same item binding.
         */
        class ViewHolder(private val binding: FragmentBottomSheetShareItemBinding) :
            androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root) {
            fun getDataBinding(): FragmentBottomSheetShareItemBinding {
                return binding
            }
            fun getItemBinding(): FragmentBottomSheetShareItemBinding {
                return binding
            }
        }

    }
}
