/*
 * Hosts the login flow: callers open it through the companion starters, which pass a LoginPage
 * under "type" and a source string under "from". onCreate copies that page into LoginViewModel,
 * and the loginPage observer set up in initView swaps the matching fragment into fl_main. Two
 * signals close the screen: the view model's callback with code 0 opens home, posts LoginResult
 * and finishes, and any LoginSuccessEvent on the app EventBus also finishes it. Google sign-in
 * results return through onActivityResult with request code 100 and go to the view model, while
 * two other request codes are re-posted as ActivityResultEvent.
 */
package com.garlanex.app.login.newLogin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import butterknife.BindView
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.base.AppConfig
import com.common.base.log.EventTracker
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.hjq.toast.ToastUtils
import com.garlanex.app.JumpUtil
import com.garlanex.app.R
import com.garlanex.app.base.BaseActivity
import com.garlanex.app.main.event.ActivityResultEvent
import com.garlanex.app.util.event.EventBus
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.core.debug.DebugUtil
import com.garlanex.debug.DebugHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 登录操作
 */
@Route(path = "/login/loginActivity")
class LoginActivity : BaseActivity() {
    companion object {
        private const val TAG = "LoginActivity"

        var phoneCodeKey = "LOGIN_PAGE_PHONE_CODE"
        var phonePasswordKey = "LOGIN_PAGE_PHONE_PASSWORD"
        var oneKeyLoginType = "LOGIN_TYPE_ONE_KEY"
        var welcomeBackLoginType = "LOGIN_TYPE_WELCOME_BACK"

        /**
         * Puts the page under "type" and the source under "from", the keys onCreate reads back; a
         * null page leaves the screen on its default PHONE page.
         */
        fun start(context: Context, from: String?, loginPage: LoginPage?) {
            val starter = Intent(context, LoginActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("type", loginPage)
            bundle.putString("from", from)
            starter.putExtras(bundle)
            context.startActivity(starter)
        }

        /**
         * Adds no extras, so the screen opens on the view model's current page and loginPage stays
         * PHONE.
         */
        fun startForResult(from: Activity, requestCode: Int) {
            val starter = Intent(from, LoginActivity::class.java)
            from.startActivityForResult(starter, requestCode)
        }

        fun startForResult(context: Activity, from: String?, loginPage: LoginPage?, requestCode: Int) {
            val starter = Intent(context, LoginActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("type", loginPage)
            bundle.putString("from", from)
            starter.putExtras(bundle)
            context.startActivityForResult(starter, requestCode)
        }

        /**
         * Passes only "from", so the page choice falls back to the defaults just as with the
         * extra-less starter.
         */
        fun startWithFromForResult(context: Activity, from: String?, requestCode: Int) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("from", from)
            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_layout_new
    }

    override fun initData() {
    }

    @BindView(R.id.fl_main)
    var flMain: FrameLayout? = null

    @BindView(com.garlanex.work.R.id.iv_back)
    var ivBack: ImageView? = null
    private var viewModel: LoginViewModel? = null
    private var debugHelper: DebugHelper? = null

    var loginPage = LoginPage.PHONE
    var phoneCode = ""
    var phonePassword = ""
    /**
     * Default is a no-op; the view model's own callback set in initView is the one that reacts to
     * a finished login.
     */
    var loginSuccessCallback = fun() {

    }
    var pendingPage = LoginPage.PHONE

    /**
     * peekDecorView returns null before the window's decor exists, in which case there is no
     * window token and nothing is hidden.
     */
    private fun hideSoftKeyboard() {
        val manager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = this.window.peekDecorView()
        if (view != null) {
            manager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Holds the LoginSuccessEvent subscription so onDestroy can dispose it and the activity is not
     * kept alive by the bus.
     */
    private var disposable: Disposable? = null

    override fun initView() {
        AppConfig.setLoginMode(true)
        // Only result 0 counts as success; any other value falls through the when and leaves the
        // screen open, for example for a retry.
        viewModel!!.loginSuccessCallback = (fun(login: Int) {
            when (login) {
                0 -> {
                    JumpUtil().openHome(this)
                    CoreEventBus.getInstance().post(LoginResult())
                    finish()
                    // Cleared only after home is opened and LoginResult is posted, so listeners of
                    // that event still see the login-needed flag set.
                    AppConfig.setNeedLogin(false)
                }
            }
        })

        disposable = EventBus.getInstance().subscribe(LoginSuccessEvent::class.java, Consumer<LoginSuccessEvent> {
            finish()
        })

        // LiveData hands its latest value to the observer once the activity is started, so a page
        // set in onCreate shows on first display. Each change replaces the fragment in fl_main
        // with a fresh instance, so the old page's state is dropped.
        viewModel!!.loginPage.observe(this, Observer {
            val ft = supportFragmentManager.beginTransaction()
            when (it) {
                LoginPage.PHONE -> {
                    ft.run {
                        replace(R.id.fl_main, LoginFragmentPhoneNew())
                        // commitAllowingStateLoss lets the swap go through even after state has
                        // been saved, at the cost of the transaction possibly being lost on
                        // restore.
                        commitAllowingStateLoss()
                    }
                }
                LoginPage.PASSWORD -> {
                    ft.run {
                        replace(R.id.fl_main, LoginFragmentPasswordNew())
                        commitAllowingStateLoss()
                    }
                }
                LoginPage.LAST -> {
                    ft.run {
                        replace(R.id.fl_main, LoginFragmentLastTimeNew())
                        commitAllowingStateLoss()
                    }
                }
                LoginPage.GOOGLE -> {
                    ft.run {
                        replace(R.id.fl_main, LoginFragmentGoogleNew())
                        commitAllowingStateLoss()
                    }
                }
                else -> {
                    //do nothing
                }
            }
        })
    }

    /**
     * Results 11101 and 10100 are not handled here but forwarded on the EventBus for whichever
     * screen waits for them; 100 is the Google sign-in result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 11101 || requestCode == 10100) {
            EventBus.getInstance().post(ActivityResultEvent(requestCode, resultCode, data))
        }
        if (requestCode == 100) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // initView dereferences viewModel with !!, so it must be assigned before anything that
        // calls initView; here that happens ahead of super.onCreate.
        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        super.onCreate(savedInstanceState)
        if (intent.hasExtra("type")) {
            // Only a LoginPage extra is accepted; the cast throws for any other non-null value.
            // Without this extra, or with a null one, loginPage stays PHONE and the view model's
            // page is left as it is.
            val page = intent.getSerializableExtra("type") as LoginPage?
            if (page != null) {
                loginPage = page
                viewModel?.loginPage?.value = loginPage
            }
        }
        debugHelper = DebugHelper(this)
        if (DebugUtil.isDebug()) {
            debugHelper?.attach()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        if (DebugUtil.isDebug()) {
            debugHelper?.detach()
        }
    }

    override fun onPause() {
        super.onPause()
        // Closes the keyboard whenever the screen loses focus, so it does not stay open over the
        // next screen.
        hideSoftKeyboard()
    }

    override fun onResume() {
        super.onResume()
        val eventTracker = EventTracker.with(this)
        // Fires on every resume, so coming back from another screen counts as another page show.
        eventTracker.track("login_page_show")
    }


    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, sending control
            // to the toast instead of the view model.
            val account = completedTask.getResult(ApiException::class.java)
            viewModel?.loginWithGoogle(account)
        } catch (e: ApiException) {
            val failure = "signInResult:failed code=" + e.statusCode
            ToastUtils.show("google 登录失败:${e.message}")
        }
    }
}
