/*
 * Shows a dialog telling the user that their team size exceeds the largest purchasable plan, with
 * a support QR image that can be shared or saved. newInstance packs both counts into the
 * arguments, and onViewCreated reads them into the text and wires the close, share and download
 * buttons. After the activity is created, loadData loads the QR into a LoadingLayout that shows
 * loading, content or error with retry. Saving runs on a worker thread and reports back through
 * saveHandler, which sets saveSucceeded so later taps only report that the image is already saved.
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
import android.widget.Toast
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
import com.garlanex.app.util.share.ShareCallback as ShareHelper
import com.garlanex.app.util.share.ShareHelper as ShareHelperImpl
import com.garlanex.core.base.BaseDialogFragment
import com.garlanex.core.view.loading.LoadingLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.disposables.Disposable

class TooManySeatsTipDialogFragment :
        BaseDialogFragment(R.layout.show_service_dialog_fragment, false),
        ShareHelper.ShareListener {

    companion object {

        /**
         * Stores both counts in the arguments bundle so they come back when the system recreates
         * the fragment.
         */
        fun newInstance(seatsNum: Int,maxNum: Int): TooManySeatsTipDialogFragment {
            return TooManySeatsTipDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_SEATS_NUM, seatsNum)
                    putInt(ARG_MAX_NUM, maxNum)
                }
            }
        }

        private const val ARG_SEATS_NUM = "arg_seats_num"

        private const val ARG_MAX_NUM = "arg_max_num"
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInt returns 0 for a missing key, so absent counts read as 0 rather than failing.
        val seatsNum=arguments?.getInt(ARG_SEATS_NUM)
        val maxNum=arguments?.getInt(ARG_MAX_NUM)
       view.findViewById<TextView>(R.id.tv_title).text= "联系专属客服"
        view.findViewById<TextView>(R.id.tv_desc).text="当前团队${seatsNum}人，暂不支持${maxNum}人以上版本购买，如需购买或遇到购买问题，请联系商务顾问"

        // Created per view, with this fragment as listener, so the share results below reach
        // onShareSuccess and onShareFail.
        shareHelper = ShareHelperImpl(requireActivity()).apply {
            setShowDialog(false)
            setShareListener(this@TooManySeatsTipDialogFragment)
        }
        view.findViewById<ImageView>(R.id.iv_close).let {
            it.setOnClickListener {
                dismiss()
            }
        }
        // Move the QR image into the loading layout's content area
        view.findViewById<ImageView>(R.id.iv_qr).let { qrView ->
            (qrView.parent as ViewGroup).removeView(qrView)
            // The QR view must be detached from its old parent first, since a view can only have
            // one parent. Retry reloads the same image through loadData.
            view.findViewById<LoadingLayout>(R.id.layout_qr).let {
                it.setContentView(qrView)
                it.setRetryAction {
                    loadData()
                }
            }
        }



        view.findViewById<ImageView>(R.id.iv_share).let {
            it.setOnClickListener {
                // Does nothing until the QR image has loaded as a BitmapDrawable.
                shareHelper?.share(SHARE_MEDIA.WEIXIN, "客服二维码",view.findViewById<ImageView>(R.id.iv_qr).let {
                    (it.drawable as? BitmapDrawable)?.bitmap ?: return@setOnClickListener
                })
            }
        }


        val rxPermissions = RxPermissions(this)
        view.findViewById<ImageView>(R.id.iv_download).let {
            it.setOnClickListener {
                // Permission is asked on every tap, and the save is only attempted after the
                // result arrives.
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
                    if (granted) {
                        if (!saveSucceeded) {

                            val saveContext = requireContext()
                            // The bitmap is read here on the main thread, so the worker thread
                            // touches no views.
                            val bitmap = view.findViewById<ImageView>(R.id.iv_qr).let {
                                (it.drawable as? BitmapDrawable)?.bitmap
                            }
                            // A null bitmap short-circuits to message 1, so a tap before the image
                            // has loaded is reported as a failed save.
                            Thread({
                                (bitmap != null && FileUtil.saveBitmap(saveContext, bitmap)).let {
                                    saveHandler.sendEmptyMessage(if (it) 0 else 1)
                                }

                            }).start()
                        } else {
                            ToastUtil.showToast(requireContext(), getString(R.string.maka_qr_code_have_save), Toast.LENGTH_SHORT)

                        }
                    } else {
                        ToastUtil.showToast(requireContext(), "请先打开存储权限", Toast.LENGTH_SHORT)
                    }
                }
            }
        }

    }

    private var disposable: Disposable? = null
    private var shareHelper: ShareHelper? = null
    /**
     * Loads here rather than in onViewCreated. loadData dereferences view with !!, so it must run
     * while the view exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadData()
    }

    private fun loadData() {
        view?.findViewById<LoadingLayout>(R.id.layout_qr)!!.showLoading()
        // Target size in pixels, for example 200dp at density 3.0 gives 600px. The single-argument
        // override makes the request square.
        val width = DensityUtil.dp2px(requireContext(), 200f)
        // Both caches are skipped, so every load and retry decodes the resource again.
        Glide.with(requireContext())
                .load(R.mipmap.vip_customer_service)
                .override(width)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(object : RequestListener<Drawable> {
                    // Returning false in both callbacks leaves Glide's default handling in place,
                    // so the drawable is still set into iv_qr. The view lookups are null-safe
                    // because the view may be gone when the callback fires.
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        view?.findViewById<LoadingLayout>(R.id.layout_qr)?.showContent()
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        view?.findViewById<LoadingLayout>(R.id.layout_qr)?.showError()
                        return false
                    }
                })
                .into(view?.findViewById<ImageView>(R.id.iv_qr)!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Drops pending save results so no toast or state change arrives after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        disposable?.dispose()
        saveHandler.removeMessages(0)
        saveHandler.removeMessages(1)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Closes any dialog the share helper left open when the user returns to this screen.
        shareHelper?.hideDialog()
    }


    override fun onShareSuccess() {
        ToastUtil.showToast(requireContext(), "分享成功", Toast.LENGTH_SHORT)
    }

    override fun onShareFail(msg: String) {
        ToastUtil.showToast(requireContext(), "分享失败", Toast.LENGTH_SHORT)
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, and
     * worker-thread results are handled there. The isAdded check skips messages that arrive after
     * the fragment is detached, when requireContext would throw.
     */
    private val saveHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (!isAdded) return
            when (msg.what) {
                0 -> {
                    ToastUtil.showToast(requireContext(), getString(R.string.maka_save_success), Toast.LENGTH_SHORT)
                    saveSucceeded = true
                }
                else -> {
                    ToastUtil.showToast(requireContext(), getString(R.string.maka_save_fail_try_again), Toast.LENGTH_SHORT)
                }
            }
        }
    }

    /**
     * Set only on a successful save. It is not saved in any bundle, so it resets when the fragment
     * is recreated.
     */
    private var saveSucceeded: Boolean = false
}
