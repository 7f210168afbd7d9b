/*
 * Drives the phone-number login screen. The user can log in with a text verification code,
 * one-step login, WeChat, QQ or Google, or switch to password login. onCreateView wires every
 * control, and LoginViewModel, shared with the host activity, carries out the actual requests.
 * Each tracked button gets a log map that is logged as a "show" event, kept in the view's tag, and
 * logged again as a "click" event from the same map. WeChat, QQ and code login need the agreement
 * checkbox ticked first. If it is not, showProtocolPop asks for consent and then clicks the
 * original button again.
 */
package com.garlanex.app.login.newLogin

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPUtils
import com.common.base.AppConfig
import com.common.base.log.EventTracker
import com.common.base.LogIdProvider
import com.common.base.MakaLogManagerNew
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.hjq.toast.ToastUtils
import com.garlanex.app.JumpUtil
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.databinding.FragmentLoginPhoneNewBinding
import com.garlanex.app.store.ui.activity.CommonWebViewActivity
import com.garlanex.app.store.ui.fragment.LoginPhoneWelcomeConfirmFragment
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.app.util.text.StringUtils
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.store.utils.ClickUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * The agreement checkbox gates the code, QQ and WeChat logins. Its state is saved in SPUtils under
 * "protocoloCheckStatus", and setupAgreement restores it.
 */
class LoginFragmentPhoneNew : Fragment() {
    private lateinit var binding: FragmentLoginPhoneNewBinding
    private lateinit var viewModel: LoginViewModel
    /**
     * Holds the running countdown subscription from startCountdown. It is disposed when the
     * countdown ends, when sending the code fails, and in onDestroy.
     */
    var disposable: Disposable? = null
    /**
     * Seconds left on the resend countdown. It counts 59 down to 0, and -1 means the countdown has
     * finished.
     */
    var countdownSeconds: Int = 0
    /**
     * The page id shared by the page-view log and every button log map on this screen.
     */
    private val pageType = "login_page_phonenum"
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view model is scoped to the activity, so its title, phone number, login page and
        // callbacks are shared with the other login fragments of the same activity.
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        viewModel.title.value = resources.getString(R.string.maka_login_phone)
        // Clears any submitting flag left over in the shared view model from an earlier page or
        // attempt.
        viewModel.submitting = false
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_login_phone_new, container, false
        )
        JSONObject()
        logPageView()
        // 只要是指定了手机号，都自动填入
        if (!TextUtils.isEmpty(viewModel.phoneNumber)) {
            // Prefills the phone field only when the stored number passes StringUtils.isMobile.
            // The prefilled number uses the same 3-4-rest spacing as manual typing, and the
            // get-code button is enabled at once.
            val phone = viewModel.phoneNumber.orEmpty()
            if (StringUtils.isMobile(phone)) {
                // For example, "13812345678" becomes "138 " + "1234 " + "5678", which gives "138
                // 1234 5678" with the cursor placed at its end (13).
                val fomartPhoneNum = StringBuffer()
                if (phone.length > 3) {
                    val topThree = phone.substring(0, 3)
                    fomartPhoneNum.append("$topThree ")
                }
                if (phone.length > 7) {
                    val midFour = phone.substring(3, 7)
                    fomartPhoneNum.append("$midFour ")
                    val endThree = phone.substring(7)
                    fomartPhoneNum.append(endThree)
                }
                binding.etInputPhone.setText(fomartPhoneNum)
                binding.etInputPhone.setSelection(fomartPhoneNum.length)
                binding.tvGetCode.isEnabled = true
            }
        }
        // FocusLogListener reacts only when the field gains focus.
        binding.etInputPhone.onFocusChangeListener = FocusLogListener
        // These watcher variables live across edits. lastLength is the text length after the
        // previous edit, and comparing with it tells typing apart from deleting.
        var lastLength = 0
        var isDeleteAction: Boolean = false

        // Keeps the phone field in the "xxx xxxx xxxx" form, updates the enabled state of both
        // buttons, and shows the clear icon while any digit is present.
        binding.etInputPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                //限制手机号输入三个空格,以3-4-3格式
                val editable = p0!!
                // The reformatted text is built on a copy, and setText then replaces the field's
                // contents. setText fires this watcher again from inside itself, but that inner
                // call sees neither length 4 nor length 9, so it changes nothing.
                val str = StringBuffer(editable)
                // If the new length is not greater than the previous one, the edit counts as a
                // deletion. This covers the same length as well.
                val pos = editable.length
                //这是判断dragEvent当前是删除还是添加数字
                isDeleteAction = pos <= lastLength
                if (!isDeleteAction) {
                    // A space is added when typing reaches the 4th or 9th character. "1381"
                    // becomes "138 1", and "138 12345" becomes "138 1234 5". The cursor is then
                    // moved to the end.
                    if (p0.length == 4 || p0.length == 9) {
                        if (p0.length == 4) {
                            str.insert(3, " ")
                        } else {
                            str.insert(8, " ")
                        }
                        binding.etInputPhone.setText(str.toString())
                        binding.etInputPhone.setSelection(str.length)
                    }
                }
                if (isDeleteAction) {
                    // On deletion, a length of 4 or 9 means the text now ends with a separator
                    // space, and that space is removed too. Backspacing "138 1" gives "138 ",
                    // which then becomes "138".
                    if (p0.length == 4 || p0.length == 9) {
                        str.deleteCharAt(str.length - 1)
                        binding.etInputPhone.setText(str.toString())
                        binding.etInputPhone.setSelection(str.length)
                    }
                }
                //这里将lastlen进行最新的赋值 ！！！
                lastLength = str.length
                // The get-code button is enabled only for a valid number without spaces. Even then
                // it stays disabled while its label ends with the suffix "秒后重新获取", so typing does
                // not re-enable it during that state.
                if (RegexUtils.isMobileSimple(p0.toString().replace(" ", ""))) {
                    binding.tvGetCode.isEnabled = binding.tvGetCode.text.toString()
                        .endsWith("秒后重新获取").not()
                } else {
                    binding.tvGetCode.isEnabled = false
                }
                binding.tvGetCode.isEnabled

                // Login needs at least 4 code characters, ignoring spaces, and a phone number that
                // passes isMobileSimple once its spaces are removed.
                binding.tvLogin.isEnabled = when {
                    binding.etInputCode.text.toString().replace(" ", "").length < 4
                            || RegexUtils.isMobileSimple(binding.etInputPhone.text.toString().replace(" ", "")
                    ).not() -> false
                    else -> true
                }
                //如果有内容就让清空键可见
                binding.ivClear.visibility = if (p0.toString().replace(" ", "").isNotEmpty()) {
                    View.VISIBLE
                } else View.INVISIBLE
            }

            override fun beforeTextChanged(
                p0: CharSequence?, p1: Int, p2: Int,
                p3: Int
            ) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                //空文本暂时先不需要处理

            }
        })
        // Watches the code field and submits the login automatically once the code and phone are
        // both valid and the agreement is ticked, with no need to press the login button.
        binding.etInputCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?, p1: Int, p2: Int,
                p3: Int
            ) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // This check counts the raw code length including any spaces, unlike the phone
                // watcher, which removes spaces before counting.
                binding.tvLogin.isEnabled =
                    if (binding.etInputCode.text.toString().length < 4 || !RegexUtils.isMobileSimple(
                            binding.etInputPhone.text.toString().replace(" ", "")
                        )
                    ) false else true
                // The callback is installed before loginWithVerifyCode is called, so it is in
                // place when the result comes back.
                if (binding.cbProtocol.isChecked && binding.tvLogin.isEnabled) {
                    JSONObject()
                    //这里表示用户已经输入了四位验证码
                    viewModel.loginSuccessCallback = { result ->
                        binding.tvLogin.text = resources.getString(R.string.maka_login)
                        when (result) {
                            -1 -> {
                                // A result of -1 clears the typed code so the user can enter it
                                // again. The button label and background are restored below in
                                // both the failure and the success case.
                                binding.etInputCode.setText("")
                            }

                            else -> {
                                // Any other result counts as success. It opens home, posts
                                // LoginResult on CoreEventBus, finishes the host activity and
                                // clears AppConfig.flag.
                                JumpUtil().openHome(requireContext())
                                CoreEventBus.getInstance().post(LoginResult())
                                requireActivity().finish()
                                AppConfig.flag = false
                            }
                        }
                        binding.tvLogin.background =
                            resources.getDrawable(R.drawable.bg_button_background_1)
                    }
                    viewModel.loginWithVerifyCode(
                        binding.etInputPhone.text.toString().replace(" ", ""),
                        binding.etInputCode.text.toString()
                    )
                    // Shows the logging-in label and a light background while the request runs.
                    // The callback above restores the normal label and background.
                    binding.tvLogin.text = resources.getString(R.string.maka_logining)
                    binding.tvLogin.background = resources.getDrawable(R.drawable.bg_bt_corner_10_light_blue)
                }
            }
        })


        // Clearing the text fires the phone watcher, which disables both buttons and hides this
        // icon again.
        binding.ivClear.setOnClickListener {
            binding.etInputPhone.setText("")
        }
        //曝光打点
        LinkedHashMap<String,String>().apply {
            // Each button's log map has the same keys: a "show" event, this page's ids, the
            // button's object type, and instance and event ids from LogIdProvider. The map is
            // logged as soon as it is built. It is then kept in the view tag so the click handler
            // and the countdown can reuse and change it.
            put("event_type","show")
            put("page_type", pageType)
            put("page_id", pageType)
            put("parent_type", "")
            put("parent_id", "")
            put("object_type", "checkword_btn")
            put("object_id", "")
            put("object_inst_id", LogIdProvider.instance.getInstanceId("checkword_btn"))
            put("parent_inst_id", "")
            put("event_id", LogIdProvider.instance.getEventId("checkword_btn"))
            put("page_inst_id", LogIdProvider.instance.getPageInstanceId(pageType))
            put("object_order", "0")
            MakaLogManagerNew.logNew(this)
        }.also {
            binding.tvGetCode.tag = it
            EventTracker.track(binding.tvGetCode,it)
        }


        // The get-code click logs a "click" by changing the tagged map in place. After that, the
        // tag holds event_type "click" until startCountdown rewrites it.
        binding.tvGetCode.setOnClickListener {
            //点击打点
            try {
                // The cast and logging are wrapped so that a tag of another type, or a logging
                // error, never stops the code request below.
                val logMap = binding.tvGetCode.tag  as? LinkedHashMap<String, String>
                logMap?.put("event_type","click")
                logMap?.apply {
                    MakaLogManagerNew.logNew(this)
                }

            }catch (e:Throwable){

            }

            // Stores the phone number without spaces in viewModel.verifyCode before the countdown
            // starts the request.
            viewModel.verifyCode = binding.etInputPhone.text.toString().replace(" ", "")
            KeyboardUtils.showSoftInput(binding.etInputCode)
            // startCountdown disables this button and sends the code request. Because of that, a
            // second tap cannot start a second countdown while one is running.
            startCountdown() //显示倒计时
            binding.etInputCode.requestFocus()
            JSONObject()
        }
        //曝光打点
        LinkedHashMap<String,String>().apply {
            put("event_type","show")
            put("page_type", pageType)
            put("page_id", pageType)
            put("parent_type", "")
            put("parent_id", "")
            put("object_type", "login")
            put("object_id", "")
            put("object_inst_id", LogIdProvider.instance.getInstanceId("login"))
            put("parent_inst_id", "")
            put("event_id", LogIdProvider.instance.getEventId("login"))
            put("page_inst_id", LogIdProvider.instance.getPageInstanceId(pageType))
            put("object_order", "0")
            MakaLogManagerNew.logNew(this)
        }.also {
            binding.tvLogin.tag = it
            EventTracker.track(binding.tvLogin,it)
        }
        // The same path the code watcher uses, triggered by hand. If the agreement is unticked,
        // the consent dialog (type 0) appears instead. On confirmation, that dialog clicks this
        // button again.
        binding.tvLogin.setOnClickListener {
            try {
                val logMap = binding.tvLogin.tag  as? LinkedHashMap<String, String>
                logMap?.put("event_type","click")
                logMap?.apply {
                    MakaLogManagerNew.logNew(this)
                }
            }catch (e:Throwable){

            }
            if (!binding.cbProtocol.isChecked) {
                showProtocolPop(0)
                return@setOnClickListener
            }
            JSONObject()
            viewModel.loginWithVerifyCode(
                binding.etInputPhone.text.toString().replace(" ", ""),
                binding.etInputCode.text.toString()
            )
        }

        //用户协议解析
        setupAgreement()

        //检查一键登录
        if (JVerificationInterface.checkVerifyEnable(SampleApplication.getAppContext())) {
            // The one-step login button is shown and logged only when JVerificationInterface
            // reports that one-step verification is available. Otherwise it is removed from the
            // layout.
            binding.tvLoginOneKey.visibility = View.VISIBLE
            //一键登录的曝光
            LinkedHashMap<String,String>().apply {
                put("event_type","show")
                put("page_type", pageType)
                put("page_id", pageType)
                put("parent_type", "")
                put("parent_id", "")
                put("object_type", "onesteplogin_btn")
                put("object_id", "")
                put("object_inst_id", LogIdProvider.instance.getInstanceId("onesteplogin_btn"))
                put("parent_inst_id", "")
                put("event_id", LogIdProvider.instance.getEventId("onesteplogin_btn"))
                put("page_inst_id", LogIdProvider.instance.getPageInstanceId(pageType))
                put("object_order", "0")
                MakaLogManagerNew.logNew(this)
            }.also {
                binding.tvLoginOneKey.tag = it
                EventTracker.track(binding.tvLoginOneKey,it)
            }
        } else {
            binding.tvLoginOneKey.visibility = View.GONE
        }

        // The Google sign-in button is always hidden on this screen.
        binding.signInButton.visibility = View.GONE
        binding.tvLoginOneKey.setOnClickListener {
            //点击打点
            try {
                val logMap = binding.tvLoginOneKey.tag  as? LinkedHashMap<String, String>
                logMap?.put("event_type","click")
                logMap?.apply {
                    MakaLogManagerNew.logNew(this)
                }
                // Adds this page's id to the host activity's intent under "pageType" before
                // one-step login starts.
                val intent = requireActivity().intent
                intent.putExtra("pageType",pageType)
            }catch (e:Throwable){

            }
            // The current agreement state and the loginSuccess lambda, as they are at click time,
            // are passed to LoginUtil.
            LoginUtil.startOneStepLogin(
                requireActivity(),
                binding.cbProtocol.isChecked,
                loginSuccess,
                true
            )
            // Unless the user chose to remember consent, the checkbox is unticked after each
            // one-step login attempt.
            if (SPUtils.getInstance().getBoolean(MakaConfigUtils.protocolRememberKey).not()) {
                binding.cbProtocol.isChecked = false
            }
        }

        //  账号密码登录按钮
        LinkedHashMap<String,String>().apply {
            put("event_type","show")
            put("page_type", pageType)
            put("page_id", pageType)
            put("parent_type", "")
            put("parent_id", "")
            put("object_type", "passwordlogin_btn")
            put("object_id", "")
            put("object_inst_id", LogIdProvider.instance.getInstanceId("passwordlogin_btn"))
            put("parent_inst_id", "")
            put("event_id", LogIdProvider.instance.getEventId("passwordlogin_btn"))
            put("page_inst_id", LogIdProvider.instance.getPageInstanceId(pageType))
            put("object_order", "0")
            MakaLogManagerNew.logNew(this)
        }.also {
            binding.tvHelper.tag = it
            EventTracker.track(binding.tvHelper,it)
        }
        binding.tvHelper.setOnClickListener {
            //点击打点
            try {
                val logMap = binding.tvHelper.tag  as? LinkedHashMap<String, String>
                logMap?.put("event_type","click")
                logMap?.apply {
                    MakaLogManagerNew.logNew(this)
                }
            }catch (e:Throwable){

            }
            // Switches the shared view model to the password login page. This fragment does not
            // navigate by itself.
            viewModel.loginPage.postValue(LoginPage.PASSWORD)
            JSONObject()
        }

        // Opens the help page in the app's web view, titled with the help string.
        binding.tvSendCode.setOnClickListener {
            CommonWebViewActivity.open(
                requireContext(),
                "https://support.example/products/162011/faqs/67241",
                resources.getString(R.string.maka_help)
            )
        }

        // 第三方登录按钮
        // 微信
        LinkedHashMap<String,String>().apply {
            put("event_type","show")
            put("page_type", pageType)
            put("page_id", pageType)
            put("parent_type", "")
            put("parent_id", "")
            put("object_type", "wechat_login")
            put("object_id", "")
            put("object_inst_id", LogIdProvider.instance.getInstanceId("wechat_login"))
            put("parent_inst_id", "")
            put("event_id", LogIdProvider.instance.getEventId("wechat_login"))
            put("page_inst_id", LogIdProvider.instance.getPageInstanceId(pageType))
            put("object_order", "0")
            MakaLogManagerNew.logNew(this)
        }.also {
            binding.ivLoginWechat.tag = it
            EventTracker.track(binding.ivLoginWechat,it)
        }
        // WeChat login uses consent dialog type 2, so confirming the dialog clicks this button
        // again.
        binding.ivLoginWechat.setOnClickListener {
            //点击打点
            try {
                val logMap = binding.ivLoginWechat.tag  as? LinkedHashMap<String, String>
                logMap?.put("event_type","click")
                logMap?.apply {
                    MakaLogManagerNew.logNew(this)
                }

            }catch (e:Throwable){

            }
            if (!binding.cbProtocol.isChecked) {
                showProtocolPop(2)
                return@setOnClickListener
            }
            viewModel.loginWithWechat(requireActivity())
        }
        // QQ
        LinkedHashMap<String,String>().apply {
            put("event_type","show")
            put("page_type", pageType)
            put("page_id", pageType)
            put("parent_type", "")
            put("parent_id", "")
            put("object_type", "qq_login")
            put("object_id", "")
            put("object_inst_id", LogIdProvider.instance.getInstanceId("qq_login"))
            put("parent_inst_id", "")
            put("event_id", LogIdProvider.instance.getEventId("qq_login"))
            put("page_inst_id", LogIdProvider.instance.getPageInstanceId(pageType))
            put("object_order", "0")
            MakaLogManagerNew.logNew(this)
        }.also {
            binding.ivLoginQq.tag = it
            EventTracker.track(binding.ivLoginQq,it)
        }
        binding.ivLoginQq.setOnClickListener {
            //点击打点
            try {
                val logMap = binding.ivLoginQq.tag  as? LinkedHashMap<String, String>
                logMap?.put("event_type","click")
                logMap?.apply {
                    MakaLogManagerNew.logNew(this)
                }

            }catch (e:Throwable){

            }
            if (!binding.cbProtocol.isChecked) {
                showProtocolPop(1)
                return@setOnClickListener
            }
            // QQ login uses consent dialog type 1, matched in showProtocolPop.
            viewModel.loginWithQq(requireActivity())
        }



        return binding.root
    }

    /**
     * Starts the resend countdown and requests a code for the number in the phone field. The
     * button label reads "60" plus the resend string at once, then drops by one each second.
     */
    private fun startCountdown() {
        disposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // interval emits 0, 1, 2 and so on, one second apart. Tick 0 shows 59, tick 59
                // shows 0, and tick 60 gives -1, which ends the countdown. The button is
                // re-enabled about 61 seconds after the click.
                countdownSeconds = 59 - it.toInt()
                if (countdownSeconds >= 0) {
                    binding.tvGetCode.text =
                        "${countdownSeconds}${resources.getString(R.string.maka_reget_code)}"
                    binding.tvGetCode.isEnabled = false
                    binding.tvGetCode.setTextColor(Color.parseColor("#FFFFFF"))
                } else {
                    //60秒倒计时完毕，获取验证码按钮可点击，打点方法
                    try {
                        // The first time a countdown ends, the get-code map is renamed to a "show"
                        // event for checkword_again_btn with new ids, and that event is logged.
                        // Later countdowns find the new object_type and skip this step, so the
                        // re-show is logged only once.
                        val logMap = binding.tvGetCode.tag  as? LinkedHashMap<String, String>
                        if(logMap != null && logMap.get("object_type") == "checkword_btn"){
                            logMap.put("event_type","show")
                            logMap.put("object_type","checkword_again_btn")
                            logMap.put("object_inst_id",
                                LogIdProvider.instance.getInstanceId("checkword_again_btn"))
                            logMap.put("event_id",
                                LogIdProvider.instance.getEventId("checkword_again_btn"))
                            MakaLogManagerNew.logNew(logMap)
                            binding.tvGetCode.tag = logMap
                        }

                    }catch (e:Throwable){

                    }
                    binding.tvGetCode.isEnabled = true
                    binding.tvGetCode.text = resources.getString(R.string.maka_get_code)
                    binding.tvGetCode.setTextColor(Color.parseColor("#FFFFFF"))
                    // Disposing ends the interval, so no further ticks change the label.
                    disposable?.dispose()
                }
            }


        KeyboardUtils.showSoftInput(requireActivity())
        // These initial values cover the first second before tick 0 arrives.
        binding.tvGetCode.text = "60${resources.getString(R.string.maka_reget_code)}"
        binding.tvGetCode.isEnabled = false
        binding.tvGetCode.setTextColor(Color.parseColor("#FFFFFF"))
        //拉取验证码
        viewModel.sendVerifyCode(
            binding.etInputPhone.text.toString().replace(
                " ",
                ""
            )
        ) { success ->
            if (!success) {
                // When sending fails, the countdown stops at once and the button returns to its
                // normal state, so the user can retry.
                binding.tvGetCode.isEnabled = true
                binding.tvGetCode.text = resources.getString(R.string.maka_get_code)
                binding.tvGetCode.setTextColor(Color.parseColor("#FFFFFF"))
                disposable?.dispose()
            }
        }


    }


    /**
     * Builds the line "user agreement 和 privacy policy". Each part is a clickable CustomUrlSpan in
     * blue. The method also restores and persists the checkbox state.
     */
    private fun setupAgreement() {
        val agreement1 = SpannableString(resources.getString(R.string.maka_user_protocol))
        agreement1.setSpan(
            CustomUrlSpan(
                "https://app.example/app/member-policy.html",
                resources.getString(
                    R.string.maka_user_protocol
                )
            ),
            0,
            agreement1.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        agreement1.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF187CEA")), 0, agreement1.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val agreement2 = SpannableString(resources.getString(R.string.maka_privacy_protocol))
        agreement2.setSpan(
            CustomUrlSpan(
                "https://files.example/" +
                        "app_common/privacy-policy.html",
                resources.getString(R.string.maka_privacy_protocol)
            ), 0, agreement2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        agreement2.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF187CEA")),
            0,
            agreement2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val complete = SpannableStringBuilder("")
        complete.append(agreement1)
        // The joining text is a plain span, so only the two agreement parts react to taps.
        complete.append(SpannableString("和"))
        complete.append(agreement2)
        // The spans respond to taps only because the LinkMovementMethod set on the next line is
        // present. Without it, the text would display but not open anything.
        binding.tvBottomAgreement.text = complete
        //设置TextView可点击 （重点是下面这行代码）
        binding.tvBottomAgreement.movementMethod = LinkMovementMethod.getInstance()
        //读取当前是否勾选
        if (SPUtils.getInstance().getBoolean(MakaConfigUtils.protocolRememberKey)) {
            // Restoring happens only when protocolRememberKey is true.
            // "protocol_checkbox_auto_selected" always ticks the box. Otherwise a stored "1" ticks
            // it, a stored "0" unticks it, and an empty value leaves the layout default.
            if (SPUtils.getInstance().getBoolean("protocol_checkbox_auto_selected"))
                binding.cbProtocol.isChecked = true
            else if (!TextUtils.isEmpty(SPUtils.getInstance().getString("protocoloCheckStatus"))) {
                binding.cbProtocol.isChecked =
                    SPUtils.getInstance().getString("protocoloCheckStatus") == "1"
            }
        }
        // Every change is saved as "1" or "0", whether or not consent is remembered. This includes
        // changes made by code, such as the consent dialog or the untick after one-step login.
        binding.cbProtocol.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                if (binding.cbProtocol.isChecked) {
                    SPUtils.getInstance().put(
                        "protocoloCheckStatus", "1"
                    )
                } else {
                    SPUtils.getInstance().put(
                        "protocoloCheckStatus", "0"
                    )
                }
            }

        })


    }

    /**
     * type chooses which button is clicked again after consent: 0 for code login, 1 for QQ, 2 for
     * WeChat. Any other value only ticks the box.
     */
    private fun showProtocolPop(type: Int = 0) {
        // A fast repeated tap is ignored, so the dialog is not shown twice.
        if (ClickUtils.isFastClick()) {
            return
        }
        // "oneKeyMode" false tells the dialog this is not the one-step login flow.
        val args = Bundle().apply {
            this.putBoolean("oneKeyMode", false)
        }
        val fragment = LoginPhoneWelcomeConfirmFragment.newInstance(args)
        // The box is ticked before performClick, so the re-clicked handler passes its agreement
        // check and goes on to log in. This also logs a second click event.
        fragment.confirmAction = {
            binding.cbProtocol.isChecked = true
            when (type) {
                0 -> {
                    binding.tvLogin.performClick()
                }
                1 -> {
                    //QQ登录
                    binding.ivLoginQq.performClick()
                }
                2 -> {
                    //微信登录
                    binding.ivLoginWechat.performClick()
                }

            }
            fragment.dismissAllowingStateLoss()
        }
        // The dialog is shown through the activity's fragment manager, not this fragment's child
        // manager.
        fragment.show(requireActivity().supportFragmentManager, "LoginPhoneWelcomeConfirmFragment")
    }

    /**
     * Called by LoginUtil after a one-step login succeeds. It is a no-op unless a caller replaces
     * it before the button is clicked.
     */
    var loginSuccess: () -> Unit = {}

    /**
     * pv打页面曝光
     */
    fun logPageView() {
        // Logs one page_view event for this page. Its pageview_event_id takes the same page
        // instance id as page_inst_id.
        HashMap<String,String>().apply {
            put("event_type", "page_view")
            put("page_type", pageType)
            put("page_id", pageType)
            put("page_inst_id", LogIdProvider.instance.getPageInstanceId(pageType))
            put("page_inst_id", LogIdProvider.instance.getPageInstanceId(pageType))
            put("pageview_event_id", LogIdProvider.instance.getPageInstanceId(pageType))
            MakaLogManagerNew.logNew(this)
        }
    }


    /**
     * A stateless singleton shared by every instance of this fragment. It acts only when a view
     * gains focus.
     */
    private object FocusLogListener : View.OnFocusChangeListener {
        override fun onFocusChange(p0: View?, p1: Boolean) {
            if (p1) {
                JSONObject()
            }
        }

    }

    /**
     * getResult with ApiException rethrows a failed sign-in as that exception. So the account
     * reaches loginWithGoogle only on success, and a failure shows its message in a toast.
     */
    private fun handleGoogleSignIn(completedTask: Task<GoogleSignInAccount>) {
        try {
            val acct = completedTask.getResult(ApiException::class.java)
            viewModel.loginWithGoogle(acct)
            ToastUtils.show("google 登录成功")
        } catch (e: ApiException) {
            ToastUtils.show("google 登录失败:${e.message}")
        }
    }

    /**
     * Stops a running countdown so its ticks no longer touch the views after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the request code that GoogleSignInClickListener uses. Results with any other code
        // are left to the superclass.
        if (requestCode == 100) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleGoogleSignIn(task)
        }
    }

    override fun onResume() {
        super.onResume()
        // The 100 ms delay runs after the view is laid out. The isAdded check skips the focus and
        // keyboard request if the fragment was detached in the meantime.
        binding.etInputPhone.postDelayed({
            if (isAdded) {
                binding.etInputPhone.requestFocus()
                KeyboardUtils.showSoftInput(requireActivity())
            }
        }, 100)
    }
}
