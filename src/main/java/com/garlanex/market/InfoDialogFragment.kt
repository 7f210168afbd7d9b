/*
 * Shows a full-screen form dialog, anchored to the bottom of the window, that collects a name,
 * company, company size, phone number and SMS verification code, and submits them through
 * InfoPresenter. The presenter is created, attached and asked to load data in onCreate. It reports
 * back through the InfoView callbacks: showUserInfo pre-fills the form, onCompanySizesLoaded
 * caches the size list and builds the picker, and onVerifyCodeSent and onSubmitResult report
 * outcomes. Five text watchers decide from hasRequiredFields whether the submit button is enabled,
 * and that check depends on hasBoundPhone, which showUserInfo sets. Closing or pressing back
 * finishes the hosting activity, while a successful submit only dismisses the dialog.
 */
package com.garlanex.market

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.common.base.ResolveShowBugDialogFragment
import com.garlanex.app.util.remind.ToastUtil
import com.common.ktex.DebugLog
import com.garlanex.market.bean.CompanySize
import com.garlanex.market.data.MarketRepository
import com.garlanex.market.radar.InfoPresenter
import com.garlanex.market.radar.view.InfoView
import com.garlanex.user.db.bean.User

import com.common.base.log.EventTracker

import kotlinx.android.synthetic.main.market_vip_try_layout.*

import org.json.JSONObject

/**
 * Implements InfoView so the presenter can push user data, company sizes and request results
 * straight into the form's views.
 */
class InfoDialogFragment : ResolveShowBugDialogFragment(), InfoView {
    companion object {

        private const val TAG = "CalendarDialogFragment"

        @JvmStatic
        fun newInstance(): InfoDialogFragment {
            return InfoDialogFragment()
        }
    }

    /**
     * Assigned in onCreate and detached in onDestroy; being lateinit, any use before onCreate
     * throws.
     */
    private lateinit var trySVipPresenter: InfoPresenter
    /**
     * Stays null until onCompanySizesLoaded runs; the size row uses null or empty as the signal to
     * fetch the list instead of showing it.
     */
    private var companySizes: List<CompanySize>? = null

    /**
     * Becomes true once showUserInfo finds a phone on the user; hasRequiredFields then stops
     * requiring a verification code.
     */
    private var hasBoundPhone = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trySVipPresenter = InfoPresenter(MarketRepository.getInstance())
        trySVipPresenter.attach(this)
        trySVipPresenter.loadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.market_vip_try_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button starts disabled, and only the text watchers below can turn it on.
        tv_try_now.isEnabled = false
        tv_get_phone_code.setOnClickListener {
            // The countdown starts and a code is requested only when the phone field has some
            // text; its format is not checked here.
            if (et_phone.text.length > 0) {
                tv_get_phone_code.startCountdown()
                trySVipPresenter.sendVerifyCode(et_phone.text.toString())
            }
        }

        // An emptied field disables the button. A non-empty field enables it only when
        // hasRequiredFields passes, and otherwise leaves the button as it was, so typing a name
        // while the phone is blank changes nothing.
        et_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    tv_try_now.isEnabled = false
                    tv_try_now.setBackgroundResource(R.drawable.market_shape_try_now_corner)
                } else if (hasRequiredFields()) {
                    tv_try_now.isEnabled = true
                    tv_try_now.setBackgroundResource(R.drawable.market_shape_start_filter)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        });

        et_company.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    tv_try_now.isEnabled = false
                    tv_try_now.setBackgroundResource(R.drawable.market_shape_try_now_corner)
                } else if (hasRequiredFields()) {
                    tv_try_now.isEnabled = true
                    tv_try_now.setBackgroundResource(R.drawable.market_shape_start_filter)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        });

        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    tv_try_now.isEnabled = false
                    tv_try_now.setBackgroundResource(R.drawable.market_shape_try_now_corner)
                } else if (hasRequiredFields()) {
                    tv_try_now.isEnabled = true
                    tv_try_now.setBackgroundResource(R.drawable.market_shape_start_filter)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        });

        // Although tv_company_size is a TextView, this watcher still fires when the picker or
        // showUserInfo sets its text, so choosing a size can enable the button.
        tv_company_size.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    tv_try_now.isEnabled = false
                    tv_try_now.setBackgroundResource(R.drawable.market_shape_try_now_corner)
                } else if (hasRequiredFields()) {
                    tv_try_now.isEnabled = true
                    tv_try_now.setBackgroundResource(R.drawable.market_shape_start_filter)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        });

        et_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    tv_try_now.isEnabled = false
                    tv_try_now.setBackgroundResource(R.drawable.market_shape_try_now_corner)
                } else if (hasRequiredFields()) {
                    tv_try_now.isEnabled = true
                    tv_try_now.setBackgroundResource(R.drawable.market_shape_start_filter)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        });

        // The first tap asks the presenter for sizes, and onCompanySizesLoaded then builds the
        // list; later taps rebuild it from the cached list.
        ll_company_size?.setOnClickListener {
            if (companySizes.isNullOrEmpty()) {
                trySVipPresenter.getCompanySizes()
            } else {
                fillCompanySizeList()
            }
        }

        // Finishes the whole host activity rather than just dismissing the dialog.
        iv_close.setOnClickListener {
            activity?.finish()
        }

        // Sends the current text of all five fields, including the code field, which may be empty
        // when the phone is already bound.
        tv_try_now.setOnClickListener {
            trySVipPresenter.submitInfo(et_name.text.toString(), et_company.text.toString(),
                    tv_company_size.text.toString(), et_phone.text.toString(),
                    et_code.text.toString())
        }
    }

    /**
     * True only when name, company, size and phone are non-empty and either the phone is bound or
     * a code is typed; for example, with a bound phone an empty code still passes.
     */
    private fun hasRequiredFields() = !et_name.text.isNullOrEmpty()
            && !et_company.text.isNullOrEmpty()
            && !tv_company_size.text.isNullOrEmpty()
            && !et_phone.text.isNullOrEmpty()
            && (hasBoundPhone || !et_code.text.isNullOrEmpty())

    /**
     * Returns early while the list is visible, so repeated taps neither duplicate the rows nor
     * toggle the list shut; only picking a row hides it.
     */
    private fun fillCompanySizeList() {
        if (ll_company_sizes?.visibility == View.VISIBLE) {
            return
        }
        ll_company_sizes?.visibility = View.VISIBLE
        ll_company_sizes?.let { layout ->
            layout.removeAllViews()
            // lp sizes each size row at full width with a left margin, and p sizes the thin
            // divider views placed between rows.
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    resources.getDimensionPixelSize(R.dimen.sw_px_44))
            lp.leftMargin = resources.getDimensionPixelSize(R.dimen.sw_px_15)
            val p = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    resources.getDimensionPixelSize(R.dimen.sw_px_1))
            p.leftMargin = resources.getDimensionPixelSize(R.dimen.sw_px_15)
            p.rightMargin = resources.getDimensionPixelSize(R.dimen.sw_px_15)
            companySizes?.forEachIndexed { index, item ->
                val textView = TextView(context)
                textView.text = item.name
                textView.gravity = Gravity.CENTER_VERTICAL
                textView.setTextColor(Color.parseColor("#444444"))
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                // Picking a row copies its name into tv_company_size, which can trigger that
                // field's watcher, and then hides the list.
                textView.setOnClickListener {
                    tv_company_size.text = item.name
                    ll_company_sizes?.visibility = View.GONE
                }
                layout.addView(textView, lp)

                // Adds a divider only after rows that are not last: three sizes give dividers
                // after rows 0 and 1, two in all; the 0 fallback applies only if the list has
                // become null.
                if (index < companySizes?.lastIndex ?: 0) {
                    val line = View(context)
                    line.setBackgroundColor(Color.parseColor("#E3E4E5"))
                    layout.addView(line, p)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attach in onCreate, so the presenter drops this view when the fragment is
        // destroyed.
        trySVipPresenter.detach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onVerifyCodeSent() {
        ToastUtil.showToast(context!!, "发送验证码成功")
    }

    /**
     * Caches the list for later taps and opens the picker straight away after the fetch.
     */
    override fun onCompanySizesLoaded(companySizes: List<CompanySize>) {
        this.companySizes = companySizes
        fillCompanySizeList()
    }

    /**
     * On success, the tracked event carries name, company, size and phone but not the code, and
     * dismissAllowingStateLoss avoids failing if the state was already saved. On failure, a toast
     * is shown, or nothing happens when the fragment has no context.
     */
    override fun onSubmitResult(success: Boolean) {
        if (success) {
            val params = JSONObject()
            params.put("username", et_name.text.toString())
            params.put("company", et_company.text.toString())
            params.put("companySize", tv_company_size.text.toString())
            params.put("phone", et_phone.text.toString())
            EventTracker.track("info_form_submit", params)
            dismissAllowingStateLoss()
        } else {
            ToastUtil.showToast(context ?: return, "提交失败，请重试")
        }
    }

    /**
     * A null user leaves every field set to null and takes the unbound-phone branch.
     */
    override fun showUserInfo(user: User?) {
        val nickName = user?.nickName
        val companyName = user?.companyName
        val companySize = user?.companySize
        val phone = user?.phone
        et_name.setText(nickName)
        et_company.setText(companyName)
        tv_company_size.text = companySize
        // Without a phone, the number stays editable and a code is required. With one, the number
        // is filled in and locked, the code row is hidden and hasBoundPhone lets hasRequiredFields
        // skip the code.
        if (phone.isNullOrEmpty()) {
            ll_phone_container.visibility = View.VISIBLE
            et_phone.isEnabled = true
            tv_has_bind_phone.visibility = View.GONE
            hasBoundPhone = false
        } else {
            et_phone.setText(phone)
            et_phone.isEnabled = false
            ll_code_container.visibility = View.GONE
            tv_has_bind_phone.visibility = View.VISIBLE
            hasBoundPhone = true
        }
    }

    override fun onStart() {
        super.onStart()
        // Back finishes the host activity, and returning true consumes the key so the dialog's
        // default back handling does not also run.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                activity?.finish()
                true
            } else {
                false
            }
        }
        // Reapplied on every onStart: it clears the window background, sets the open animation,
        // resizes for the soft keyboard while keeping it hidden at first, and stretches the window
        // to fill the screen from the bottom.
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(null)
            window.setWindowAnimations(R.style.market_open)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            val params = window.attributes
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            DebugLog.log(this, "params.height  " + params.height)
            window.attributes = params
        }
    }
}
