/*
 * Shows a third-party login screen that shares an activity-scoped LoginViewModel with the other
 * login fragments, so page switches and WeChat login go through that shared model. The Google and
 * WeChat buttons first require the agreement checkbox. When it is unchecked, a confirm dialog
 * opens, and its confirm action ticks the box and clicks the original button again. The agreement
 * text gets clickable, colored spans, and the checkbox state is restored from and written back to
 * SPUtils preferences. Google sign-in is launched from the hosting activity, so its result goes to
 * the activity rather than to this fragment.
 */
package com.garlanex.app.login.newLogin

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.SPUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.garlanex.app.R
import com.garlanex.app.databinding.FragmentLayoutGoogleLoginBinding
import com.garlanex.app.store.ui.fragment.LoginPhoneWelcomeConfirmFragment
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.store.utils.ClickUtils

class LoginFragmentGoogleNew : Fragment() {

    /**
     * Scoped to the activity, so each fragment of that activity gets the same instance; it is lazy
     * because requireActivity() throws before the fragment is attached.
     */
    private val viewModelLazy: Lazy<LoginViewModel> = lazy {
        ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
    }
    private fun getViewModel(): LoginViewModel {
        return viewModelLazy.value
    }

    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentLayoutGoogleLoginBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_layout_google_login,
            container,
            false
        )
        // Giving the model to the binding lets the layout's expressions read it directly.
        binding.loginViewModel = getViewModel()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvTopRight.setOnClickListener {
            // postValue delivers on the main thread later, so the page change happens after this
            // listener returns.
            getViewModel().loginPage.postValue(LoginPage.PASSWORD)
        }

        // The same resource string serves as the client id for both the ID token and the server
        // auth code.
        val googleSignInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestServerAuthCode(getString(R.string.server_client_id))
                .requestEmail()
                .build()

        val mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), googleSignInOptions)

        //谷歌登录
        val googleLogin = fun() {
            // Clears the cached Google account before the sign-in intent is fetched.
            mGoogleSignInClient.signOut()

            val signInIntent: Intent = mGoogleSignInClient.signInIntent
            // Because it is started on the activity, request code 100 comes back in the activity's
            // onActivityResult, not this fragment's.
            requireActivity().startActivityForResult(signInIntent, 100)
        }

        binding.clGoogle.setOnClickListener {
            // Type 1 tells showProtocolPop to click this button again after confirmation.
            if (binding.cbCheck.isChecked.not()) {
                showProtocolPop(1)
            } else {
                googleLogin()
            }
        }

        binding.clWechat.setOnClickListener {
            if (binding.cbCheck.isChecked.not()) {
                showProtocolPop(2)
            } else {
                getViewModel().loginWithWechat(requireActivity())
            }
        }

        // Span ranges are fixed character offsets into this string resource, so a text or
        // translation of a different length shifts them, and a start past the string's length
        // makes setSpan throw IndexOutOfBoundsException.
        val spanner = SpannableString(resources.getString(R.string.maka_login_pricy))
        spanner.setSpan(
            CustomUrlSpan(
                "https://docs.example/app/member-policy.html",
                resources.getString(R.string.maka_user_protocol)
            ),
            7, 13,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanner.setSpan(
            CustomUrlSpan(
                "https://docs.example/app_common/privacy-policy.html",
                resources.getString(R.string.maka_privacy_protocol)
            ),
            14, spanner.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanner.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF187CEA")),
            7, 13,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanner.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF187CEA")),
            14, spanner.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvPricy.text = spanner
        // Without LinkMovementMethod the URL spans never receive taps.
        binding.tvPricy.movementMethod = LinkMovementMethod.getInstance()

        // State is restored only when the remember flag is set. The auto-selected flag wins over
        // the stored status, and a missing or empty status leaves the layout's default.
        if (SPUtils.getInstance().getBoolean(MakaConfigUtils.protocolRememberKey)) {
            if (SPUtils.getInstance().getBoolean("protocol_checkbox_auto_selected")) {
                binding.cbCheck.isChecked = true
            } else {
                if (!TextUtils.isEmpty(SPUtils.getInstance().getString("protocoloCheckStatus"))) {
                    binding.cbCheck.isChecked =
                        SPUtils.getInstance().getString("protocoloCheckStatus") == "1"
                }
            }
        }

        // Registered after the restore above, so restoring does not write back, but the dialog's
        // programmatic check does store "1".
        binding.cbCheck.setOnCheckedChangeListener { buttonView, isChecked ->
            if (binding.cbCheck.isChecked) {
                //勾选隐私协议
                SPUtils.getInstance().put("protocoloCheckStatus", "1")
            } else {
                SPUtils.getInstance().put("protocoloCheckStatus", "0")
            }
        }
    }

    private fun showProtocolPop(type: Int) {
        // Quick repeated taps return early, so a second dialog is not stacked.
        if (ClickUtils.isFastClick()) {
            return
        }

        val bundle = Bundle()
        bundle.putBoolean("oneKeyMode", false)
        val fragment = LoginPhoneWelcomeConfirmFragment.newInstance(bundle)
        // The box is checked before performClick, so the listener takes the login branch instead
        // of reopening this dialog.
        fragment.confirmAction = {
            binding.cbCheck.isChecked = true
            if (type == 1) {
                binding.clGoogle.performClick()
            } else if (type == 2) {
                binding.clWechat.performClick()
            }
            fragment.dismissAllowingStateLoss()
        }
        fragment.show(requireActivity().supportFragmentManager, "LoginPhoneWelcomeConfirmFragment")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
