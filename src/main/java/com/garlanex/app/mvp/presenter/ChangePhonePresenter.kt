package com.garlanex.app.mvp.presenter

import android.app.Activity
import android.content.Intent
import com.common.base.net.ResponseObserver
import com.common.base.net.ServerResponseException
import com.common.base.utils.RxSchedulers
import com.garlanex.app.MakaApplicationLike
import com.garlanex.app.mvp.view.ChangePhoneView
import com.garlanex.app.presenter.login.UserManager
import com.garlanex.app.store.ui.activity.RebindPhoneActivity
import com.garlanex.app.util.model.BaseDataModel
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.user.data.user.DefaultUserRepo
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Changes the account's phone in two screens: ChangePhoneActivity checks the old number (a code sent with
 * purpose "unbind") and opens RebindPhoneActivity with that code; there a code is sent to the new number
 * (purpose "bind") and the account moves to it with both codes. A code button counts down before another
 * can be asked for; the done change ends both screens with RESULT_OK.
 */
class ChangePhonePresenter @Inject constructor(private val activity: Activity) {
    private var view: ChangePhoneView? = null
    private val disposables = CompositeDisposable()
    /** The old number's code, handed on to the second screen; null on the first. */
    private var codeUnbind: String? = null

    fun attachView(view: ChangePhoneView) {
        this.view = view
    }

    fun detachView() {
        view = null
        disposables.clear()
    }

    fun init(view: ChangePhoneView) = attachView(view)

    fun unbind() = detachView()

    fun parseExtras(intent: Intent) {
        codeUnbind = intent.getStringExtra(RebindPhoneActivity.CODE_UNBIND_EXTRA)
    }

    fun sendVerifyCodeToOldPhone(phone: String, type: String) = sendVerifyCode(phone, type)

    fun sendVerifyCode(phone: String, type: String) {
        if (!PHONE.matches(phone)) {
            ToastUtil.showToast("请输入正确的手机号")
            return
        }
        view?.setVerifyButtonEnabled(false)
        DefaultUserRepo.getInstance().sendVerificationCode(type, phone)
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(result: Any) {
                        countDown()
                    }

                    override fun onFailure(e: Throwable?) {
                        view?.setVerifyButtonEnabled(true)
                        ToastUtil.showToast(e?.message ?: "验证码发送失败")
                    }
                })
    }

    private fun countDown() {
        disposables.add(Observable.intervalRange(0, COUNTDOWN + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(RxSchedulers.mainScheduler())
                .subscribe { second ->
                    if (second < COUNTDOWN) {
                        view?.setVerifyButtonText("${COUNTDOWN - second}s")
                    } else {
                        view?.setVerifyButtonText("重新获取")
                        view?.setVerifyButtonEnabled(true)
                    }
                })
    }

    fun changePhone(phone: String, code: String) {
        if (!PHONE.matches(phone)) {
            ToastUtil.showToast("请输入正确的手机号")
            return
        }
        if (code.isEmpty()) {
            ToastUtil.showToast("请输入验证码")
            return
        }
        val oldCode = codeUnbind
        if (oldCode == null) {
            RebindPhoneActivity.start(activity, code, REQUEST_REBIND)
            return
        }
        MakaApplicationLike.getHttpApi().bindPhone(tel = phone, code = code, codeUnbind = oldCode)
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                        view?.showDialog { d.dispose() }
                    }

                    override fun onNext(result: Any) {
                        // a refusal comes as an answer too: its code is not 200
                        if (result is BaseDataModel<*> && result.code != 200) {
                            return onFailure(ServerResponseException(result.code, result.message))
                        }
                        view?.hideDialog()
                        ToastUtil.showToast("手机号已更改")
                        // the local user takes the new number; the account screen reads it from the result too
                        UserManager.getInstance()?.setPhone(phone)
                        activity.setResult(Activity.RESULT_OK, Intent().putExtra(RebindPhoneActivity.REBIND_PHONE, phone))
                        activity.finish()
                    }

                    override fun onFailure(e: Throwable?) {
                        view?.hideDialog()
                        ToastUtil.showToast(e?.message ?: "更改失败，请重试")
                    }
                })
    }

    /** A screen opened from here that ended the change (RESULT_OK) ends this one with its result. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            activity.setResult(resultCode, data)
            activity.finish()
        }
    }

    private companion object {
        const val COUNTDOWN = 60L
        const val REQUEST_REBIND = 1
        val PHONE = Regex("1\\d{10}")
    }
}
