/*
 * A centered dialog that offers to save the project passed in its arguments to the phone or in
 * high definition. The injected presenter is attached in onViewCreated and detached in
 * onDestroyView. It reads the argument bundle and then drives the titles and visibilities through
 * the SaveLocalView setters. Each save click hands the listener and the live dialog to the
 * presenter, which can also show or hide a loading dialog through this view.
 */
package com.garlanex.app.store.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.anthonycr.grant.PermissionsManager
import com.common.base.template.bean.MyProjectModel
import com.garlanex.app.R
import com.garlanex.app.mvp.view.SaveLocalView
import com.garlanex.app.mvp.presenter.SaveLocalPresenter
import com.garlanex.app.store.base.fragment.BaseDialogFragment
import com.garlanex.app.util.LoadingDialog
import javax.inject.Inject

/**
 *  海报保存提示框
 */

class SavePosterRemindFragment : BaseDialogFragment(), SaveLocalView {

    /**
     * 保存点击回调
     */
    interface SaveClickListener {

        /**
         * 高清保存回调
         */
        fun onHDSave(dialog : Dialog)

        /**
         * 手机保存回调
         */
        fun onMobileSave(dialog : Dialog)
    }

    /**
     * This may still be null when a click happens, because it is passed to the presenter
     * unchanged, so call setSaveClickListener before the dialog is shown.
     */
    private var listener : SaveClickListener? = null

    /**
     * This is filled only by initInjector; touching it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mPresenter: SaveLocalPresenter

    /**
     * The LoadingDialog is built on first use, so it receives the context current at that moment
     * rather than the context at construction.
     */
    private val dialogUtil: LoadingDialog by lazy {
        LoadingDialog(context)
    }

    fun setSaveClickListener(listener: SaveClickListener) {
        this.listener = listener
    }

    override fun initInjector() {
        super.initInjector()
        mDialogFragmentComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog uses the fragment's theme, and its window gravity is set to center.
        val dialog =  Dialog(requireContext(), theme)
        dialog?.window?.apply {
            this.attributes.apply {
                gravity = Gravity.CENTER
            }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return  inflater.inflate(R.layout.fragment_save_poster_remind, container, false)
    }

    override fun onDestroyView() {
        // The presenter is detached before the base teardown so it drops its reference to this
        // view first.
        mPresenter.detachView()
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are forwarded to the grant library so that permission requests it is waiting on
        // can resolve.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super<BaseDialogFragment>.onViewCreated(view, savedInstanceState)
        mPresenter.attachView(this)
        // This throws IllegalStateException unless arguments were set, for example through
        // newInstance.
        val bundle = requireArguments()
        mPresenter.initData(bundle)

        requireView().findViewById<RelativeLayout>(R.id.mobileSave).setOnClickListener {
            // getDialog() is null once the dialog is gone, and in that case the click does
            // nothing.
            getDialog()?.let {
                mPresenter.saveMobile(listener, it)
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.HDSave).setOnClickListener {
            getDialog()?.let {
                mPresenter.saveHD(listener, it)
            }
        }

        requireView().findViewById<ImageView>(R.id.saveCancel).setOnClickListener {
            dismissDialog()
        }

    }

    override fun setSaveHDPosterTitleVisibility(visibility: Int) {
        // Each setter looks the view up through requireView, so it may only be called between
        // onViewCreated and onDestroyView.
        val saveHDPosterTitle = requireView().findViewById<TextView>(R.id.saveHDPosterTitle)
        saveHDPosterTitle.visibility = visibility
    }

    override fun setSaveHDVideoTitleVisibility(visibility: Int) {
        val saveHDVideoTitle = requireView().findViewById<TextView>(R.id.saveHDVideoTitle)
        saveHDVideoTitle.visibility = visibility
    }

    override fun setSaveHDPosterDesVisibility(visibility: Int) {
        val saveHDPosterDes = requireView().findViewById<TextView>(R.id.saveHDPosterDes)
        saveHDPosterDes.visibility = visibility
    }

    override fun setSaveTitle(title: String) {
        val saveTitle = requireView().findViewById<TextView>(R.id.saveTitle)
        saveTitle.text = title
    }

    override fun setSaveMobileTitle(title: String) {
        val saveMobileTitle = requireView().findViewById<TextView>(R.id.saveMobileTitle)
        saveMobileTitle.text = title
    }


    override fun dismissDialog() {
        // Dismissal is allowed even after the state has been saved, for example when it is
        // triggered from a late presenter callback.
        dismissAllowingStateLoss()
    }

    override fun showDialog(cancelListener: DialogInterface.OnCancelListener?) {
        dialogUtil.show(cancelListener)
    }

    override fun hideDialog() {
        dialogUtil.dismiss()
    }

    companion object {
        /**
         * @param from 发起源，此参数选填，可不填，默认为""
         */
        @JvmStatic
        fun newInstance(data : MyProjectModel, from : String = "") = SavePosterRemindFragment().apply {
            // Because from defaults to "", the "from" key is always present in the bundle.
            arguments = Bundle().apply {
                putParcelable(ARG_DATA,data)
                putString("from", from)
            }
        }

        /**
         * This is the bundle key under which newInstance stores the MyProjectModel parcelable.
         */
        const val ARG_DATA = "data"
    }
}
