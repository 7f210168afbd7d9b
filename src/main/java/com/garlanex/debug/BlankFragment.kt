/*
 * Holds a page that inflates a fixed layout and keeps an integer index passed in through its
 * arguments Bundle. newInstance builds the fragment and writes the index under "arg_index", and
 * onCreate reads it back from the same key.
 */
package com.garlanex.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A simple [Fragment] subclass.
 */
class BlankFragment : Fragment() {
    private var index = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing Bundle falls back to 0, and Bundle.getInt also returns 0 for a missing key.
        index = arguments?.getInt("arg_index") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_blank, container, false)
    }

    companion object {

        fun newInstance(index: Int): BlankFragment {
            val fragment = BlankFragment()
            val bd = Bundle()
            bd.putInt("arg_index", index)
            fragment.arguments = bd
            return fragment
        }

    }

}
