package com.garlanex.store.ui.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.Utils
import com.common.core.storage.LocalStore
import com.common.net.ApiClient
import com.garlanex.store.bean.CurriculumAd
import com.garlanex.store.data.dialog.DialogService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The WeChat diversion popup (a course ad with a teacher to add on WeChat): the gate decides when
 * it may show (once a day; on the home page only after a first login), and an instance is the
 * presenter of [DialogWechatDiversion].
 */
class HomePopupGate(private val service: DialogService) {
    constructor() : this(ApiClient.getInstance().create(DialogService::class.java))

    /** The dialog as the presenter drives it. */
    interface WechatDiversionView {
        fun bindCurriculumAd(curriculumAd: CurriculumAd)
        fun bindMarquees(curriculumAd: CurriculumAd)
        fun setRemainingCount(count: Int)
        fun setType(type: DialogWechatDiversion.Type)
        fun setVisibility(v: Int)
        fun onClaimSuccess()
        fun closeDialog()
    }

    private var view: WechatDiversionView? = null
    private val disposables = CompositeDisposable()

    fun attach(view: WechatDiversionView) {
        this.view = view
    }

    fun detach() {
        disposables.clear()
        view = null
    }

    /**
     * The course ad of the page the dialog was opened from. The way to claim follows what the ad
     * offers: a QR code first, else a WeChat number, else the phone form. Without an ad the
     * dialog closes.
     */
    fun loadCurriculumAd(source: String?) {
        view?.setVisibility(View.INVISIBLE)
        disposables.add(
            service.getData(source, getChannel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ ad ->
                    val bean = ad?.curriculumAd
                    if (bean == null) {
                        view?.closeDialog()
                    } else {
                        view?.setType(
                            when {
                                !bean.qr_code.isNullOrEmpty() -> DialogWechatDiversion.Type.QR_code
                                !bean.teacher_wechat.isNullOrEmpty() -> DialogWechatDiversion.Type.wechat_number
                                else -> DialogWechatDiversion.Type.phone_number
                            }
                        )
                        view?.bindCurriculumAd(ad)
                        view?.setVisibility(View.VISIBLE)
                    }
                }, { view?.closeDialog() })
        )
    }

    /** The ticker of users who claimed; nothing changes when it cannot be loaded. */
    fun loadMarquees() {
        disposables.add(
            service.getData(MARQUEE_POSITION, getChannel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ ad -> if (!ad?.marquees.isNullOrEmpty()) view?.bindMarquees(ad!!) }, { })
        )
    }

    /** Gifts left today: a fixed daily stock less one for every hour of the day gone by, at least 1. */
    fun loadRemainingCount() {
        val hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY)
        view?.setRemainingCount((DAILY_STOCK - hour).coerceAtLeast(1))
    }

    /** Sends the phone number for a call back; an invalid number is refused by the server. */
    fun claimByPhone(phone: String) {
        disposables.add(
            service.postMobileForCrm(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view?.onClaimSuccess() }, { Toast.makeText(Utils.getApp(), "提交失败，请重试", Toast.LENGTH_SHORT).show() })
        )
    }

    /** Copies the teacher's WeChat number; [claim] also counts it as a claim and closes the dialog. */
    fun copyWechatNumber(context: Context?, number: String, claim: Boolean) {
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText("wechat", number))
        if (claim) {
            Toast.makeText(context, "微信号已复制", Toast.LENGTH_SHORT).show()
            view?.onClaimSuccess()
        }
    }

    /** Saves what the QR code view shows to the gallery. */
    fun saveQrCode(context: Context?, qrCodeView: View) {
        context ?: return
        if (qrCodeView.width <= 0 || qrCodeView.height <= 0) return
        val bitmap = Bitmap.createBitmap(qrCodeView.width, qrCodeView.height, Bitmap.Config.ARGB_8888)
        qrCodeView.draw(Canvas(bitmap))
        val saved = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, "qr_code", "qr_code")
        Toast.makeText(context, if (saved != null) "保存成功" else "保存失败", Toast.LENGTH_SHORT).show()
        if (saved != null) view?.onClaimSuccess()
    }

    companion object {
        private const val PREFS = "store_home_popup_gate"
        private const val KEY_LAST_SHOWN_DAY = "last_shown_day"
        private const val KEY_FIRST_LOGIN = "first_login"
        private const val KEY_CHANNEL = "industry_channel"
        private const val MARQUEE_POSITION = "marquee"
        private const val DAILY_STOCK = 30

        private fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

        /** At most once a day. */
        @JvmStatic
        fun canShow(context: Context): Boolean =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LAST_SHOWN_DAY, null) != today()

        /** The home page shows the popup after a first login, once. */
        @JvmStatic
        fun shouldShow(context: Context?): Boolean {
            context ?: return false
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            return prefs.getBoolean(KEY_FIRST_LOGIN, false) && canShow(context)
        }

        @JvmStatic
        fun onFirstLogin(context: Context) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_FIRST_LOGIN, true).apply()
        }

        /** The industry the ads are chosen for: the preference the user chose, 0 when none. */
        @JvmStatic
        fun getChannel(): Int =
            LocalStore.getString(Utils.getApp(), "preference_id", "0")?.toIntOrNull() ?: 0

        /** Shows the dialog for [source] when the gate allows it and marks today as shown. */
        @JvmStatic
        fun show(context: Context, manager: FragmentManager, source: String?) {
            if (!canShow(context)) return
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            prefs.edit().putString(KEY_LAST_SHOWN_DAY, today()).putBoolean(KEY_FIRST_LOGIN, false).apply()
            DialogWechatDiversion.newInstance().show(manager, source)
        }
    }
}
