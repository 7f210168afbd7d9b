/*
 * Shows a team's invite link as a QR code and lets the user share it to WeChat or save it to
 * storage. onCreate looks up the current team, shows its name and loads its logo as a bitmap
 * through Glide. QrCodeImageListener then draws the QR code into iv_qr on the UI thread, with the
 * logo when it loaded and without it when it failed. The share and save buttons both read the
 * bitmap back out of iv_qr, so they do nothing until the code has been drawn. Saving runs on a
 * worker thread and reports back through SaveResultHandler, which also sets the flag that blocks
 * repeat saves.
 */
package com.garlanex.app.team.member.add

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.common.core.statusbar.StatusBarUtil
import com.common.core.toast.ToastUtils2
import com.garlanex.app.R
import com.garlanex.app.util.file.FileUtil
import com.garlanex.app.util.share.ShareCallback.ShareListener
import com.garlanex.app.util.share.ShareHelper
import com.garlanex.core.base.BaseActivity
import com.garlanex.user.data.user.DefaultUserRepo
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.bean.SHARE_MEDIA

class AddMemberByQrcodeActivity : BaseActivity(), ShareListener {

    companion object AddMemberQrcodeLauncher {

        private const val ARG_LINK = "arg_link"

        fun start(context: Context, link: String) {

            val intent = Intent(context, AddMemberByQrcodeActivity::class.java)

            intent.putExtra(ARG_LINK, link)

            context.startActivity(intent)

        }

    }

    /**
     * Receives the result of the logo load and turns it into a QR code image. It holds the
     * activity and the link so the posted runnables can reach both.
     */
    private class QrCodeImageListener(
        val activity: AddMemberByQrcodeActivity,
        val link: String?
    ) : RequestListener<Bitmap> {

        /**
         * Used when the logo could not be loaded, so the code is still drawn without a logo at the
         * same size of R.dimen.sw_px_240.
         */
        private class PlaceholderQrRunnable(private val listener: QrCodeImageListener) :
            Runnable {

            override fun run() {
                val qrcode =
                    QrCodeHelper.createQrCode(
                        listener.link,
                        listener.activity.resources.getDimensionPixelSize(R.dimen.sw_px_240)
                    )
                listener.activity.findViewById<ImageView>(R.id.iv_qr).setImageBitmap(qrcode)
            }

        }

        /**
         * Used when the logo loaded. A null bitmap falls back to the plain QR code.
         */
        private class QrBitmapRunnable(
            private val listener: QrCodeImageListener,
            private val logo: Bitmap?
        ) : Runnable {

            override fun run() {

                val qrcode = if (logo == null) {
                    QrCodeHelper.createQrCode(
                        listener.link,
                        listener.activity.resources.getDimensionPixelSize(R.dimen.sw_px_240)
                    )
                } else {
                    QrCodeHelper.createQrCodeWithLogo(
                        listener.link,
                        listener.activity.resources.getDimensionPixelSize(R.dimen.sw_px_240),
                        logo
                    )
                }

                listener.activity.findViewById<ImageView>(R.id.iv_qr).setImageBitmap(qrcode)
            }

        }

        override
        fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
            // Glide may call the listener away from the main thread, so the view update is posted
            // with runOnUiThread.
            activity.runOnUiThread(PlaceholderQrRunnable(this))
            // Returning false lets Glide go on with its usual failure handling. The listener has
            // already queued its own work.
            return false
        }

        override
        fun onResourceReady(
            resource: Bitmap?,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            activity.runOnUiThread(QrBitmapRunnable(this, resource))
            return false
        }

    }

    override
    fun onShareSuccess() {
        ToastUtils2.show(this, "分享成功", Toast.LENGTH_SHORT)
    }

    override
    fun onShareFail(msg: String) {
        ToastUtils2.show(this, "分享失败", Toast.LENGTH_SHORT)
    }

    override
    fun onResume() {
        super.onResume()
        // Closes any share dialog the helper left open once the user comes back from the sharing
        // app.
        shareController?.hideDialog()
    }

    private var shareController: ShareHelper? = null

    /**
     * Set only after a successful save. Later taps on save then show the already-saved toast
     * instead of writing the file again.
     */
    private var saved: Boolean = false

    private val saveHandler: SaveResultHandler = SaveResultHandler()

    /**
     * Created while the activity is being constructed on the main thread, so it is bound to the
     * main looper. Its messages therefore run on the main thread, where toasts and the saved flag
     * are handled.
     */
    private inner class SaveResultHandler : Handler() {

        override
        fun handleMessage(msg: Message) {

            super.handleMessage(msg)

            // Follows the worker's convention: what 0 means the save succeeded, and any other
            // value means it failed.
            if (msg.what == 0) {

                ToastUtils2.show(
                    this@AddMemberByQrcodeActivity,
                    getString(R.string.maka_save_success),
                    Toast.LENGTH_SHORT
                )

                saved = true

            } else {

                ToastUtils2.show(
                    this@AddMemberByQrcodeActivity,
                    getString(R.string.maka_save_fail_try_again),
                    Toast.LENGTH_SHORT
                )

            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.team_add_member_by_qr_code)

        StatusBarUtil.setStatusBar(this, true)

        val backView = findViewById<ImageView>(R.id.iv_back)

        backView.setOnClickListener { finish() }

        val shareHelper = ShareHelper(this)

        shareHelper.setShowDialog(false)

        shareHelper.setShareListener(this)

        shareController = shareHelper

        val shareView = findViewById<LinearLayout>(R.id.ll_share)

        shareView.setOnClickListener {

            // Before a QR code has been drawn, iv_qr holds no BitmapDrawable, and the click
            // returns without sharing.
            val qrBitmap = (findViewById<ImageView>(R.id.iv_qr).drawable as? BitmapDrawable)?.bitmap
                ?: return@setOnClickListener
            shareController?.share(SHARE_MEDIA.WEIXIN, "客服二维码", qrBitmap)

        }

        val rxPermission = RxPermissions(this)

        val saveView = findViewById<LinearLayout>(R.id.ll_save)

        saveView.setOnClickListener {
            // The storage permissions are requested on every tap. The result callback receives a
            // single value that is true only when all requested permissions are granted.
            rxPermission
                .request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe { granted ->
                    if (granted) {
                        if (saved) {
                            ToastUtils2.show(
                                this,
                                getString(R.string.maka_qr_code_have_save),
                                Toast.LENGTH_SHORT
                            )
                        } else {
                            val qrBitmap = (findViewById<ImageView>(R.id.iv_qr).drawable as? BitmapDrawable)?.bitmap
                                ?: return@subscribe
                            // The file write happens off the main thread. Its result is passed
                            // back through saveHandler because the worker thread cannot show
                            // toasts or touch the activity's state.
                            Thread {

                                val saveState =
                                        FileUtil.saveBitmap(
                                            this,
                                            qrBitmap
                                        )

                                saveHandler.sendEmptyMessage(if (saveState) 0 else 1)

                            }.start()
                        }
                    } else {
                        ToastUtils2.show(this, "请先打开存储权限", Toast.LENGTH_SHORT)
                    }
                }
        }

        val link = intent.getStringExtra(ARG_LINK)

        // The second element of the pair is the current team's detail. When it is absent, no name
        // is shown, no load starts, and iv_qr stays without a code.
        val teamsAndCurrentTeamDetail = DefaultUserRepo.getInstance().getTeamsAndCurrentTeamDetail()

        teamsAndCurrentTeamDetail?.second?.let {

            findViewById<TextView>(R.id.tv_team_name).text = it.name

            // Calling submit with Int.MIN_VALUE for both sizes asks Glide for the bitmap at its
            // original size. The result is used only through the listener, not through the
            // returned future.
            Glide
                .with(this)
                .asBitmap()
                .load(it.logo)
                .transform(RoundedCorners(resources.getDimensionPixelSize(R.dimen.sw_px_4)))
                .listener(QrCodeImageListener(this, link))
                .submit(Int.MIN_VALUE, Int.MIN_VALUE)
        }

    }
}
