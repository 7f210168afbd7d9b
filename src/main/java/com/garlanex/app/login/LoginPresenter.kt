package com.garlanex.app.login

import android.app.Activity
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.common.base.utils.RxSchedulers
import com.garlanex.app.R
import com.garlanex.app.ui.login.ForgetPasswordNewActivity
import com.garlanex.app.util.crypto.PasswordEncryptor
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.app.util.share.ShareCallback
import com.garlanex.app.util.share.ShareHelper
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.FormLoginRequest
import com.garlanex.user.data.user.LoginRequest
import com.garlanex.user.data.user.LoginSource
import com.garlanex.user.data.user.ThirdLoginRequest
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The old login screen: WeChat mode first when WeChat is installed (else account mode), sign-in
 * with account and password or with WeChat, QQ or Weibo, and the layout moved over the keyboard.
 * A sign-in without a phone number on the account goes on to phone binding.
 */
class LoginPresenter @Inject constructor(private val activity: Activity) : ShareCallback.Listener {

    private var view: LoginView? = null
    private val disposables = CompositeDisposable()
    private val shareHelper by lazy { ShareHelper(activity) }

    fun attachView(view: LoginView) {
        this.view = view
        KeyboardUtils.registerSoftInputChangedListener(activity) { height ->
            if (height > 0) this.view?.shiftLayoutForKeyboard(height) else this.view?.resetLayoutPosition()
        }
    }

    fun detachView() {
        view = null
        disposables.clear()
        KeyboardUtils.unregisterSoftInputChangedListener(activity.window)
    }

    /** WeChat mode when WeChat is there to sign in with, else account mode. */
    fun loadSettings() {
        if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            view?.showWeChatLogin(activity.getString(R.string.text_login_by_wechat))
        } else {
            view?.showAccountLogin(activity.getString(R.string.text_login_MAKA))
        }
    }

    /** A session that is still signed in needs no login: the screen ends as signed in. */
    fun loadAccount() {
        if (DefaultUserRepo.getInstance().isLogin) {
            view?.onLoginSuccess(false)
        }
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        shareHelper.onActivityResult(requestCode, resultCode, data)
    }

    /** Back from account mode returns to WeChat mode; from WeChat mode it leaves the screen. */
    fun handleBack(editVisibility: Int) {
        if (editVisibility == View.VISIBLE) {
            view?.showWeChatLogin(activity.getString(R.string.text_login_by_wechat))
        } else {
            activity.finish()
        }
    }

    fun forgetPassword(email: String) {
        ForgetPasswordNewActivity.open(activity, email)
    }

    fun onFinishClick() {
        view?.onLoginCancelled()
        activity.finish()
    }

    fun login(account: String, password: String) {
        if (account.isEmpty() || password.isEmpty()) {
            ToastUtil.show(activity, "请输入账号和密码")
            return
        }
        performLogin(FormLoginRequest(account, password))
    }

    fun loginWithWeChat() = shareHelper.loginWechat(this)

    fun loginWithQQ() = shareHelper.loginQq(this)

    fun loginWithSina() = shareHelper.loginSina(this)

    override fun onWechatAuthSuccess(result: Map<String, String>) {
        performLogin(ThirdLoginRequest(result["unionid"], LoginSource.WECHAT.source,
            PasswordEncryptor.encrypt("YOUR_LOGIN_SALT" + result["unionid"]), result["profile_image_url"], result["screen_name"]))
    }

    override fun onQqAuthSuccess(result: Map<String, String>) {
        performLogin(ThirdLoginRequest(result["openid"], LoginSource.QQ.source,
            PasswordEncryptor.encrypt("YOUR_LOGIN_SALT" + result["openid"]), result["figureurl_qq_2"], result["nickname"], result["unionid"]))
    }

    override fun onSinaAuthSuccess(result: Map<String, String>) {
        performLogin(ThirdLoginRequest(result["id"], LoginSource.SINA.source,
            PasswordEncryptor.encrypt("YOUR_LOGIN_SALT" + result["id"]), result["profile_image_url"], result["screen_name"]))
    }

    override fun onShareFailure(msg: String) {
        view?.onLoginFailed(msg)
    }

    override fun onCancel() {
        view?.onLoginCancelled()
    }

    private fun performLogin(request: LoginRequest) {
        view?.showDialog(null)
        disposables.add(DefaultUserRepo.getInstance().login(request)
            .flatMap { DefaultUserRepo.getInstance().getAccountUserObservable() }
            .compose(RxSchedulers.ioToMain())
            .subscribe({ user ->
                view?.hideDialog()
                view?.onLoginSuccess(user.phone.isNullOrEmpty())
            }, {
                view?.hideDialog()
                ToastUtil.show(activity, activity.getString(R.string.text_login_fail))
                view?.onLoginFailed(it.message ?: "")
            }))
    }
}
