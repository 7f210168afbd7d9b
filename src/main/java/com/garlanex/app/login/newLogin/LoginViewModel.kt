/*
 * Drives the login screen. It holds page state in LiveData and turns password logins, SMS-code
 * logins, social-auth callbacks and Google accounts into LoginRequest objects, all of which go
 * through performLogin. performLogin subscribes to the user repository with results delivered on
 * the main thread. On success it saves last-login data, stores audit values in SharedPreferences,
 * binds push and crash-report identity, and then reports 0 through loginSuccessCallback. On
 * failure it reports -1 and shows a toast. The verification-code and login subscriptions are
 * collected in disposables, which onCleared clears.
 */
package com.garlanex.app.login.newLogin

import com.common.base.log.EventTracker
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.SPUtils
import com.common.base.AppConfig
import com.common.base.log.EventTracker as EventLogger
import com.common.base.net.ResponseObserver
import com.common.base.net.ServerResponseException
import com.common.base.utils.RxSchedulers
import com.common.net.ApiClient
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.garlanex.app.MakaApplicationLike
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.presenter.login.UserManager
import com.garlanex.app.push.PushApi
import com.garlanex.app.push.bean.TagAndAliasModel
import com.garlanex.app.store.event.LoginStatusEvent
import com.garlanex.app.util.crypto.PasswordEncryptor
import com.garlanex.app.util.event.EventBus
import com.garlanex.app.util.http.HttpApi
import com.garlanex.app.util.http.observer.HttpObserver
import com.garlanex.app.util.http.transformer.HttpResultTransformer
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.app.util.share.ShareCallback
import com.garlanex.app.util.share.ShareHelper
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.FormLoginRequest
import com.garlanex.user.data.user.LoginRequest
import com.garlanex.user.data.user.LoginSource
import com.garlanex.user.data.user.PhoneLoginRequest
import com.garlanex.user.data.user.ThirdLoginRequest
import com.garlanex.user.db.bean.LoginModel
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

@SuppressLint("LogNotTimber")
class LoginViewModel : ViewModel(), ShareCallback.Listener {
    // 页面prop
    var loginPage = MutableLiveData(LoginPage.PHONE) // 当前页面
    /**
     * Receives 0 after a successful login and -1 after a failed one. It defaults to a no-op, so a
     * screen that never sets it gets no notification.
     */
    var loginSuccessCallback: (resultCode: Int) -> Unit = {} // 登录结果回调事件
    var submitting: Boolean = false
    /**
     * sendVerifyCode overwrites title and subtitle once a code is sent, so observers switch to the
     * code-entry wording.
     */
    var title: MutableLiveData<String?> = MutableLiveData("登录MAKA设计")
    var subtitle: MutableLiveData<String?> = MutableLiveData("畅享海量模板，3分钟做出好设计")

    var phoneNumber: String = ""
    var verifyCode: String = ""


    /**
     * Holds the sendVerifyCode and performLogin subscriptions so onCleared can cancel them.
     * clear() disposes them but leaves the container usable, unlike dispose().
     */
    private var disposables: CompositeDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * A null result map is ignored, so no request is sent. The unionid is used twice: as the first
     * request field, and prefixed with a fixed salt and passed through PasswordEncryptor for the
     * third field.
     */
    override fun onWechatAuthSuccess(result: Map<String?, String?>?) {
        result?.let {
            performLogin(
                ThirdLoginRequest(
                    it["unionid"], LoginSource.WECHAT.source,
                    PasswordEncryptor.encrypt("YOUR_LOGIN_SALT" + it["unionid"]),
                    it["profile_image_url"], it["screen_name"]
                )
            )
        }
    }

    /**
     * Same pattern as WeChat, but keyed on openid, with unionid passed as an extra final argument.
     */
    override fun onQqAuthSuccess(result: Map<String?, String?>?) {
        result?.let {
            performLogin(
                ThirdLoginRequest(
                    it["openid"], LoginSource.QQ.source,
                    PasswordEncryptor.encrypt("YOUR_LOGIN_SALT" + it["openid"]),
                    it["figureurl_qq_2"], it["nickname"],
                    it["unionid"]
                )
            )
        }
    }


    /**
     * Same pattern as WeChat, keyed on the id entry of the result map.
     */
    override fun onSinaAuthSuccess(result: Map<String?, String?>?) {
        result?.let {
            performLogin(
                ThirdLoginRequest(
                    it["id"], LoginSource.SINA.source,
                    PasswordEncryptor.encrypt("YOUR_LOGIN_SALT" + it["id"]),
                    it["profile_image_url"], it["screen_name"]
                )
            )
        }

    }

    /**
     * Share failures and cancellations are ignored, so loginSuccessCallback is not invoked in
     * those cases.
     */
    override fun onShareFailure(msg: String?) {}
    override fun onCancel() {}

    /**
     * 使用密码登录
     * @param phone 手机号
     * @param password 密码
     */
    fun loginWithPassword(phone: String, password: String) {
        performLogin(FormLoginRequest(phone, password))
    }

    /**
     * 使用手机号验证码登录
     * @param phone 手机号
     * @param verifyCode 验证码
     */
    fun loginWithVerifyCode(phone: String, verifyCode: String) {
        performLogin(PhoneLoginRequest(LoginSource.VERIFYCODE.source, phone, verifyCode))
    }

    /**
     * 发送验证码接口
     * @param phone 手机号
     * @param onSend 成功/失败是的回调函数
     */
    fun sendVerifyCode(phone: String, onSend: (Boolean) -> Unit = {}) {
        // Requests a code for the "login" scenario. ioToMain delivers results on the main thread,
        // so the LiveData can be set through value directly.
        DefaultUserRepo.getInstance()
            .sendVerificationCode("login", phone)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: Any) {
                    // The shown number always carries the 86 prefix, whatever phone contains.
                    subtitle.value = "已发送验证码至 86 $phone"
                    title.value = "请输入4位验证码"
                    onSend(true)
                }

                override fun onError(e: Throwable) {
                    // Uses the exception message when it is non-null and non-empty, and otherwise
                    // the localized network-error string. A null message and "" both yield the
                    // network text.
                    val errStr: String = if (e.message != null && e.message?.length != 0)
                        if (e.message != null) {
                            e.message!!
                        } else {
                            ""
                        }
                    else
                        MakaApplicationLike.getContext().getString(R.string.maka_exception_network)
                    ToastUtil.showError(errStr)
                    // onSend receives false only here and true only in onNext.
                    onSend(false)
                    JSONObject()
                }

                override fun onComplete() {}
            })
    }

    /**
     * Starts WeChat auth with this ViewModel as listener. The outcome arrives later through
     * onWechatAuthSuccess or the ignored failure/cancel callbacks.
     */
    fun loginWithWechat(activity: FragmentActivity) {
        ShareHelper(activity).loginWechat(this)
        val eventData = JSONObject()
        eventData.put(
            "loginType", "wx"
        )
        eventData.put(
            "from", "direct"
        )
    }

    /**
     * Starts QQ auth; the outcome arrives later through onQqAuthSuccess.
     */
    fun loginWithQq(activity: FragmentActivity) {
        ShareHelper(activity).loginQq(this)
        val eventData = JSONObject()
        eventData.put(
            "loginType", "qq"
        )
        eventData.put(
            "from", "direct"
        )
    }

    fun loginWithSina(activity: FragmentActivity) {
        ShareHelper(activity).loginSina(this)
    }

    /**
     * A null account is ignored. The email goes in the first field, the encrypted account.zac()
     * value in the credential field, and idToken is passed by name.
     */
    fun loginWithGoogle(account: GoogleSignInAccount?) {
        if (account != null) {
            performLogin(ThirdLoginRequest(
                account.email
                , LoginSource.GOOGLE.source,
                PasswordEncryptor.encrypt(account.zac())
                , account.photoUrl?.toString(), account.displayName, id_token = account.idToken
            ))
        }
    }

    /**
     * 登录
     * @param loginRequest 登录请求
     */
    private fun performLogin(loginRequest: LoginRequest) {
        // Tracked before the request, so it fires for every attempt whatever the outcome.
        AppConfig.track("log_reg")

        DefaultUserRepo.getInstance()
            .login(loginRequest)

            .compose(RxSchedulers.ioToMain())
            .subscribe(object : Observer<LoginModel> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(loginModel: LoginModel) {
                    // 缓存上次登录信息
                    LoginUtil.saveLastLoginInfo(loginRequest)
                    // Runs after the last-login info is cached and before the success toast.
                    LoginUtil.handleFirstLogin(loginModel)
                    ToastUtil.show("登录成功")
                    // Push binding continues asynchronously, so loginSuccessCallback can fire
                    // before it finishes and before LoginStatusEvent is posted.
                    bindUserServices(MakaApplicationLike.getContext())

                    // Stores uid and token under audit keys. audit_status is filled in later by
                    // the certify request below.
                    SPUtils.getInstance().put("audit_uid", loginModel.uid)
                    SPUtils.getInstance().put("audit_token", loginModel.token)

                    // Reads the uid back from the repository rather than from loginModel. A null
                    // or empty value skips setting the tracker id.
                    val userId = DefaultUserRepo.getInstance().loginUid
                    if (!TextUtils.isEmpty(userId)) {
                        EventTracker.setUserId(userId!!)
                    }

                    // The extra temp_user_reg event is logged only when loginModel.isFirst is
                    // true.
                    if (loginModel.isFirst) {
                        EventLogger.with(SampleApplication.getInstance()).log("temp_user_reg")
                    }
                    // This subscription is not added to disposables and its error callback does
                    // nothing. On failure, audit_status keeps whatever value it had before.
                    val api = MakaApplicationLike.getHttpApi()
                    api.getOrgCertifyStatus(loginModel.uid)
                        .compose(HttpResultTransformer<HttpApi.CertifyCheckResult>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<HttpApi.CertifyCheckResult>() {
                            public override fun next(result: HttpApi.CertifyCheckResult) {
                                SPUtils.getInstance()
                                    .put("audit_status", result.certifyStatus)
                            }

                            override fun subscribe(d: Disposable) {}
                            override fun error(e: Throwable) {}
                            public override fun completed() {}
                        })
                    // Invoked right after the certify request starts, not after it completes.
                    loginSuccessCallback.invoke(0)
                }

                override fun onComplete() {}

                override fun onError(e: Throwable) {
                    // The callback fires before the toast. ServerResponseException shows the
                    // server's message; any other error shows the generic login-failure string.
                    loginSuccessCallback.invoke(-1)
                    if (e is ServerResponseException) {
                        ToastUtil.showError(e.message)
                    } else {
                        ToastUtil.show(R.string.text_login_fail)
                    }
                    e.printStackTrace()
                    JSONObject()
                }
            })
    }

    /**
     * 绑定用户服务
     *
     * @param appCtx appCtx
     */
    fun bindUserServices(appCtx: Context) {
        // Sets the crash-report user id, then zips the tag/alias fetch with an alias update for
        // the current login uid. With delayError true, an error from one source is held until the
        // other finishes. doFinally runs LoginCompleteAction on completion, error or disposal, so
        // LoginStatusEvent is posted even when the push calls fail.
        CrashReport.setUserId(appCtx, UserManager.getInstance().getUserId())
        val httpApi = ApiClient.getInstance()
            .create(PushApi::class.java)
        Observable.zip(
            httpApi.getTagsAndAlias(),
            httpApi.updateAlias(
                "",
                DefaultUserRepo.getInstance().loginUid
            ), TagAliasCombiner(), true
        )
            .compose(RxSchedulers.ioToMain())
            .doFinally(LoginCompleteAction())
            .subscribe(TagAliasObserver())
    }

    /**
     * Keeps only the tag/alias result; the updateAlias response is discarded.
     */
    private class TagAliasCombiner :
        BiFunction<TagAndAliasModel, Any, TagAndAliasModel> {
        public override fun apply(
            tagAndAliasModel: TagAndAliasModel,
            o: Any
        ): TagAndAliasModel {
            return tagAndAliasModel
        }
    }

    /**
     * Sets the tracker user id from the repository again, then posts LoginStatusEvent(true) to
     * notify listeners that login has finished.
     */
    private class LoginCompleteAction : Action {
        @Throws(Exception::class)
        public override fun run() {
            val loginUid = DefaultUserRepo.getInstance().loginUid
            if (!TextUtils.isEmpty(loginUid)) {
                EventTracker.setUserId(loginUid!!)
            }
            EventBus.getDefault().post(LoginStatusEvent(true))
        }
    }

    /**
     * Leaves all state unchanged in every callback. Its subscription is not tracked, so onCleared
     * does not cancel it.
     */
    class TagAliasObserver : ResponseObserver<TagAndAliasModel>() {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(tagAndAliasModel: TagAndAliasModel) {
            tagAndAliasModel.alias
        }

        override fun onFailure(throwable: Throwable) {}
    }
}
