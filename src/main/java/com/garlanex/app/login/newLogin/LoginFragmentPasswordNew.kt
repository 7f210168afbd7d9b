/*
 * Builds the password login screen on top of an activity-scoped LoginViewModel. It prefills the
 * account and enables the login button only when both fields have text. It hands each login path
 * to the view model or to LoginUtil. Each tracked button gets one LinkedHashMap. That map is
 * logged as a show event, stored as the button's tag, and reused by the click handler, which
 * rewrites event_type to click and logs it again. When the agreement checkbox is unchecked, the
 * password and social buttons open showProtocolPop, whose confirm action checks the box and
 * replays the click.
 */
package com.garlanex.app.login.newLogin

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.common.base.LogIdProvider
import com.common.base.MakaLogManagerNew
import com.common.base.bindEventTracking
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.databinding.FragmentLoginPasswordNewBinding
import com.garlanex.app.store.ui.activity.CommonWebViewActivity
import com.garlanex.app.store.ui.fragment.LoginPhoneWelcomeConfirmFragment
import com.garlanex.app.ui.login.ForgetPasswordNewActivity
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.store.utils.ClickUtils
import org.json.JSONObject
import java.util.LinkedHashMap

/**
 * Holds only view wiring; login state and page switching live in viewModel, which is internal so
 * that GoogleLoginClickListener can post to it.
 */
class LoginFragmentPasswordNew : Fragment() {
    internal lateinit var viewModel: LoginViewModel
    private lateinit var binding: FragmentLoginPasswordNewBinding
    /**
     * Used as page_type and page_id, and as the key passed to pageInstId for every event logged
     * here.
     */
    private val pageId = "login_page_password"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to the activity, so this is the same LoginViewModel instance that anything else
        // in this activity gets.
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        viewModel.title.value = resources.getString(R.string.maka_login_password)
        // Reset on every view creation, so a true value left from before does not stay set on this
        // page.
        viewModel.submitting = false
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_login_password_new,
            container,
            false
        ) as FragmentLoginPasswordNewBinding
        JSONObject()
        // Logs page_view before any of the button show events below.
        logPageView()
        // Prefills the account only when the view model already holds a phone number.
        if (!TextUtils.isEmpty(viewModel.phoneNumber)) {
            binding.etInputAccount.setText(viewModel.phoneNumber)
            // Selection at the text length puts the cursor after the last character.
            binding.etInputAccount.setSelection(viewModel.phoneNumber.length)
        }

        // Tracking fields for the forgot-password button; the click handler below only logs if the
        // tag casts to LinkedHashMap.
        val forgetBtnMap: LinkedHashMap<String, String> =
            linkedMapOf<String, String>().apply {
                put("event_type", "show")
                put("page_type", pageId)
                put("page_id", pageId)
                put("parent_type", "")
                put("parent_id", "")
                put("object_type", "unkonw_password_btn")
                put("object_id", "")
                put(
                    "object_inst_id",
                    LogIdProvider.InstanceIdHelper.getInstance()
                        .objectInstId("unkonw_password_btn")
                )
                put("parent_inst_id", "")
                put(
                    "event_id",
                    LogIdProvider.InstanceIdHelper.getInstance().eventId("unkonw_password_btn")
                )
                put("page_inst_id", LogIdProvider.InstanceIdHelper.getInstance().pageInstId(pageId))
                put("object_order", "0")
            }
        // Logged once as a show event while the view is built, not when the button is actually
        // seen.
        MakaLogManagerNew.instance.logNew(forgetBtnMap as Map<String, String?>)
        // The same map instance becomes the tag, so clicks mutate this map, and after the first
        // click its event_type stays click.
        binding.tvForgetPassword.tag = forgetBtnMap
        binding.tvForgetPassword.bindEventTracking(forgetBtnMap)
        binding.tvForgetPassword.setOnClickListener {
            // runCatching keeps a failed cast or logging error from blocking the navigation that
            // follows.
            kotlin.runCatching {
                ((binding.tvForgetPassword.tag) as? LinkedHashMap<String, String?>)?.apply {
                    put("event_type", "click")
                    MakaLogManagerNew.instance.logNew(this)
                }
            }
            // Passes the current account text, which may be empty, to the forgot-password screen.
            ForgetPasswordNewActivity.open(
                requireContext(),
                binding.etInputAccount.text.toString()
            )
        }
        // Back returns to the phone login page by posting PHONE, the same as tvHelper below.
        binding.backImage.setOnClickListener {
            viewModel.loginPage.postValue(LoginPage.PHONE)
            JSONObject()
        }

        // Same map layout as forgetBtnMap, keyed by phonelogin_btn, for tvHelper, which also leads
        // back to the phone page.
        val phoneLoginMap: LinkedHashMap<String, String> =
            linkedMapOf<String, String>().apply {
                put("event_type", "show")
                put("page_type", pageId)
                put("page_id", pageId)
                put("parent_type", "")
                put("parent_id", "")
                put("object_type", "phonelogin_btn")
                put("object_id", "")
                put(
                    "object_inst_id",
                    LogIdProvider.InstanceIdHelper.getInstance()
                        .objectInstId("phonelogin_btn")
                )
                put("parent_inst_id", "")
                put(
                    "event_id",
                    LogIdProvider.InstanceIdHelper.getInstance().eventId("phonelogin_btn")
                )
                put("page_inst_id", LogIdProvider.InstanceIdHelper.getInstance().pageInstId(pageId))
                put("object_order", "0")
            }
        MakaLogManagerNew.instance.logNew(phoneLoginMap as Map<String, String?>)
        binding.tvHelper.tag = phoneLoginMap
        binding.tvHelper.bindEventTracking(phoneLoginMap)
        binding.tvHelper.setOnClickListener {
            kotlin.runCatching {
                ((binding.tvHelper.tag) as? LinkedHashMap<String, String?>)?.apply {
                    put("event_type", "click")
                    MakaLogManagerNew.instance.logNew(this)
                }
            }
            viewModel.loginPage.postValue(LoginPage.PHONE)
        }
        // Added after the prefill above, so that setText does not run it; ivClear and tvLogin keep
        // their layout state until the next edit.
        binding.etInputAccount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val currentTextLength = s.toString().length
                // INVISIBLE rather than GONE, so the icon keeps its layout space.
                binding.ivClear.visibility =
                    if (currentTextLength > 0) View.VISIBLE else View.INVISIBLE
                // Enabled only when both fields are non-empty; for example, account "a" with an
                // empty password leaves it disabled. The password watcher repeats this check.
                binding.tvLogin.isEnabled =
                    !TextUtils.isEmpty(binding.etInputAccount.text.toString()) && !TextUtils.isEmpty(
                        binding.etInputPassword.text.toString()
                    )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Clearing the text fires the watcher, which hides ivClear and disables tvLogin.
        binding.ivClear.setOnClickListener {
            binding.etInputAccount.setText("")
        }
        binding.hidePasswordImage.setOnClickListener {
            binding.etInputPassword.setText("")
        }

        binding.etInputPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                binding.tvLogin.isEnabled =
                    !TextUtils.isEmpty(binding.etInputAccount.text.toString()) && !TextUtils.isEmpty(
                        binding.etInputPassword.text.toString()
                    )
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
        // Local state captured by the click lambda; it starts true to match the masking method set
        // on the next line.
        var passwordHidden = true
        binding.etInputPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        binding.hidePasswordImage.setOnClickListener {
            // First click shows the open icon and switches to HideReturnsTransformationMethod,
            // which displays the password as plain text; the next click restores masking, and so
            // on.
            if (passwordHidden) {
                binding.hidePasswordImage.setImageDrawable(resources.getDrawable(R.drawable.icon_password_open))
                binding.etInputPassword.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                binding.hidePasswordImage.setImageDrawable(resources.getDrawable(R.drawable.icon_password_hide))
                binding.etInputPassword.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
            passwordHidden = !passwordHidden
        }

        //协议相关逻辑
        setupAgreement()

        val loginBtnMap: LinkedHashMap<String, String> =
            linkedMapOf<String, String>().apply {
                put("event_type", "show")
                put("page_type", pageId)
                put("page_id", pageId)
                put("parent_type", "")
                put("parent_id", "")
                put("object_type", "login")
                put("object_id", "")
                put(
                    "object_inst_id",
                    LogIdProvider.InstanceIdHelper.getInstance()
                        .objectInstId("login")
                )
                put("parent_inst_id", "")
                put(
                    "event_id",
                    LogIdProvider.InstanceIdHelper.getInstance().eventId("login")
                )
                put("page_inst_id", LogIdProvider.InstanceIdHelper.getInstance().pageInstId(pageId))
                put("object_order", "0")
            }
        MakaLogManagerNew.instance.logNew(loginBtnMap as Map<String, String?>)
        binding.tvLogin.tag = loginBtnMap
        binding.tvLogin.bindEventTracking(loginBtnMap)
        // Logs the click before the consent check, so an unconsented tap is logged once now and
        // once more when the dialog replays it.
        binding.tvLogin.setOnClickListener {
            kotlin.runCatching {
                ((binding.tvLogin.tag) as? LinkedHashMap<String, String?>)?.apply {
                    put("event_type", "click")
                    MakaLogManagerNew.instance.logNew(this)
                }
            }
            KeyboardUtils.hideSoftInput(requireView())
            // Without consent, showProtocolPop() with type 0 opens the dialog; confirming checks
            // the box and calls performClick on tvLogin, which re-enters this handler and now
            // reaches loginWithPassword.
            if (!binding.cbProtocol.isChecked) {
                showProtocolPop()
                return@setOnClickListener
            }
            // Both values are sent exactly as typed, without trimming.
            val account = binding.etInputAccount.text.toString()
            val password = binding.etInputPassword.text.toString()
            viewModel.loginWithPassword(account, password)
        }

        // When one-step verification is unavailable, the button is hidden and gets no tracking
        // map; its click listener below is still set, and a null tag just skips click logging.
        if (!JVerificationInterface.checkVerifyEnable(SampleApplication.getInstance())) {
            binding.tvLoginOneKey.visibility = View.GONE
        } else {
            binding.tvLoginOneKey.visibility = View.VISIBLE
            val oneLogin: LinkedHashMap<String, String> =
                linkedMapOf<String, String>().apply {
                    put("event_type", "show")
                    put("page_type", pageId)
                    put("page_id", pageId)
                    put("parent_type", "")
                    put("parent_id", "")
                    put("object_type", "onesteplogin_btn")
                    put("object_id", "")
                    put(
                        "object_inst_id",
                        LogIdProvider.InstanceIdHelper.getInstance()
                            .objectInstId("onesteplogin_btn")
                    )
                    put("parent_inst_id", "")
                    put(
                        "event_id",
                        LogIdProvider.InstanceIdHelper.getInstance().eventId("onesteplogin_btn")
                    )
                    put(
                        "page_inst_id",
                        LogIdProvider.InstanceIdHelper.getInstance().pageInstId(pageId)
                    )
                    put("object_order", "0")
                }
            MakaLogManagerNew.instance.logNew(oneLogin as Map<String, String?>)
            binding.tvLoginOneKey.tag = oneLogin
            binding.tvLoginOneKey.bindEventTracking(oneLogin)
        }
        binding.tvLoginOneKey.setOnClickListener {
            kotlin.runCatching {
                ((binding.tvLoginOneKey.tag) as? LinkedHashMap<String, String?>)?.apply {
                    put("event_type", "click")
                    MakaLogManagerNew.instance.logNew(this)
                }
                // Adds pageType = pageId to the host activity's intent inside the same
                // runCatching, so an error here is also swallowed.
                requireActivity().intent.apply {
                    putExtra("pageType", pageId)
                }
            }
            // Passes the current checkbox state and loginSuccess as read at click time; consent is
            // not enforced here the way it is for the password button.
            LoginUtil.startOneStepLogin(
                requireActivity(),
                binding.cbProtocol.isChecked,
                loginSuccess,
                true
            )

            // Unless the remember flag is set, the box is unchecked right after starting one-step
            // login, which also stores "0" through the checked-change listener.
            if (!SPUtils.getInstance().getBoolean(MakaConfigUtils.protocolRememberKey)) {
                binding.cbProtocol.isChecked = false
            }
        }
        // Opens the help page in the in-app web view, titled with the help string.
        binding.needHelpText.setOnClickListener {
            CommonWebViewActivity.open(
                requireContext(),
                "https://support.qq.com/products/162011/faqs/67241",
                resources.getString(R.string.maka_help)
            )
        }


        val wechatLogin: LinkedHashMap<String, String> =
            linkedMapOf<String, String>().apply {
                put("event_type", "show")
                put("page_type", pageId)
                put("page_id", pageId)
                put("parent_type", "")
                put("parent_id", "")
                put("object_type", "wechat_login")
                put("object_id", "")
                put(
                    "object_inst_id",
                    LogIdProvider.InstanceIdHelper.getInstance()
                        .objectInstId("wechat_login")
                )
                put("parent_inst_id", "")
                put(
                    "event_id",
                    LogIdProvider.InstanceIdHelper.getInstance().eventId("wechat_login")
                )
                put("page_inst_id", LogIdProvider.InstanceIdHelper.getInstance().pageInstId(pageId))
                put("object_order", "0")
            }
        MakaLogManagerNew.instance.logNew(wechatLogin as Map<String, String?>)
        binding.ivLoginWechat.tag = wechatLogin
        binding.ivLoginWechat.bindEventTracking(wechatLogin)
        binding.ivLoginWechat.setOnClickListener {
            kotlin.runCatching {
                ((binding.ivLoginWechat.tag) as? LinkedHashMap<String, String?>)?.apply {
                    put("event_type", "click")
                    MakaLogManagerNew.instance.logNew(this)
                }
            }
            // Type 2 makes the dialog replay ivLoginWechat after checking the box.
            if (!binding.cbProtocol.isChecked) {
                showProtocolPop(2)
                return@setOnClickListener
            }
            viewModel.loginWithWechat(requireActivity())
        }
        val qqLogin: LinkedHashMap<String, String> =
            linkedMapOf<String, String>().apply {
                put("event_type", "show")
                put("page_type", pageId)
                put("page_id", pageId)
                put("parent_type", "")
                put("parent_id", "")
                put("object_type", "qq_login")
                put("object_id", "")
                put(
                    "object_inst_id",
                    LogIdProvider.InstanceIdHelper.getInstance()
                        .objectInstId("qq_login")
                )
                put("parent_inst_id", "")
                put(
                    "event_id",
                    LogIdProvider.InstanceIdHelper.getInstance().eventId("qq_login")
                )
                put("page_inst_id", LogIdProvider.InstanceIdHelper.getInstance().pageInstId(pageId))
                put("object_order", "0")
            }
        MakaLogManagerNew.instance.logNew(qqLogin as Map<String, String?>)
        binding.ivLoginQq.tag = qqLogin
        binding.ivLoginQq.bindEventTracking(qqLogin)
        binding.ivLoginQq.setOnClickListener {
            // Consent is checked before logging, so an unconsented tap logs nothing until the
            // dialog replays the click.
            if (!binding.cbProtocol.isChecked) {
                showProtocolPop(1)
                return@setOnClickListener
            }
            kotlin.runCatching {
                ((binding.ivLoginQq.tag) as? LinkedHashMap<String, String?>)?.apply {
                    put("event_type", "click")
                    MakaLogManagerNew.instance.logNew(this)
                }
            }
            // Hands the host activity to loginWithQq.
            viewModel.loginWithQq(requireActivity())
        }
        return binding.root
    }

    /**
     * Builds the agreement text as user protocol, a plain separator, then privacy protocol, each
     * wrapped whole in a CustomUrlSpan with its title plus a color span; it then restores the
     * consent checkbox.
     */
    private fun setupAgreement() {
        val userProtocol = SpannableString(resources.getString(R.string.maka_user_protocol))
        userProtocol.setSpan(
            CustomUrlSpan(
                "https://app-vendor.example/app/member-policy.html",
                title = resources.getString(R.string.maka_user_protocol)
            ),
            0, userProtocol.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Color span over the same full range as the link span, so the whole name is styled.
        userProtocol.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF187CEA")),
            0,
            userProtocol.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val privacyProtocol =
            SpannableString(resources.getString(R.string.maka_privacy_protocol))
        privacyProtocol.setSpan(
            CustomUrlSpan(
                "https://files.app-vendor.example/app_common/privacy-policy.html",
                title = resources.getString(R.string.maka_privacy_protocol)
            ),
            0, privacyProtocol.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        privacyProtocol.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF187CEA")),
            0,
            privacyProtocol.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val stringBuilder = SpannableStringBuilder("")
        stringBuilder.append(userProtocol)
        // The separator carries no spans, so only the two protocol names are styled.
        stringBuilder.append(SpannableString("和"))
        stringBuilder.append(privacyProtocol)
        binding.tvBottomAgreement.text = stringBuilder
        // LinkMovementMethod routes touches on the TextView to the spans in its text.
        binding.tvBottomAgreement.movementMethod = LinkMovementMethod.getInstance()

        // Restores only when the remember flag is set; SPUtils returns false for missing booleans
        // and "" for missing strings, so a fresh install keeps the layout default.
        if (SPUtils.getInstance().getBoolean(MakaConfigUtils.protocolRememberKey)) {
            // The auto-selected flag takes precedence over any saved status.
            if (SPUtils.getInstance().getBoolean("protocol_checkbox_auto_selected")) {
                binding.cbProtocol.isChecked = true
            } else {
                // An empty saved status leaves the box unchanged; otherwise "1" checks it and any
                // other value unchecks it.
                if (!TextUtils.isEmpty(SPUtils.getInstance().getString("protocoloCheckStatus"))) {
                    binding.cbProtocol.isChecked =
                        SPUtils.getInstance().getString("protocoloCheckStatus") == "1"
                }
            }
        }

        // Attached after restoring, so restoration does not write back; every later change,
        // including the programmatic ones in showProtocolPop and the one-step handler, saves "1"
        // or "0" regardless of the remember flag.
        binding.cbProtocol.setOnCheckedChangeListener { _, _ ->
            if (binding.cbProtocol.isChecked) {
                SPUtils.getInstance().put("protocoloCheckStatus", "1")
            } else {
                SPUtils.getInstance().put("protocoloCheckStatus", "0")
            }
        }

    }

    /**
     * Callback for LoginUtil.startOneStepLogin. The property is read when the one-step button is
     * clicked, so whatever is assigned before that click is used; it defaults to a no-op.
     */
    var loginSuccess: () -> Unit = {}


    override fun onResume() {
        super.onResume()
        super.onResume()
        // Focus and keyboard wait 100 ms after resume; isAdded skips the work if the fragment was
        // removed before the post runs.
        binding.etInputAccount.postDelayed({
            if (isAdded) {
                binding.etInputAccount.requestFocus()
                KeyboardUtils.showSoftInput(requireActivity())
            }
        }, 100)
    }

    /**
     * Logs page_view; pageview_event_id reuses the page instance id rather than an event id.
     */
    fun logPageView() {
        MakaLogManagerNew.instance.logNew(
            hashMapOf<String, String>().apply {
                put("event_type", "page_view")
                put("page_type", pageId)
                put("page_id", pageId)
                put("page_inst_id", LogIdProvider.InstanceIdHelper.getInstance().pageInstId(pageId))
                put("page_inst_id", LogIdProvider.InstanceIdHelper.getInstance().pageInstId(pageId))
                put(
                    "pageview_event_id",
                    LogIdProvider.InstanceIdHelper.getInstance().pageInstId(pageId)
                )
            }
        )
    }


    /**
     * 显示协议弹窗
     * 0 密码登录
     * 1 QQ登录
     * 2 微信登录
     */
    private fun showProtocolPop(
        type: Int = 0
    ) {
        // Returns early when ClickUtils reports a fast repeat, so a second rapid tap opens no
        // second dialog.
        if (ClickUtils.isFastClick()) {
            return
        }
        val fragment =
            LoginPhoneWelcomeConfirmFragment.newInstance(Bundle().apply {
                putBoolean("oneKeyMode", false)
            })
        // Checks the box first so the replayed click passes its consent check. Type 0 replays
        // tvLogin, 1 replays ivLoginQq, 2 replays ivLoginWechat, and any other value only checks
        // the box. The dialog is then dismissed, allowing state loss.
        fragment.confirmAction = {
            binding.cbProtocol.isChecked = true
            when (type) {
                0 -> {
                    binding.tvLogin.performClick()
                }
                1 -> {
                    binding.ivLoginQq.performClick()
                }
                2 -> {
                    binding.ivLoginWechat.performClick()
                }
            }
            fragment.dismissAllowingStateLoss()
        }
        // Shown on the activity's fragment manager under a fixed tag.
        fragment.show(requireActivity().supportFragmentManager, "LoginPhoneWelcomeConfirmFragment")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
