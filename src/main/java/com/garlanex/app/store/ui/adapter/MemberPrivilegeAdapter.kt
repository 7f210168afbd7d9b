/*
 * Binds each member privilege's image and text into a row and sets each row's right margin so that
 * the items spread across the screen width.
 */
package com.garlanex.app.store.ui.adapter

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.app.R
import com.garlanex.app.store.base.adapter.CommonAdapter
import com.garlanex.app.store.base.adapter.base.ViewHolder
import com.garlanex.app.store.model.MemberPrivilegeModel
import com.garlanex.app.util.display.DensityUtil

class MemberPrivilegeAdapter(context: Context, layoutId: Int, list: List<MemberPrivilegeModel>) :
    CommonAdapter<MemberPrivilegeModel>(context, layoutId, list) {
    private val privileges = list

    override fun convert(holder: ViewHolder?, model: MemberPrivilegeModel?, position: Int) {
        holder?.setImageResource(R.id.iv_privilege_image, model?.imageRes!!)
        holder?.setText(R.id.tv_privilege_text, model?.text)
        val layout = holder?.getView<LinearLayout>(R.id.privilege_item)
        val params = layout?.layoutParams
        // The last item is skipped, so it gets no right margin; with a single item this also keeps
        // the division below from ever running with a divisor of zero.
        if ((params is RecyclerView.LayoutParams) && position != (privileges.size - 1)) {
            // With four or fewer items, the space left after four 56dp cells and 20dp is shared
            // among the gaps; for example, at 1080px width and density 3: (1080 - 672 - 60) / 3 =
            // 116px; with more than four items the gap is a fixed 15dp.
            params.rightMargin = if (privileges.size <= 4) (DensityUtil.getScreenWidth() - DensityUtil.dp2px(56f) * 4 - DensityUtil.dp2px(
                20f
            )) / (privileges.size - 1) else DensityUtil.dp2px(
                15f
            )
            // Assigning the params back makes the view pick up the new margin.
            layout?.layoutParams = params
        }
    }
}
