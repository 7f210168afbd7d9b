/*
 * Runs a two-step account and password login page inside the login dialog, driven by one shared
 * button. The button's label is the step state: "下一步" shows the account field and "登录" shows the
 * password field. Clicks either go to the next step or call the view model's password login. The
 * page reads and writes a view model scoped to the parent dialog, so it shares the entered account
 * and the current page with the other login pages.
 */
package com.garlanex.app.login.newLogin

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
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.databinding.FragmentLoginPasswordBinding
import com.garlanex.app.ui.login.ForgetPasswordActivity
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.user.data.user.LoginSource

class LoginFragmentPassword : Fragment() {

    private lateinit var viewModel: LoginViewModel
    private lateinit var binding: FragmentLoginPasswordBinding
    private lateinit var loginDialog: LoginViewDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The fragment must be added as a child of LoginViewDialog, or this cast throws a
        // ClassCastException.
        loginDialog = requireParentFragment() as LoginViewDialog

        // Keying the view model on the dialog, not on this fragment, lets phoneNumber and
        // loginPage outlive this view and reach the sibling pages.
        viewModel = ViewModelProvider(loginDialog).get(LoginViewModel::class.java)
        viewModel.title.value = "账号密码登录"
        // It is reset on each view creation and set to true only after the account step is passed.
        viewModel.isSubmitting = false

        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_login_password,
            container,
            false
        )

        // 切换登录页面
        binding.loginVerifyText.setOnClickListener {
            // This fragment only sets loginPage and does not change pages itself.
            viewModel.loginPage.value = LoginPage.PHONE
        }

        binding.tvLoginPhone.setOnClickListener {
            viewModel.loginPage.value = LoginPage.JVERIFY
        }

        // 忘记密码
        binding.tvForgetPassword.setOnClickListener {
            ForgetPasswordActivity.open(requireContext(), binding.etInputAccount.text.toString())
        }

        // 输入框文字监听，更新下一步按钮和清除按钮的状态
        binding.etInputAccount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Both watchers update the same button and clear icon, so their state follows
                // whichever field changed last.
                binding.tvNext.isEnabled = s.toString().isNotEmpty()
                binding.ivClear.visibility = if (s.toString().isNotEmpty()) View.VISIBLE else View.INVISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.etInputPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                binding.tvNext.isEnabled = s.toString().isNotEmpty()
                binding.ivClear.visibility = if (s.toString().isNotEmpty()) View.VISIBLE else View.INVISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // 清除输入框
        binding.ivClear.setOnClickListener {
            // The clear icon empties only the field shown in the current step, found by the
            // button's label.
            if (binding.tvNext.text == "下一步") {
                binding.etInputAccount.setText(null)
            } else if (binding.tvNext.text == "登录") {
                binding.etInputPassword.setText(null)
            }
        }

        // 下一步 / 登录按钮
        binding.tvNext.setOnClickListener {
            // The agreement checkbox belongs to the parent dialog, and this check runs before both
            // steps.
            if(! loginDialog.isProtocolChecked()) {
                ToastUtil.show("请先勾选协议")
                return@setOnClickListener
            }
            if (binding.tvNext.text == "下一步") {
                viewModel.subtitle.value = "账号：${binding.etInputAccount.text}"
                // The account is kept in the view model so the restore step below can refill the
                // field if the view is rebuilt.
                viewModel.phoneNumber = binding.etInputAccount.text.toString()
                binding.tvNext.text = "登录"
                binding.tvLabel.text = "密码"
                // Emptying the password first means that going back and forth never leaves an old
                // password behind.
                binding.etInputPassword.setText(null)
                binding.etInputAccount.visibility = View.GONE
                binding.etInputPassword.visibility = View.VISIBLE
                binding.tvLoginPhone.visibility = View.GONE
                binding.tvForgetPassword.visibility = View.VISIBLE
                KeyboardUtils.hideSoftInput(binding.etInputAccount)
                KeyboardUtils.showSoftInput(binding.etInputPassword)
                viewModel.isSubmitting = true
            } else if (binding.tvNext.text == "登录") {
                KeyboardUtils.hideSoftInput(requireView())
                // The account field is hidden but still holds its text, so both values are read
                // straight from the inputs.
                viewModel.loginByPassword(
                    binding.etInputAccount.text.toString(),
                    binding.etInputPassword.text.toString()
                )
            }
        }

        // 恢复账号输入框内容
        if (viewModel.phoneNumber.isNotEmpty()) {
            binding.etInputAccount.setText(SpannableStringBuilder(viewModel.phoneNumber))
        } else if (LoginUtil.lastLoginSource == LoginSource.PASSWORD.source) {
            binding.etInputAccount.setText(SpannableStringBuilder(LoginUtil.lastLoginName))
        }

        // The one-tap phone entry is hidden when the verification SDK reports that it can't be
        // used.
        if(!JVerificationInterface.checkVerifyEnable(SampleApplication.getInstance())) {
            binding.tvLoginPhone.visibility = View.GONE
        }

        return binding.root
    }
}
