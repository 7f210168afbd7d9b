/*
 * Shows a bottom dialog asking the user to accept terms before logging in by phone, with two
 * wordings chosen by the oneKeyMode argument. In each wording, the bracketed titles become
 * clickable, colored link spans. Confirm hands control to the caller's confirmAction, while cancel
 * closes the dialog. Build it through newInstance so the arguments Bundle is always present.
 */
package com.garlanex.app.store.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View

import com.garlanex.app.R
import com.garlanex.app.databinding.FragmentLoginPhoneWelcomeConfirmBinding
import com.garlanex.app.login.newLogin.CustomUrlSpan

import kotlin.jvm.JvmStatic

class LoginPhoneWelcomeConfirmFragment: BaseBottomDialogFragment<FragmentLoginPhoneWelcomeConfirmBinding>() {

    /**
     * Overwritten in onViewCreated from the arguments, so setting it directly before showing has
     * no lasting effect.
     */
    var oneKeyMode: Boolean = false
    /**
     * Supplied by the caller. Confirm does not dismiss the dialog itself, and if this is null the
     * confirm tap does nothing.
     */
    var confirmAction: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_login_phone_welcome_confirm
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(true)
        // A missing key or missing arguments both yield false, which selects the two-link wording.
        oneKeyMode = arguments?.getBoolean("oneKeyMode", false) ?: false
        if (oneKeyMode) {
            val ssb = SpannableString("登录即同意《中国移动认证服务条款》并使用本机号码登录")
            val phoneUrl = CustomUrlSpan(
                "",
                "中国移动认证服务条款"
            )
            // Start 5 and exclusive end 17 cover the bracketed title from its opening bracket to
            // its closing bracket. These indices are hard-coded and must be updated if the text
            // changes.
            ssb.setSpan(phoneUrl, 5, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(
                ForegroundColorSpan(Color.parseColor("#1A87FF")),
                5,
                17,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding?.tvConfirmHint?.text = ssb
        } else {
            val ssb = SpannableString("请阅读并同意《用户协议》和《隐私政策》")
            val userAgentUrl = CustomUrlSpan(
                "https://app.example/app/member-policy.html",
                "《用户协议》"
            )
            // Range 6 to 12 covers the first bracketed title including both brackets. The second
            // span runs from 13 to the full length (19), so it ends at the last character.
            ssb.setSpan(userAgentUrl, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val pris = CustomUrlSpan(
                "https://app.example/app_common/privacy-policy.html",
                "《隐私政策》"
            )
            ssb.setSpan(pris, 13, ssb.toString().length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(
                ForegroundColorSpan(Color.parseColor("#1A87FF")),
                6,
                12,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.setSpan(
                ForegroundColorSpan(Color.parseColor("#1A87FF")),
                13,
                ssb.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding?.tvConfirmHint?.text = ssb
        }
        // Without LinkMovementMethod, the clickable spans would not react to taps.
        binding?.tvConfirmHint?.movementMethod = LinkMovementMethod.getInstance()
        binding?.tvConfirm?.setOnClickListener {
            confirmAction?.invoke()
        }
        binding?.tvCancel?.setOnClickListener {
            // Allowing state loss avoids an exception if cancel is tapped after the host has saved
            // its state.
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * A null bundle is replaced by an empty one, so onViewCreated always reads non-null
         * arguments.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle? = null): LoginPhoneWelcomeConfirmFragment =
                (
                        bundle ?: Bundle()
                        ).let { LoginPhoneWelcomeConfirmFragment().apply { this.arguments = it } }
    }

}
