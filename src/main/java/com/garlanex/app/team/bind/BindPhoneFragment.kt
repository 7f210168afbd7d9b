/*
 * Collects a phone number and verification code and passes them to a BindPhonePresenter, which is
 * created and attached in onCreate, detached in onDestroyView, and answers through the
 * BindPhoneView methods. Text watchers keep the tip labels in step with the fields, and both
 * buttons stop before calling the presenter while a required field is empty. A successful bind
 * shows a toast, opens AddMemberActivity and finishes the host activity.
 */
package com.garlanex.app.team.bind

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.garlanex.app.R
import com.garlanex.app.team.member.add.AddMemberActivity
import com.garlanex.core.base.BaseFragment
import com.garlanex.app.util.remind.ToastUtil
import kotlinx.android.synthetic.main.team_bind_phone_fragment.*

class BindPhoneFragment : BaseFragment(R.layout.team_bind_phone_fragment, false), BindPhoneView {

    private lateinit var presenter: BindPhonePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = BindPhonePresenter()
        presenter.attach(this)
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // An empty phone field hides the clear icon, shows the phone prompt, and also
                // hides and empties the code tip.
                if (s == null || s.isEmpty()) {
                    iv_clear.visibility = View.GONE
                    tv_phone_tip.visibility = View.VISIBLE
                    tv_phone_tip.text = "请输入手机号"

                    tv_code_tip.visibility = View.GONE
                    tv_code_tip.text = ""

                } else {
                    iv_clear.visibility = View.VISIBLE
                    tv_phone_tip.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        et_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    tv_code_tip.visibility = View.VISIBLE
                    tv_code_tip.text = "请输入验证码"
                } else {
                    tv_code_tip.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Clearing the text fires the phone watcher above, so the empty-phone tip state follows
        // without extra code here.
        iv_clear.setOnClickListener {
            et_phone.setText("")
        }

        tv_get_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val phone = et_phone.text.toString()
                if (phone.isEmpty()) {
                    tv_phone_tip.visibility = View.VISIBLE
                    tv_phone_tip.text = "请输入手机号"
                    return
                }
                // The presenter only receives a non-empty number; no format check happens here.
                presenter.sendCode(et_phone.text.toString())
            }
        })

        tv_bind.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val phone = et_phone.text.toString()
                if (phone.isEmpty()) {
                    tv_phone_tip.visibility = View.VISIBLE
                    tv_phone_tip.text = "请输入手机号"
                    return
                }
                // Phone is checked before code, so with both fields empty only the phone tip is
                // shown.
                val code = et_code.text.toString()
                if (code.isEmpty()) {
                    tv_code_tip.visibility = View.VISIBLE
                    tv_code_tip.text = "请输入验证码"
                    return
                }
                presenter.bindPhone(et_phone.text.toString(), et_code.text.toString())
            }
        })
    }

    // Sets the button label to the given text, picks the enabled or disabled text colour from
    // enable, and toggles clickability to match, so a disabled button ignores taps.
    override fun showGetCodeButton(discount: String, enable: Boolean) {
        tv_get_code.text = discount
        if (enable) {
            tv_get_code.setTextColor(Color.parseColor("#1C88FF"))
        } else {
            tv_get_code.setTextColor(Color.parseColor("#8C92A1"))
        }
        tv_get_code.isEnabled = enable
    }

    override fun showCodeTip(tip: String) {
        tv_code_tip.visibility = View.VISIBLE
        tv_code_tip.text = tip
    }

    override fun onCodeSent() {
        // Returns without a toast when the fragment has no context, for example after it is
        // detached.
        ToastUtil.show(context ?: return, "验证码发送成功")
    }

    override fun onBindSuccess() {
        // If the fragment has no context, the early return skips both the toast and the navigation
        // below; otherwise AddMemberActivity starts with an empty string argument and the host
        // activity closes.
        ToastUtil.show(context ?: return, "手机号绑定成功")
        context?.let {
            AddMemberActivity.start(it, "")
            activity?.finish()
        }
    }

    override fun showToast(reason: String) {
        ToastUtil.show(context ?: return, reason)
    }
}
