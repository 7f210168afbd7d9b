/*
 * Forwards a template click in a floor to the adapter's floorListener. It passes the floor's type,
 * present name and group alias, along with an empty name.
 */
package com.garlanex.store.ui.floor

import androidx.recyclerview.widget.RecyclerView
import com.garlanex.store.data.FloorBean
import com.garlanex.store.data.HotWordBean
import com.garlanex.store.data.TemplateBean

class TemplateClickAction(
    private val hotWordList: List<HotWordBean>,
    private val adapter: HomeFloorsRecyclerAdapter,
    private val floorBean: FloorBean,
    private val holder: RecyclerView.ViewHolder,
    private val position: Int
) : (template: TemplateBean, index: Int) -> Unit {

    override fun invoke(template: TemplateBean, index: Int) {
        // Nothing happens when floorListener is null. floorIndex subtracts the header rows, so
        // position 5 with headerCount 2 is reported as 3.
        adapter.floorListener?.onTemplateClick(
            type = floorBean.type,
            presentName = floorBean.present_name,
            floorGroupAlias = floorBean.floor_group_alias,
            name = "",
            template = template,
            floorIndex = position - adapter.headerCount,
            templateIndex = index
        )
    }

}
