/*
 * Supplies one FloorFragment page per special column, giving each a tracking map built from the
 * page name, forward event id and that column's track properties. updateSpecialColumns either
 * replaces the list and rebuilds all pages, or, when the new list equals the current one, asks
 * each registered FloorFragment to reload in place.
 */
package com.garlanex.store.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.common.core.fragments.BaseFragmentPagerAdapter
import com.garlanex.store.data.SpecialColumn
import com.garlanex.store.ui.floor.FloorFragment

import java.util.HashMap

class FloorFragmentPagerAdapter(private val pageName: String, private val forwardEventId: String, private var specialColumns: List<SpecialColumn>, fragmentManager: FragmentManager, private val from_source:String = "floor")
    : BaseFragmentPagerAdapter(fragmentManager) {

    fun updateSpecialColumns(specialColumns: List<SpecialColumn>) {
        // The comparison uses list equality, not identity, so an equal but freshly built list
        // takes the reload branch.
        if (this.specialColumns != specialColumns) {
            this.specialColumns = specialColumns
            notifyDataSetChanged()
        } else
            for (integer in 0 until registeredFragments.size()) {
                val fragment = registeredFragments.valueAt(integer)
                if(fragment is FloorFragment) {
                    fragment.reload()
                }
            }
    }

    override fun getCount(): Int {
        return specialColumns.size
    }

    override fun getItem(position: Int): Fragment {
        val map = HashMap<String, String>()
        map["page_name"] = pageName
        map["forward_event_id"] = forwardEventId
        val track = specialColumns[position].track
        val properties = track?.properties
        if (properties != null) {
            // Track properties are added after the two fixed keys, so a property named page_name
            // or forward_event_id overrides them.
            map.putAll(properties)
        }
        return FloorFragment.newInstance(specialColumns[position], map, from_source)
    }

    override fun getItemPosition(obj: Any): Int {
        // Reporting POSITION_NONE for every page makes the pager drop and recreate each fragment
        // after notifyDataSetChanged, so replaced columns never keep stale pages.
        return POSITION_NONE
    }
}
