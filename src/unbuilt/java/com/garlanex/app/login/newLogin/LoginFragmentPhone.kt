/*
 * Builds the phone-number login page inside a LoginViewDialog parent and shares a LoginViewModel
 * scoped to that parent. Text in the phone field turns the get-code button on or off. A tap on
 * that button first checks the parent's isProtocolChecked, then stores the number and calls
 * requestVerifyCode. When sendVerifyCode invokes its callback, the phone input gives way to the
 * code input and a countdown subscription is kept in disposable, which onDestroy disposes. Filling
 * the code view logs in with the current phone text and the entered code.
 */
package com.garlanex.app.login.newLogin

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.o0
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.databinding.FragmentLoginPhoneBinding
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.user.data.user.LoginSource
import io.reactivex.disposables.Disposable
import io.reactivex.z
import java.util.concurrent.TimeUnit

@SuppressLint("LogNotTimber", "SetTextI18n")
class LoginFragmentPhone : Fragment() {

    /**
     * All three are assigned at the start of onCreateView, and every listener and
     * requestVerifyCode depend on that having run.
     */
    private lateinit var viewModel: LoginViewModel
    private lateinit var parentFragment: LoginViewDialog
    private lateinit var binding: FragmentLoginPhoneBinding

    /**
     * Assigned in requestVerifyCode's callback and disposed either by the countdown itself once it
     * goes below zero or by onDestroy.
     */
    var disposable: Disposable? = null
    var countdown = 0

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    @SuppressLint("CheckResult")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // init data
        parentFragment = requireParentFragment() as LoginViewDialog
        // The view model is scoped to parentFragment rather than this fragment, so values such as
        // verifyCode outlive this page and are read back when it is built again.
        viewModel = ViewModelProvider(parentFragment).get(LoginViewModel::class.java)
        viewModel.title.value = "手机验证码登录"
        // Reset on entry, and set to true only after the send callback has run.
        viewModel.isSubmitting = false
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_login_phone, container, false)

        binding.loginPasswordText.setOnClickListener { viewModel.loginPage.value = LoginPage.PASSWORD }
        binding.tvLoginPhone.setOnClickListener { viewModel.loginPage.value = LoginPage.JVERIFY }
        binding.etInputPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // The get-code button stays enabled only while o0.h returns true for the current
                // text.
                if (o0.h(editable.toString()))
                    binding.tvGetCode.isEnabled = true
                else
                    binding.tvGetCode.isEnabled = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        binding.tvGetCode.setOnClickListener {
            // detect protocol checked
            if (!parentFragment.isProtocolChecked()) {
                ToastUtil.show("请先勾选协议")
                return@setOnClickListener
            }
            // request verify code
            viewModel.verifyCode = binding.etInputPhone.text.toString()
            KeyboardUtils.b(binding.etInputPhone)
            requestVerifyCode()
        }
        binding.verifyCodeView.setOnCompleteListener(object : VerificationCodeView.OnCompleteListener {
            override fun onComplete(code: String) {
                // The login takes the phone field's text at completion time, not the stored
                // verifyCode.
                viewModel.loginWithVerifyCode(binding.etInputPhone.text.toString(), code)
            }
        })

        // Resends to whatever number the phone field holds now.
        binding.tvRecaptureVerify.setOnClickListener {
            requestVerifyCode()
        }

        // prefill the phone number
        if (viewModel.verifyCode.isNotEmpty())
            binding.etInputPhone.text = SpannableStringBuilder(viewModel.verifyCode)
        else if (LoginUtil.lastLoginSource == LoginSource.VERIFYCODE.source)
            binding.etInputPhone.text = SpannableStringBuilder(LoginUtil.lastLoginName)

        // The one-tap phone login option is hidden when checkVerifyEnable returns false.
        if (!JVerificationInterface.checkVerifyEnable(SampleApplication.getInstance()))
            binding.tvLoginPhone.visibility = View.GONE

        return binding.root
    }

    @SuppressLint("CheckResult")
    private fun requestVerifyCode() {
        val phoneStr = binding.etInputPhone.text.toString()
        // Both the page switch and the countdown run only inside the callback handed to
        // sendVerifyCode.
        viewModel.sendVerifyCode(phoneStr) {
            binding.clInputPhone.visibility = View.GONE
            binding.clInputVerify.visibility = View.VISIBLE

            viewModel.isSubmitting = true
            binding.verifyCodeView.clear()

            KeyboardUtils.e(requireActivity())

            // countdown until the code can be requested again
            disposable = z.q(1000L, TimeUnit.MILLISECONDS)
                .c(io.reactivex.w0.b.b())
                .a(io.reactivex.q0.d.a.a())
                .i {
                    // For an emitted value of 0 the label shows 59 and the button stays disabled;
                    // at 60 countdown becomes -1, so the button is re-enabled and the subscription
                    // disposes itself.
                    countdown = (59 - it).toInt()
                    if (countdown >= 0) {
                        binding.tvRecaptureVerify.text = "${countdown}秒后重新获取"
                        binding.tvRecaptureVerify.isEnabled = false
                        binding.tvRecaptureVerify.setTextColor(Color.parseColor("#ffcccccc"))
                    }
                    else {
                        binding.tvRecaptureVerify.isEnabled = true
                        binding.tvRecaptureVerify.text = "重新获取"
                        binding.tvRecaptureVerify.setTextColor(Color.parseColor("#ff2261a6"))
                        disposable?.dispose()
                    }
                }
        }
    }
}
