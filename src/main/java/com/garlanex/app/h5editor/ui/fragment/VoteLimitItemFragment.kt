/*
 * Bottom-anchored dialog with two vote-limit choices and a cancel button. Tapping either choice
 * passes that view's tag string to the listener from setOnVoteSelected and then closes the dialog.
 * Cancel closes it without calling the listener.
 */
package com.garlanex.app.h5editor.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garlanex.app.R
import com.garlanex.app.store.base.fragment.BaseDialogFragment

class VoteLimitItemFragment : BaseDialogFragment() {
    /**
     * This is a plain field, so a dialog recreated by the system starts with no listener and
     * choices only dismiss it.
     */
    private var onVoteSelected: ((String) -> Unit)? = null

    fun setOnVoteSelected(listener: ((String) -> Unit)?) {
        onVoteSelected = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Built with the fragment's theme; the window slides in with maka_share_open and is pinned
        // to the bottom.
        var dialog = Dialog(requireContext(), theme)
        dialog.window?.run {
            setWindowAnimations(R.style.maka_share_open)
            attributes?.gravity = Gravity.BOTTOM
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vote_limit_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.voteOnce).setOnClickListener {
            // Each choice view needs a String tag, or the cast throws. dismissAllowingStateLoss
            // still closes the dialog after the host's state has been saved.
            onVoteSelected?.invoke(it.tag as String)
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.voteDaily).setOnClickListener {
            onVoteSelected?.invoke(it.tag as String)
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.voteCancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override
    fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Starts with an empty arguments bundle; callers attach the listener through
         * setOnVoteSelected afterwards.
         */
        fun newInstance() =
            VoteLimitItemFragment().apply {
                arguments = Bundle()
            }
    }
}
