/*
 * Shows a toolbar whose title gives a page number. newInstance stores a zero-based index in the
 * arguments, and onCreate reads it back. onViewCreated then writes the index, counted from one,
 * into a custom title view and applies the debug colours.
 */
package com.garlanex.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.fragment_toolbar.*

class ToolbarFragment : Fragment() {
    companion object FACTORY {
        fun newInstance(index: Int): ToolbarFragment {
            val fragment = ToolbarFragment()
            val args = Bundle()
            args.putInt("arg_index", index)
            fragment.arguments = args
            return fragment
        }
    }
    private var pageIndex: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to index 0.
        pageIndex = arguments?.getInt("arg_index") ?: 0
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_toolbar, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The index is shown counted from one, so index 2 displays as page 3.
        tv_toolbar_title.text = "现在显示页面 ${pageIndex + 1}"
        // Clears the toolbar's built-in title so that only tv_toolbar_title shows text.
        toolbar.title = null
        toolbar.setBackgroundColor(resources.getColor(R.color.debug_colorPrimary))
        tv_toolbar_title.setTextColor(resources.getColor(R.color.debug_colorControlNormal))
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
