/*
 * Shows a bottom-sheet login dialog whose body swaps between child login fragments, driven by a
 * view model's login-page live data. onCreateView wires the back, help, third-party login and
 * agreement-toggle clicks, and onViewCreated reads the initial checkbox state from the arguments,
 * seeds the view model with loginPage, registers the success callback and observes page, title and
 * subtitle. Each page change goes through showFragment, which rebuilds the agreement text and
 * shows or hides the other-ways row. Callers must set loginPage and loginSuccess before the view
 * is created, because onViewCreated reads them only once.
 */
package com.garlanex.app.login.newLogin

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.a0
import com.blankj.utilcode.util.u0
import com.common.base.AppConfig
import com.common.base.log.EventTracker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlanex.app.R
import com.garlanex.app.databinding.FragmentLoginWaysDialogBinding
import com.garlanex.app.store.ui.activity.CommonWebViewActivity
import com.garlanex.app.util.remind.ToastUtil
import com.common.base.log.EventTracker as StatEvent

/**
 * 新版登陆页面
 */
@SuppressLint("LogNotTimber")
class LoginViewDialog : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView; isProtocolChecked and setAgreementText read it, so calling them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentLoginWaysDialogBinding
    private val viewModel by viewModels<LoginViewModel> { LoginViewModelFactory() }
    /**
     * Runs from the view model's success callback, just before the dialog dismisses itself; the
     * default does nothing.
     */
    var loginSuccess: () -> Unit = {}
    /**
     * Copied into the view model's page live data in onViewCreated, so changing it afterwards does
     * not change the shown page.
     */
    var loginPage: LoginPage = LoginPage.PHONE
    /**
     * Holds the arguments value only until onViewCreated copies it into cbProtocol; after that the
     * checkbox holds the state.
     */
    private var protocolChecked: Boolean = false

    companion object {
        /**
         * @param protocolChecked 初始化时用户协议是否选中
         */
        @JvmStatic
        fun newInstance(
            protocolChecked: Boolean = false
        ): LoginViewDialog {
            val args = Bundle()
            // This key must match the one read in onViewCreated, where a missing key falls back to
            // false.
            args.putBoolean("checked", protocolChecked)
            return LoginViewDialog().apply {
                arguments = args
            }
        }
    }


    /**
     * Builds "agreement 和 privacy" text in which each part is black and carries its own
     * CustomUrlSpan. The surrounding spaces sit inside the spanned ranges, so they are clickable
     * too. showAnd only toggles the separate tvBottomAgreement2 view.
     */
    private fun setAgreementText(showAnd: Boolean) {
        val agreementText = SpannableString("用户协议 ")
        agreementText.setSpan(
            CustomUrlSpan(
                "https://lumo.example/app/member-policy.html",
                "用户协议"
            ), 0, agreementText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        agreementText.setSpan(
            ForegroundColorSpan(Color.BLACK),
            0, agreementText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val privacyText = SpannableString(" 隐私政策 ")
        privacyText.setSpan(
            CustomUrlSpan(
                "https://static.lumo.example/app_common/privacy-policy.html",
                "隐私政策"
            ), 0, privacyText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        privacyText.setSpan(
            ForegroundColorSpan(Color.BLACK),
            0, privacyText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val spannable = SpannableStringBuilder("")
        spannable.append(agreementText)
        spannable.append(SpannableString("和"))
        spannable.append(privacyText)

        if (showAnd) {
            binding.tvBottomAgreement2.visibility = View.VISIBLE
        } else {
            binding.tvBottomAgreement2.visibility = View.GONE
        }

        binding.tvBottomAgreement.text = spannable
        // Without this movement method the TextView would not pass taps on to the URL spans.
        binding.tvBottomAgreement.movementMethod = LinkMovementMethod.getInstance()
    }


    /**
     * 获取用户协议选择结果
     */
    fun isProtocolChecked(): Boolean {
        // Reads the checkbox itself rather than protocolChecked, so it picks up toggles made
        // through cbProtocol or tvBottomAgreement2.
        return binding.cbProtocol.isChecked
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogCustom)
        // Overrides dismiss so that KeyboardUtils.b runs with the fragment's view before the sheet
        // closes, on every path that goes through dismiss().
        return object : BottomSheetDialog(requireContext(), theme) {
            override fun dismiss() {
                KeyboardUtils.b(requireView())
                super.dismiss()
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_login_ways_dialog, container, false)
        binding.lifecycleOwner = this
        binding.ivBack.setOnClickListener {
            // While a submit is in progress, back does not close the dialog. Re-posting the
            // current page re-runs the page observer, which replaces the child with a fresh
            // fragment for the same page.
            if (viewModel.isSubmitting()) {
                viewModel.getLoginPage().postValue(viewModel.getLoginPage().value)
            } else {
                dismissAllowingStateLoss()
            }
        }

        binding.tvHeaderTitle.setOnClickListener {
            CommonWebViewActivity.open(
                requireContext(),
                "https://support.qq.com/products/162011/faqs/67241",
                "帮助"
            )
        }

        binding.ivLoginWechat.setOnClickListener {
            // Each third-party login is gated on the checkbox. When it is unchecked, a toast is
            // shown and the view model is not called.
            if (!isProtocolChecked()) {
                ToastUtil.show("请先勾选协议")
                return@setOnClickListener
            }
            viewModel.loginWithWechat(requireActivity())
        }

        binding.ivLoginQq.setOnClickListener {
            if (!isProtocolChecked()) {
                ToastUtil.show("请先勾选协议")
                return@setOnClickListener
            }
            viewModel.loginWithQq(requireActivity())
        }

        binding.ivLoginSina.setOnClickListener {
            if (!isProtocolChecked()) {
                ToastUtil.show("请先勾选协议")
                return@setOnClickListener
            }
            viewModel.loginWithSina(requireActivity())
        }


        // Posted so it runs after layout, when airPanelMainLayout has been measured. The peek
        // height is set only when u0.a() returns at most 1920 and a dialog exists; for example, a
        // 1200 px layout gives a peek of 1200 px.
        binding.root.post {
            if (u0.a() <= 1920 && dialog != null) {
                BottomSheetBehavior.from<View>(
                    requireDialog().findViewById<View>(R.id.design_bottom_sheet)
                ).apply {
                    peekHeight = binding.airPanelMainLayout.measuredHeight
                }
            }
        }

        binding.tvBottomAgreement2.setOnClickListener {
            // 勾选/取消勾选
            binding.cbProtocol.isChecked = !isProtocolChecked()
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            this.protocolChecked = it.getBoolean("checked", false)
        }
        binding.cbProtocol.isChecked = this.protocolChecked

        EventTracker.getInstance(context).onEvent("login_page_show")
        StatEvent.onEvent("loginWindow")

        // Set before the observer is registered; observe then delivers this current value once the
        // lifecycle reaches STARTED, which shows the first page.
        viewModel.getLoginPage().value = this.loginPage
        // On success, the caller's callback runs first and then the dialog closes, even if state
        // was already saved.
        viewModel.setLoginSuccessCallback {
            loginSuccess()
            dismissAllowingStateLoss()
        }

        // Observes with the fragment itself as owner, not viewLifecycleOwner.
        viewModel.getLoginPage().observe(this) {
            // Title and subtitle are reset to fixed text on every page change; the observers below
            // push them into the text views.
            viewModel.getTitle().value = "登录Lumo设计"
            viewModel.getSubtitle().value = "畅享海量模板，3分钟做出好设计"

            AppConfig.shared.recordSource("log_reg")

            // LAST hides the other login ways, and JVERIFY reuses the phone fragment.
            when (it) {
                LoginPage.LAST -> showFragment(LoginFragmentLastTime(), showOtherWay = false)
                LoginPage.PHONE -> showFragment(LoginFragmentPhone(), showOtherWay = true)
                LoginPage.PASSWORD -> showFragment(LoginFragmentPassword(), showOtherWay = true)
                LoginPage.JVERIFY -> showFragment(LoginFragmentPhone(), showOtherWay = true)
            }
        }

        viewModel.getSubtitle().observe(this) {
            binding.tvDesc.text = it
        }

        viewModel.getTitle().observe(this) {
            binding.tvTitle.text = it
        }

    }

    private fun showFragment(fragment: Fragment, showOtherWay: Boolean) {
        // The password page hides tvBottomAgreement2; every other page shows it.
        setAgreementText(fragment !is LoginFragmentPassword)
        // a0.b is given the child fragment manager, the new fragment and the id of flMain.
        a0.b(childFragmentManager, fragment, binding.flMain.id)
        if (showOtherWay) {
            binding.clOtherWay.visibility = View.VISIBLE
        } else {
            binding.clOtherWay.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
