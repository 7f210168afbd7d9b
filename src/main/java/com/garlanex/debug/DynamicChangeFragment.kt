/*
 * One page of the status bar paging test. onCreate reads the page index from the arguments. After
 * the view exists, it titles the toolbar with the one-based page number and colours the toolbar
 * and title. It then sizes a placeholder view to the status bar height and colours that view by
 * the index's parity. Pages come from newInstance, which writes the index under the key onCreate
 * reads.
 */
package com.garlanex.debug

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.common.core.util.ScreenUtils

/**
 * A simple [Fragment] subclass.
 */
class DynamicChangeFragment : Fragment() {
    private var index = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        index = arguments?.getInt("arg_index") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dynamic_change, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title shows index + 1, so index 0 reads as page 1.
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = "当前页 ${index + 1}"
        requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(resources.getColor(R.color.debug_colorPrimary))
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).setTextColor(resources.getColor(R.color.debug_colorControlNormal))
        // Sizes the placeholder to the status bar height so page content begins below the bar;
        // with no context the height becomes 0.
        requireView().findViewById<View>(R.id.view_statusbar).layoutParams.height = context?.let { ScreenUtils.getStatusBarHeight(it) } ?: 0
        // Even indices (0, 2, 4) get a red bar and odd ones the primary dark colour, the same
        // parity the pager activity uses to switch light mode.
        if (index % 2 == 0) {
            requireView().findViewById<View>(R.id.view_statusbar).setBackgroundColor(Color.RED)
        } else {
            requireView().findViewById<View>(R.id.view_statusbar).setBackgroundColor(resources.getColor(R.color.debug_colorPrimaryDark))
        }

    }

    companion object {

        fun newInstance(index: Int): DynamicChangeFragment {
            val fragment = DynamicChangeFragment()
            val bd = Bundle()
            bd.putInt("arg_index", index)
            fragment.arguments = bd
            return fragment
        }

    }
}
