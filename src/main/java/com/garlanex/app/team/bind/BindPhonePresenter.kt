/*
 * Drives the phone binding page. sendCode checks the number and asks the server for a code; once
 * the code is sent, a 60-second countdown starts on the get-code button. bindPhone then submits
 * the phone and the code. Every request and the countdown are held in one CompositeDisposable, so
 * detach stops them and no late callback reaches a released view.
 */
package com.garlanex.app.team.bind

import com.common.base.net.ResponseObserver
import com.common.base.net.ServerResponseException
import com.common.base.utils.RxSchedulers
import com.garlanex.user.data.user.DefaultUserRepo
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Binds a phone to the account before members can be added: sends the code (then counts down 60 seconds
 * before another can be asked for) and binds the phone with the code the user typed.
 */
class BindPhonePresenter {
    private var view: BindPhoneView? = null
    private val disposables = CompositeDisposable()

    fun attach(view: BindPhoneView) {
        this.view = view
    }

    fun detach() {
        view = null
        disposables.clear()
    }

    fun sendCode(phone: String) {
        // Only 11 digits starting with 1 pass PHONE. Anything else is refused before any request
        // is made.
        if (!PHONE.matches(phone)) {
            view?.showToast("请输入正确的手机号")
            return
        }
        // The button is disabled while the request runs, so another tap cannot send a second code.
        view?.showGetCodeButton("发送中", false)
        DefaultUserRepo.getInstance().sendVerificationCode("bind", phone)
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(result: Any) {
                        view?.onCodeSent()
                        countDown()
                    }

                    override fun onFailure(e: Throwable?) {
                        // A failed send gives the button back at once, with no countdown.
                        view?.showGetCodeButton("获取验证码", true)
                        view?.showToast(e?.message ?: "验证码发送失败")
                    }
                })
    }

    private fun countDown() {
        // Emits 0 to 60 once a second, the first at once. 0 shows 60s, 59 shows 1s, and 60 enables
        // the button again. It is added to disposables so that detach stops the countdown.
        disposables.add(Observable.intervalRange(0, COUNTDOWN + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(RxSchedulers.mainScheduler())
                .subscribe { second ->
                    if (second < COUNTDOWN) {
                        view?.showGetCodeButton("${COUNTDOWN - second}s", false)
                    } else {
                        view?.showGetCodeButton("重新获取", true)
                    }
                })
    }

    fun bindPhone(phone: String, code: String) {
        DefaultUserRepo.getInstance().bindPhone(phone, code, "")
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(result: Any) {
                        view?.onBindSuccess()
                    }

                    override fun onFailure(e: Throwable?) {
                        // a wrong or stale code is told at the code field, anything else as a message
                        if (e is ServerResponseException && e.code == WRONG_CODE) {
                            view?.showCodeTip(e.message ?: "验证码错误")
                        } else {
                            view?.showToast(e?.message ?: "绑定失败，请重试")
                        }
                    }
                })
    }

    private companion object {
        const val COUNTDOWN = 60L
        const val WRONG_CODE = 40001
        /**
         * matches tests the whole string, so a number with spaces or a leading +86 fails.
         */
        val PHONE = Regex("1\\d{10}")
    }
}
