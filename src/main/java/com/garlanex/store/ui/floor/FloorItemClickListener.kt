/*
 * Forwards a click on a floor item to the adapter's floorListener with the bound position and
 * floor, and does nothing when no listener is set.
 */
package com.garlanex.store.ui.floor

import android.view.View
import com.garlanex.store.data.FloorBean

internal class FloorItemClickListener(private val position: Int, private val adapter: HomeFloorsRecyclerAdapter, private val list: List<*>, private val floorBean: FloorBean) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.floorListener?.onFloorClick(position, floorBean)
    }

}
