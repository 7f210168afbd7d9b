/*
 * Shows a "welcome back" login page inside a LoginViewDialog, built from the last login that
 * LoginUtil recorded. When the view is created, the fragment takes the view model owned by the
 * parent dialog and sets its title and subtitle. It then chooses the logo and the login button's
 * action from the last login source, and fills in the stored portrait and name. Third-party
 * sources start login through the shared view model, while the code and password sources switch
 * the dialog's page by writing loginPage.
 */
package com.garlanex.app.login.newLogin

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.garlanex.app.R
import com.garlanex.app.databinding.FragmentLoginLastBinding
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.user.data.user.LoginSource

@SuppressLint("LogNotTimber")
class LoginFragmentLastTime : Fragment() {

    private lateinit var binding: FragmentLoginLastBinding
    private lateinit var parentFragment: LoginViewDialog
    private lateinit var viewModel: LoginViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The cast throws ClassCastException if this fragment is hosted by anything other than a
        // LoginViewDialog, and both the view model scope and the agreement check depend on it.
        parentFragment = requireParentFragment() as LoginViewDialog
        // Scoping to the parent dialog gives every page of the dialog one shared LoginViewModel,
        // so the title, subtitle and loginPage written here reach the dialog.
        viewModel = ViewModelProvider(parentFragment).get(LoginViewModel::class.java)
        viewModel.title.value = "欢迎回来ExampleApp"
        viewModel.subtitle.value = "这是您上次登录的账号"

        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_login_last,
            container,
            false
        )
        binding.lifecycleOwner = this
        // This is compared with the source field of each LoginSource entry; if none matches, no
        // listener is set, so the button does nothing and the layout's default logo stays.
        val loginSource = LoginUtil.getLastLoginSource()

        // Show the icon of the last used login method and let the button repeat it
        if (loginSource == LoginSource.WECHAT.source) {
            binding.ivLogo.setImageResource(R.mipmap.ic_login_logo_wechat)
            binding.tvLoginImmediately.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Each branch checks the parent's agreement checkbox first; if it is
                    // unchecked, a toast is shown and no login starts.
                    if (!parentFragment.isProtocolChecked()) {
                        ToastUtil.show("请先勾选协议")
                        return
                    }
                    viewModel.loginWithWechat(requireActivity())
                }
            })
        } else if (loginSource == LoginSource.QQ.source) {
            binding.ivLogo.setImageResource(R.mipmap.ic_login_logo_qq)
            binding.tvLoginImmediately.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!parentFragment.isProtocolChecked()) {
                        ToastUtil.show("请先勾选协议")
                        return
                    }
                    viewModel.loginWithQq(requireActivity())
                }
            })

        } else if (loginSource == LoginSource.SINA.source) {
            binding.ivLogo.setImageResource(R.mipmap.ic_login_logo_sina)
            binding.tvLoginImmediately.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!parentFragment.isProtocolChecked()) {
                        ToastUtil.show("请先勾选协议")
                        return
                    }
                    viewModel.loginWithSina(requireActivity())
                }
            })

        } else if (loginSource == LoginSource.VERIFYCODE.source) {
            binding.ivLogo.setImageResource(R.mipmap.ic_login_logo_verify)
            binding.tvLoginImmediately.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!parentFragment.isProtocolChecked()) {
                        ToastUtil.show("请先勾选协议")
                        return
                    }
                    // A verification-code login can't be repeated in one tap, so the button only
                    // switches the dialog to the phone page.
                    viewModel.loginPage.value = LoginPage.PHONE
                }
            })

        } else if (loginSource == LoginSource.PASSWORD.source) {
            binding.ivLogo.setImageResource(R.mipmap.ic_login_logo_password)
            binding.tvLoginImmediately.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!parentFragment.isProtocolChecked()) {
                        ToastUtil.show("请先勾选协议")
                        return
                    }
                    viewModel.loginPage.value = LoginPage.PASSWORD
                }
            })
        }

        // The placeholder shows until the portrait loads, and Glide ties the request to this
        // fragment's lifecycle.
        Glide.with(this)
            .load(LoginUtil.getLastLoginPortrait())
            .placeholder(R.drawable.ic_login_default)
            .into(binding.civPortrait)
        binding.tvName.text = LoginUtil.getLastLoginName()

        // Unlike the login button, this link skips the agreement check and always opens the phone
        // page.
        binding.tvLoginOther.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.loginPage.value = LoginPage.PHONE
            }

        })

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
