/*
 * Shows image paths from the injected EraserImagePresenter in a three-column vertical grid and
 * sends each tap back to that presenter. initData relies on mPresenter having been injected in
 * initInjector. It builds the adapter before attaching the view and asking for images, so
 * onImagesLoaded always has an adapter to notify. The adapter and the activity share one
 * imagePaths list. start ignores opens that come within two seconds of the last accepted one,
 * using a timestamp held in the companion object.
 */
package com.garlanex.app.h5editor.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlanex.app.R
import com.garlanex.app.base.BaseActivity
import com.garlanex.app.h5editor.presenter.EraserImagePresenter
import com.garlanex.app.h5editor.ui.adapter.EraserImageAdapter
import com.garlanex.app.mvp.view.EraserImageView
import kotlinx.android.synthetic.main.activity_eraser_image.*
import javax.inject.Inject

class EraserImageActivity : BaseActivity(), EraserImageView {
    @Inject
    lateinit var mPresenter: EraserImagePresenter

    private lateinit var mAdapter: EraserImageAdapter
    /**
     * The adapter keeps this same instance, so it must be changed in place and never reassigned.
     */
    private val imagePaths = ArrayList<String>()

    override fun initInjector() {
        super.initInjector()
        mActivityComponent.inject(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_eraser_image
    }

    override fun initData() {
        super.initData()
        initRecyclerView()
        mPresenter.attachView(this)
        mPresenter.loadImages()
    }

    /**
     * Clearing and refilling the shared list, rather than assigning a new one, keeps the adapter's
     * reference valid before it is notified.
     */
    override fun onImagesLoaded(imagePaths: MutableList<String>) {
        this.imagePaths.clear()
        this.imagePaths.addAll(imagePaths)
        mAdapter.notifyDataSetChanged()
    }

    override fun showDialog(onCancelListener: DialogInterface.OnCancelListener?) {
    }

    override fun hideDialog() {
    }

    private fun initRecyclerView() {
        mAdapter = EraserImageAdapter(this, imagePaths)
        val gridLayoutManager = GridLayoutManager(this, 3)
        gridLayoutManager.orientation = LinearLayoutManager.VERTICAL
        eraserRecycler.layoutManager = gridLayoutManager
        eraserRecycler.adapter = mAdapter
        // The click value is passed on unchanged, and the presenter decides what a tap does.
        mAdapter.setItemClickListener {
            mPresenter.onImageClick(it)
        }
    }


    companion object {
        /**
         * Lives in the companion object, so every caller of start shares it, and its starting
         * value of 0 lets the first call through.
         */
        private var lastOpenTime: Long = 0
        fun start(activity: Activity, requestCode: Int) {
            // Ignore repeated opens within two seconds
            if (System.currentTimeMillis() - lastOpenTime < 2_000) {
                return
            }
            // Updated only when an open is accepted, so ignored calls don't extend the window. For
            // example, an open at 10000 ms is accepted, one at 11500 ms is ignored (1500 < 2000),
            // and one at 12500 ms is accepted.
            lastOpenTime = System.currentTimeMillis()

            activity.startActivityForResult(
                Intent(activity, EraserImageActivity::class.java),
                requestCode
            )
        }
    }
}
