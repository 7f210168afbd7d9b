/*
 * Shows one centered loading dialog with a transparent window background, reused through a fixed
 * fragment tag so repeated show calls never stack dialogs. The companion's show, dismiss and
 * findFragment all look it up by that tag, and show stores the listener that onCancel forwards to.
 * When shown as not cancelable, onStart schedules a runnable that makes it cancelable after 10000
 * ms, and onStop removes any pending one.
 */
package com.garlanex.core.base

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.garlanex.core.R

/**
 * loading框
 */
class LoadingDialogFragment : DialogFragment() {

    private var handler: Handler? = null

    /**
     * Created once and reused, so onStop removes the same instance onStart posted.
     */
    private var enableCancelRunnable: Runnable? = null

    private var cancelListener: DialogInterface.OnCancelListener? = null

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.onCancel(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.loading_dialog_fragment, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params: WindowManager.LayoutParams = window.attributes
            params.gravity = Gravity.CENTER
            window.attributes = params
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // 不可取消时,超时后自动恢复为可取消
        if (!this.isCancelable) {
            if (handler == null) {
                handler = Handler()
            }
            if (enableCancelRunnable == null) {
                enableCancelRunnable = Runnable {
                    this@LoadingDialogFragment.isCancelable = true
                }
            }
            // A new 10000 ms timer is posted on every onStart while not cancelable, so back or
            // outside taps work 10 s after the dialog starts.
            handler?.postDelayed(enableCancelRunnable!!, 10000)
        }
    }

    override fun onStop() {
        if (enableCancelRunnable != null) {
            // A stop before the 10 s pass cancels the switch, and the next onStart waits the full
            // delay again.
            handler?.removeCallbacks(enableCancelRunnable!!)
        }
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {


        private const val TAG = "com.garlanex.core.base.LoadingDialogFragment"

        fun show(
            manager: FragmentManager,
            cancelable: Boolean = false,
            onCancelListener: DialogInterface.OnCancelListener
        ) {
            var fragment = findFragment(manager)
            if (fragment == null) {
                fragment = LoadingDialogFragment()
            }
            // The listener is replaced even when a dialog is already showing.
            fragment.cancelListener = onCancelListener

            // An already added dialog keeps its current cancelable state and is not shown a second
            // time.
            if (!fragment.isAdded) {
                fragment.isCancelable = cancelable
                fragment.show(manager, TAG)
            }
        }

        fun dismiss(manager: FragmentManager) {
            val fragment = findFragment(manager)
            fragment?.dismiss()
        }

        fun findFragment(manager: FragmentManager): LoadingDialogFragment? {
            var fragment = manager.findFragmentByTag(TAG)
            // Null is returned both when no fragment has the tag and when the tagged fragment is
            // another type.
            if (fragment is LoadingDialogFragment) {
                return fragment as LoadingDialogFragment?
            }
            return null
        }
    }
}
