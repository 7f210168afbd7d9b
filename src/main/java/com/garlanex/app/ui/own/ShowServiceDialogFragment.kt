/*
 * Shows a customer-service QR code in a dialog, loaded from the user repository, and lets the user
 * share it or save it. onViewCreated wires the close, share and download buttons and moves the QR
 * image into the loading layout. onActivityCreated then calls loadData, whose result fills
 * mImageUrl and draws the image with Glide. Saving runs on a worker thread and reports back
 * through handler with what 0 for success and 1 for failure. onDestroy disposes the request and
 * clears any pending handler messages.
 */
package com.garlanex.app.ui.own

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.graphics.drawable.BitmapDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.app.util.display.DensityUtil
import com.garlanex.app.R
import com.garlanex.app.util.file.FileUtil
import com.garlanex.app.util.share.ShareCallback
import com.garlanex.app.util.share.ShareHelper
import com.garlanex.core.base.BaseDialogFragment
import com.garlanex.core.view.loading.LoadingLayout
import com.garlanex.user.data.user.CustomerServiceCodeUrlModel
import com.garlanex.user.data.user.DefaultUserRepo
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.disposables.Disposable

/**
 * Implements ShareListener so that the ShareHelper set up in onViewCreated can report share
 * results back here as toasts.
 */
class ShowServiceDialogFragment : BaseDialogFragment(R.layout.show_service_dialog_fragment, false),ShareCallback.ShareListener {

    /**
     * Holds the ShareHelper built in onViewCreated; it is null until then, so the share click uses
     * a safe call.
     */
    private var mShareOrLoginInterface: ShareCallback? = null

    /**
     * 二维码地址
     */
    var mImageUrl = ""
    /**
     * Set in onSubscribe so onDestroy can cancel a request still in flight; each loadData call
     * overwrites it.
     */
    private var disposable: Disposable?= null

    /**
     * Shows the loading state, then requests the QR URL; on failure the layout shows its error
     * view, whose retry action, set in onViewCreated, calls this method again.
     */
    private fun loadData() {
        getView()!!.findViewById<LoadingLayout>(R.id.layout_qr).showLoading()
        DefaultUserRepo.getInstance().getCustomerServiceCodeUrl()
                .compose(RxSchedulers.transformer())
                .subscribe(object : ResponseObserver<CustomerServiceCodeUrlModel.WeChatQrCode>() {
                    override fun onFailure(throwable: Throwable?) {
                        getView()!!.findViewById<LoadingLayout>(R.id.layout_qr).showError()
                    }

                    override fun onSubscribe(b: Disposable) {
                        disposable = b
                    }

                    override fun onNext(t: CustomerServiceCodeUrlModel.WeChatQrCode) {
                        getView()!!.findViewById<LoadingLayout>(R.id.layout_qr).showContent()
                        mImageUrl = t.imageUrl
                        // Memory and disk caching are both off, so every load fetches the image
                        // again; the target size is 200dp converted to pixels.
                        Glide.with(requireContext())
                                .load(t.imageUrl)
                                .override(DensityUtil.dpToPx(requireContext(),200F))
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).into(getView()!!.findViewById<ImageView>(R.id.iv_qr))

                    }

                })
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onViewCreated has placed iv_qr inside layout_qr, so showContent in
        // onNext reveals the image view.
        loadData()
    }

    override fun onDestroy() {
        disposable?.dispose()
        // Removing both result codes keeps a late save result from being handled after destroy.
        handler.removeMessages(0)
        handler.removeMessages(1)
        super.onDestroy()
    }

    override fun onShareFail(msg: String) {
        ToastUtil.showToast(requireContext(), "分享失败", 0)
    }

    override fun onShareSuccess() {
        ToastUtil.showToast(requireContext(), "分享成功", 0)
    }
    /**
     * Becomes true only when handler receives a success message and is never reset, so after one
     * save each later tap only shows the already-saved toast.
     */
    var mIsDownLoad = false
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var shareHelper = ShareHelper(requireActivity())
        shareHelper.setShowDialog(false)
        shareHelper.setShareListener(this)
        mShareOrLoginInterface = shareHelper
        getView()!!.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        //将二维码放入加载布局
        var ivQr = getView()!!.findViewById<ImageView>(R.id.iv_qr)
        (ivQr.parent as ViewGroup).removeView(ivQr)
        // The image view is first detached from its layout parent, because a view can have only
        // one parent; LoadingLayout then treats it as its content.
        getView()!!.findViewById<LoadingLayout>(R.id.layout_qr).setContentView(ivQr)
        getView()!!.findViewById<LoadingLayout>(R.id.layout_qr).setRetryAction {
            loadData()
        }
        //分享二维码图片
        getView()!!.findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            // The URL stays blank until onNext sets it, for example while loading or after a
            // failed request.
            if(mImageUrl.isNullOrBlank()){
                ToastUtil.showToast(requireContext(),"二维码获取失败", 0)
                return@setOnClickListener
            }
            mShareOrLoginInterface?.share(SHARE_MEDIA.WEIXIN, "客服二维码", mImageUrl)
        }
        var rxPermissions = RxPermissions(this)
        getView()!!.findViewById<ImageView>(R.id.iv_download).setOnClickListener {
            if(mImageUrl.isNullOrBlank()){
                ToastUtil.showToast(requireContext(),"二维码获取失败", 0)
                return@setOnClickListener
            }
            // request emits a single combined result, so this block runs once for both
            // permissions.
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe {
                        if (it) {
                            if(!mIsDownLoad){
                                Thread{
                                    try {
                                        // The bitmap is taken from the ImageView's drawable, so
                                        // this relies on Glide having set a BitmapDrawable; any
                                        // exception, including a failed cast, is reported as code
                                        // 1.
                                        val b = FileUtil.saveBitmap(requireContext(),(getView()!!.findViewById<ImageView>(R.id.iv_qr).drawable as BitmapDrawable).bitmap)
                                        // The file is written off the main thread; the handler
                                        // passes the result back so the toasts run on the
                                        // handler's thread.
                                        handler.sendEmptyMessage( if(b) 0 else 1)
                                    }catch (e:Exception){
                                        handler.sendEmptyMessage(1)
                                    }
                                }.start()

                            }else{
                                ToastUtil.showToast(requireContext(),getString(R.string.maka_qr_code_have_save), 0)
                            }
                        } else {
                            ToastUtil.showToast(requireContext(), "请先打开存储权限", 0)
                        }
                    }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Skips the toasts once the fragment is no longer added, because requireContext would
            // throw then.
            if (!isAdded) return
            // Code 0 means saveBitmap returned true; any other code shows the try-again toast.
            if(msg.what == 0){
                ToastUtil.showToast(requireContext(), getString(R.string.maka_save_success), 0)
                mIsDownLoad = true
            }else{
                ToastUtil.showToast(requireContext(), getString(R.string.maka_save_fail_try_again), 0)
            }
        }
    }


}
