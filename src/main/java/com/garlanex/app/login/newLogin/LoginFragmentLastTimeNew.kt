/*
 * Shows the account used at the last login and lets the user sign in again with the same method.
 * onCreateView reads the stored login source, then sets the logo and the loginText click action
 * for that source. It also fills in the saved portrait and name and builds the agreement line.
 * Clicks do not log in directly: they either call a login method on the activity-scoped
 * LoginViewModel or change its loginPage so the host moves to another page. Most branches first
 * require the protocol checkbox, whose state is kept in SPUtils. When it is unchecked,
 * showProtocolPop asks for consent and then replays the click.
 */
package com.garlanex.app.login.newLogin

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.garlanex.app.R
import com.garlanex.app.databinding.FragmentLoginLastNewBinding
import com.garlanex.app.store.ui.fragment.LoginPhoneWelcomeConfirmFragment
import com.garlanex.store.utils.ClickUtils
import com.garlanex.user.data.user.LoginSource

import org.json.JSONObject

/**
 * 展示上次登录的账号
 */
@SuppressLint("LogNotTimber")
class LoginFragmentLastTimeNew : Fragment() {

    /**
     * Set in onCreateView. The title, subtitle, loginPage and phoneNumber written here are read by
     * whoever else shares this activity-scoped instance.
     */
    private lateinit var viewModel: LoginViewModel

    /**
     * Assigned in onCreateView; the click listeners and showProtocolPop read it, so they rely on
     * the view having been created first.
     */
    private lateinit var binding: FragmentLoginLastNewBinding

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to requireActivity() rather than this fragment, so every fragment of the same
        // activity gets the same instance.
        viewModel = ViewModelProvider(requireActivity())[LoginViewModel::class.java]

        viewModel.title.value = "欢迎回来Example设计"
        viewModel.subtitle.value = "这是您上次登录的账号"

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_login_last_new, container, false)
        binding.lifecycleOwner = this
        // Matched against each LoginSource's source value. If nothing matches, the layout's
        // default logo stays and loginText gets no click listener at all.
        val source = LoginUtil.getLastLoginSource()

        when (source) {
            LoginSource.WECHAT.source -> {
                binding.logoImage.setImageResource(R.mipmap.ic_login_logo_wechat)
                binding.loginText.setOnClickListener {
                    JSONObject()
                        .put("loginType", "wx")
                    // Unchecked protocol box: show the consent dialog and stop. If the user
                    // confirms, the dialog checks the box and clicks loginText again, so this same
                    // listener runs once more and reaches the login call.
                    if (!binding.cbProtocol.isChecked) {
                        showProtocolPop()
                        return@setOnClickListener
                    }
                    viewModel.loginWithWechat(requireActivity())
                }
            }
            LoginSource.QQ.source -> {
                binding.logoImage.setImageResource(R.mipmap.ic_login_logo_qq)

                binding.loginText.setOnClickListener {
                    JSONObject()
                        .put("loginType", "qq")
                    if (!binding.cbProtocol.isChecked) {
                        showProtocolPop()
                        return@setOnClickListener
                    }
                    viewModel.loginWithQq(requireActivity())
                }
            }
            LoginSource.SINA.source -> {
                binding.logoImage.setImageResource(R.mipmap.ic_login_logo_sina)
                binding.loginText.setOnClickListener {
                    if (!binding.cbProtocol.isChecked) {
                        showProtocolPop()
                        return@setOnClickListener
                    }
                    viewModel.loginWithSina(requireActivity())
                }
            }
            // This branch switches to the PHONE page with the last login name prefilled and does
            // not consult the protocol checkbox.
            LoginSource.VERIFYCODE.source -> {
                binding.logoImage.setImageResource(R.mipmap.ic_login_logo_verify)
                binding.loginText.setOnClickListener {
                    viewModel.loginPage.value = LoginPage.PHONE
                    viewModel.phoneNumber = LoginUtil.getLastLoginName()
                    JSONObject()
                        .put("loginType", "message")
                }
            }
            LoginSource.PASSWORD.source -> {
                binding.logoImage.setImageResource(R.mipmap.ic_login_logo_password)
                binding.loginText.setOnClickListener {
                    if (!binding.cbProtocol.isChecked) {
                        showProtocolPop()
                        return@setOnClickListener
                    }
                    // Opens the PASSWORD page and puts the last login name in phoneNumber, after
                    // the checkbox gate above.
                    viewModel.loginPage.value = LoginPage.PASSWORD
                    viewModel.phoneNumber = LoginUtil.getLastLoginName()
                    JSONObject()
                        .put("loginType", "id")
                }
            }
        }

        // The placeholder drawable is shown in portrait while the saved portrait loads.
        Glide.with(this)
            .load(LoginUtil.getLastLoginPortrait())
            .placeholder(R.drawable.icon_login_maka)
            .into(binding.portrait)

        binding.tvName.text = LoginUtil.getLastLoginName()

        // Goes to the PHONE page without touching phoneNumber or the checkbox, unlike the
        // verify-code branch.
        binding.otherLoginText.setOnClickListener {
            viewModel.loginPage.value = LoginPage.PHONE
            JSONObject()
        }

        // 协议
        initAgreementText()

        return binding.root
    }


    /**
     * 用户服务协议
     */
    private fun initAgreementText() {

        // The text ends in a space and the spans cover all of it. For "用户使用协议 " (length 7), the
        // link and color spans run from 0 to 7, so the space is clickable as well.
        val userAgreement =
            SpannableString("用户使用协议 ")
        userAgreement.setSpan(
            CustomUrlSpan(
                "https://app.example/app/member-policy.html",
                "用户使用协议"
            ),//设置链接
            0,//设置文本的开始位置
            userAgreement.length,//设置文本的结束位置
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        userAgreement.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF187CEA")),
            0,
            userAgreement.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val privacyPolicy =
            SpannableString("Example隐私政策 ")
        privacyPolicy.setSpan(
            CustomUrlSpan(
                "https://static.example/app_common/privacy-policy.html",
                "Example隐私政策"
            ),//设置链接
            0,//设置文本的开始位置
            privacyPolicy.length,//设置文本的结束位置
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        privacyPolicy.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF187CEA")),
            0,
            privacyPolicy.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The final text is the user agreement, then "和", then the privacy policy. Each part keeps
        // its own spans when appended.
        val built =
            SpannableStringBuilder("")
        built.append(userAgreement)
        built.append(SpannableString("和"))
        built.append(privacyPolicy)

        binding.tvBottomAgreement.text = built
        // Without a LinkMovementMethod, taps on the clickable spans in this TextView are not
        // dispatched to them.
        binding.tvBottomAgreement.movementMethod =
            LinkMovementMethod.getInstance()
        //设置选择框
        if (SPUtils.getInstance().getBoolean("protocol_checkbox_auto_selected")) {
            binding.cbProtocol.isChecked = true
        } else {
            if (!android.text.TextUtils.isEmpty(
                    SPUtils.getInstance().getString("protocoloCheckStatus")
                )
            ) {
                binding.cbProtocol.isChecked =
                    SPUtils.getInstance().getString("protocoloCheckStatus") == "1"
            }
        }

        // Registered only after the initial state is restored, so restoring the state does not
        // write back to SPUtils. Later toggles store "1" or "0", including the toggle made by the
        // consent dialog.
        binding.cbProtocol.setOnCheckedChangeListener { _, _ ->
            if (binding.cbProtocol.isChecked) {
                SPUtils.getInstance().put("protocoloCheckStatus", "1")
            } else {
                SPUtils.getInstance().put("protocoloCheckStatus", "0")
            }
        }
    }

    private fun showProtocolPop() {
        // When ClickUtils.isFastClick() returns true, no dialog is created.
        if (ClickUtils.isFastClick()) return
        val dialog = LoginPhoneWelcomeConfirmFragment.newInstance(Bundle().apply {
            putBoolean("oneKeyMode", false)
        })
        // Checking the box first matters. It persists "1" through the listener, and it makes the
        // performClick that follows pass the checkbox gate instead of opening this dialog again.
        dialog.confirmAction = {
            binding.cbProtocol.isChecked = true
            dialog.dismissAllowingStateLoss()
            binding.loginText.performClick()
        }
        dialog.show(requireActivity().supportFragmentManager, "LoginPhoneWelcomeConfirmFragment")
    }
}
