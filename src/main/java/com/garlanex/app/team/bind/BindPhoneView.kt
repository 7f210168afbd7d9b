package com.garlanex.app.team.bind

/** The phone binding page as BindPhonePresenter drives it. */
interface BindPhoneView {
    /** The "get code" button: its text (a countdown while a code is on its way) and whether it can be tapped. */
    fun showGetCodeButton(discount: String, enable: Boolean)

    fun showCodeTip(tip: String)

    fun onCodeSent()

    fun onBindSuccess()

    fun showToast(reason: String)
}
