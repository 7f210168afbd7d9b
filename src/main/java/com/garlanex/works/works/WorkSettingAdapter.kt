/*
 * Binds a list of setting rows to a RecyclerView, each showing a Glide-loaded icon, a title,
 * optional content and an optional switch. The host supplies rows through updateItems, and sets
 * team-state and per-row display hooks through the two setters. Every bind reads these hooks, so
 * setting them later affects only later binds. Switch clicks go to block and row clicks go to
 * clickListener. The date shown comes from the project model's update time, not from the row.
 */
package com.garlanex.works.works

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.common.base.template.bean.MyProjectModel
import com.garlanex.works.R
import com.garlanex.works.databinding.WorksDialogSettingListItemBinding
import java.text.SimpleDateFormat

class WorkSettingAdapter(
    val context: Context,
    val model: MyProjectModel,
    val block: (Int, WorkSettingViewModel.WorkSettingItem, Boolean, (Boolean) -> Unit) -> Unit,
    val clickListener: (WorkSettingViewModel.WorkSettingItem, Int) -> Unit
) : RecyclerView.Adapter<WorkSettingAdapter.ViewHolder>() {

    /**
     * Replaced as a whole by updateItems; starts empty, so getItemCount returns 0 until then.
     */
    private var items: List<WorkSettingViewModel.WorkSettingItem> = arrayListOf()

    var blockIsTeam: (() -> Boolean) = { false }

    var blockShow: ((WorkSettingViewModel.WorkSettingItem, Int) -> Unit) = { _, _ -> }

    fun setIsTeamBlock(block: () -> Boolean) {
        blockIsTeam = block
    }

    fun setShowBlock(block: (WorkSettingViewModel.WorkSettingItem, Int) -> Unit) {
        blockShow = block
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun updateItems(list: List<WorkSettingViewModel.WorkSettingItem>) {
        items = list
        // Notifies a change over positions 0 until the new list's size; for example, a 5-item list
        // marks positions 0 to 4.
        notifyItemRangeChanged(0, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val headerBinding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(context), R.layout.works_dialog_setting_list_item, parent, false
        )
        // The cast needs the layout's generated binding to be WorksDialogSettingListItemBinding,
        // or it throws ClassCastException.
        return ViewHolder(headerBinding as WorksDialogSettingListItemBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding?.ivIcon?.run {
            Glide.with(context).load(items[position].drawableResId)
                .into(this)
        }
        // Only the make-template row is matched, by its localized title; it is enabled and opaque
        // when blockIsTeam returns true, otherwise disabled at half alpha.
        if (items[position].titleText == context.getString(R.string.works_set_make_template)) {
            holder.binding?.root?.isEnabled = blockIsTeam()
            holder.binding?.root?.alpha = if (blockIsTeam()) 1.0f else 0.5f
        }
        holder.binding?.tvTitle?.text = items[position].titleText
        // Content containing a date is replaced by the formatted modify time; on parse failure the raw content stays
        holder.binding?.tvContent?.text = if (items[position].contentText?.contains("-") == true) {
            // Any exception while parsing or formatting, such as an unparsable updateTime, makes
            // getOrDefault fall back to the row's contentText.
            kotlin.runCatching {
                context.getString(
                    R.string.works_setting_modify,
                    SimpleDateFormat("yyyy-MM-dd").format(
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                            model.updateTime
                        )
                    )
                )
            }.getOrDefault(items[position].contentText)
        } else {
            items[position].contentText
        }
        // Follows the raw contentText, so empty content is hidden while its layout space is kept.
        holder.binding?.tvContent?.visibility =
            if (items[position].contentText.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        // The end-page row overrides the content set above by clearing the text, placing a badge
        // drawable at the start and forcing the view visible.
        if (items[position].titleText == context.getString(R.string.works_end_page)) {
            holder.binding?.tvContent?.text =
                ""
            holder.binding?.tvContent?.setCompoundDrawablesWithIntrinsicBounds(
                context.resources.getDrawable(R.drawable.ic_vip_badge),
                null, null, null
            )
            holder.binding?.tvContent?.visibility = View.VISIBLE
        }

        holder.binding?.shCheck?.visibility =
            if (items[position].isShowSwitch) View.VISIBLE else View.GONE
        // Each switch shows model.isOnline(), whichever row it is on.
        holder.binding?.shCheck?.isChecked = model.isOnline()
        holder.binding?.shCheck?.setOnClickListener{
            // Read after the switch has toggled itself, so block gets the new state; the last
            // lambda lets the caller set the switch to a given state.
            val isChecked = holder.binding?.shCheck?.isChecked == true
            block(position,
                items[position],
                isChecked
            ) { flag -> holder.binding?.shCheck?.isChecked = flag }
        }
        holder.binding?.root?.setOnClickListener {
            clickListener(
                items[position],
                position
            )
        }
        // Called on every bind, so the host hears of a row each time it is rebound.
        blockShow(
            items[position],
            position
        )

    }


    class ViewHolder(binding: WorksDialogSettingListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Nullable holder of the constructor binding, reached through safe calls throughout.
         */
        var binding: WorksDialogSettingListItemBinding? = binding

    }
}
