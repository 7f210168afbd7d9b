/*
 * Base for the app's fragments: it inflates the given layout and, unless told otherwise, wraps it
 * in a LoadingLayout whose retry button calls retry(). Subclasses switch between loading, empty,
 * error and content through the show methods. These methods act only once onCreateView has set
 * mLoadingLayout. The blocking progress dialog is a LoadingDialogFragment on the child fragment
 * manager.
 */
package com.garlanex.core.base

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import com.common.core.extensions.autoCleared
import com.garlanex.core.view.loading.LoadingLayout

/**
 * 所有App中使用到的Fragment的基类
 */
abstract class BaseFragment(@param:LayoutRes private val layoutId: Int, private val withLoadingLayout: Boolean) : Fragment(), LoadingCapable, BaseView {

    constructor(layoutId: Int) : this(layoutId, true)

    /**
     * Set in onCreateView and left null when withLoadingLayout is false, which turns every show
     * method into a no-op.
     */
    protected var mLoadingLayout: LoadingLayout? by autoCleared<LoadingLayout?>()

    protected open fun retry() {}

    override fun hasShownContent(): Boolean = if (withLoadingLayout) mLoadingLayout?.hasShownContent() ?: false else true

    override fun onCreateView(

        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches whichever view onCreateView
        // returns.
        val view = inflater.inflate(layoutId, container, false)
        if (withLoadingLayout) {
            // 创建LoadingLayout来包裹整个当前Fragment的View
            mLoadingLayout = LoadingLayout(requireContext()).apply {
                setContentView(view)
                setRetryAction { retry() }
            }
            // Returning the wrapper rather than the inflated view makes the LoadingLayout the
            // fragment's root view.
            return mLoadingLayout
        }
        return view
    }

    override fun showContent() {
        mLoadingLayout?.showContent()
    }

    override fun showEmpty(emptyText: String?, retryText: String?) {
        mLoadingLayout?.showEmpty()

    }

    override fun showError(errorText: String?, retryText: String?) {
        mLoadingLayout?.showError()
    }

    override fun showLoading() {
        mLoadingLayout?.showLoading()
    }

    override fun showDialog(cancellable: Boolean, onCancelListener: DialogInterface.OnCancelListener) {
        LoadingDialogFragment.show(childFragmentManager, cancellable, onCancelListener)
    }

    override fun hideDialog() {
        LoadingDialogFragment.dismiss(childFragmentManager)
    }
}
