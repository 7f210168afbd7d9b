/*
 * Shows a customer-service QR image in a dialog and lets the user close it, share the image to
 * WEIXIN, or save it to storage. onViewCreated wires the views and moves iv_qr into the
 * LoadingLayout, then onActivityCreated calls loadData, whose Glide listener switches that layout
 * between loading, content and error; the error state's retry calls loadData again. Sharing and
 * saving both read the bitmap from iv_qr, so they do nothing useful until the image has loaded.
 * Saving runs on a worker thread that reports back through ResultHandler, which shows the result
 * and sets saved.
 */
package com.garlanex.app.vip.team

import android.Manifest
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.app.util.display.DensityUtil
import com.garlanex.app.R
import com.garlanex.app.util.file.FileUtil
import com.garlanex.app.util.share.ShareCallback
import com.garlanex.app.util.share.ShareHelper
import com.garlanex.core.base.BaseDialogFragment
import com.garlanex.core.view.loading.LoadingLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.disposables.Disposable

class ShowTeamServiceDialogFragment : BaseDialogFragment(R.layout.show_service_dialog_fragment, false) , ShareCallback.ShareListener{
    override fun onShareFail(msg: String) {
        ToastUtil.showToast(requireContext(),"分享失败", 0)
    }

    override fun onShareSuccess() {
        ToastUtil.showToast(requireContext(),"分享成功", 0)
    }



    /**
     * Set in onViewCreated to a ShareHelper whose callbacks come back to this fragment; it stays
     * null before that, so the safe calls on it do nothing.
     */
    private var shareDialog : ShareCallback? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "联系专属客服"
        val tvDesc = view.findViewById<TextView>(R.id.tv_desc)
        tvDesc.text = "微信扫码，快速添加Acme专属客服"

        val shareHelper = ShareHelper(requireActivity())
        shareHelper.setShowDialog(false)
        shareHelper.setShareListener(this)
        shareDialog = shareHelper

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        val iv_qr = view.findViewById<ImageView>(R.id.iv_qr)

        // The image is detached from its original parent first because a view can have only one
        // parent; this must happen here, before loadData runs from onActivityCreated, so Glide
        // loads into the view the LoadingLayout shows.
        iv_qr.apply {
            (parent as ViewGroup).removeView(this)
            val layoutQr = view.findViewById<LoadingLayout>(R.id.layout_qr)
            layoutQr.setContentView(iv_qr)
            layoutQr.setRetryAction {
                loadData()
            }
        }


        view.findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            // A drawable that is not a BitmapDrawable, as before loading finishes or after it
            // fails, makes the click do nothing.
            val bitmap = (iv_qr.drawable as? BitmapDrawable)?.bitmap ?: return@setOnClickListener
            shareDialog?.share(SHARE_MEDIA.WEIXIN,"客服二维码",bitmap)
        }



        var rxPermissions = RxPermissions(this)

        view.findViewById<ImageView>(R.id.iv_download).setOnClickListener {
            rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {
                    if (it) {
                        // Once a save succeeds, saved stays true for this fragment instance, so
                        // later taps only show the already-saved message.
                        if (!saved) {
                            // The context and bitmap are read here on the main thread, so the
                            // worker thread touches neither the fragment nor the view.
                            val appContext = requireContext().applicationContext
                            val bitmap = (iv_qr.drawable as? BitmapDrawable)?.bitmap
                            Thread {
                                // A missing bitmap counts as a failure and sends message 1 without
                                // trying to save.
                                val savePath = bitmap != null && FileUtil.saveBitmap(appContext, bitmap)
                                if (savePath) {
                                    resultHandler.sendEmptyMessage(0)
                                } else {
                                    resultHandler.sendEmptyMessage(1)
                                }
                            }.start()
                        }else{
                            ToastUtil.showToast(requireContext(), getString(R.string.maka_qr_code_have_save), 0)
                        }
                    } else {
                        ToastUtil.showToast(requireContext(),"请先打开存储权限", 0)
                    }
                }

        }
    }

    private var saved = false
    private var disposable : Disposable? = null

    // Message 0: the QR code was saved, any other: saving failed
    private inner class ResultHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The message can arrive after the fragment is detached, where requireContext would
            // throw, so it is dropped.
            if (!isAdded) return
            if (msg.what == 0) {
                ToastUtil.showToast(requireContext(), getString(R.string.maka_save_success), 0)
                saved = true
            } else {
                ToastUtil.showToast(requireContext(), getString(R.string.maka_save_fail_try_again), 0)
            }
        }
    }


    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so handleMessage
     * runs there and not on the saving thread.
     */
    private val resultHandler = ResultHandler()
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadData()
    }

    override fun onDestroy() {
        disposable?.dispose()
        // Clearing both codes stops a save that finishes late from delivering a message to a
        // destroyed fragment.
        resultHandler.removeMessages(0)
        resultHandler.removeMessages(1)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Hides any share dialog when the user comes back to this screen, for example after
        // leaving it to share.
        shareDialog?.hideDialog()
    }

    private fun loadData() {
        // Each call, including a retry from the error state, first puts the layout back into
        // loading.
        val layoutQr = requireView().findViewById<LoadingLayout>(R.id.layout_qr)
        layoutQr.showLoading()
        // Decoded at 200dp, e.g. 600px on a 3x screen, and kept out of the memory cache.
        // The layout shows the QR once it is loaded, or its retry note if loading failed.
        Glide.with(requireContext()).load(R.mipmap.vip_customer_service).override(DensityUtil.dp2px(requireContext(),200f)).skipMemoryCache(true).diskCacheStrategy(
            DiskCacheStrategy.NONE).listener(object : RequestListener<Drawable> {
                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // The fragment view may be gone by the time Glide calls back, so it is looked
                    // up with null safety each time; returning false lets Glide still set the
                    // drawable on iv_qr.
                    view?.findViewById<LoadingLayout>(R.id.layout_qr)?.showContent()
                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    view?.findViewById<LoadingLayout>(R.id.layout_qr)?.showError()
                    return false
                }
            }).into(requireView().findViewById<ImageView>(R.id.iv_qr))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
