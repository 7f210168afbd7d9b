package com.garlanex.work

import android.content.DialogInterface

/**
 * A screen that needs a bound phone before it publishes (the work page, the share screens), as
 * [VerifyTokenCallback] reports to it: the waiting dialog, the binding's result, and whether the
 * user's account already has a verification phone.
 */
interface PhoneBindContract {

    interface View {
        fun showDialog(dialogInterface: DialogInterface.OnCancelListener?)
        fun hideDialog()
        fun onBindPhoneSuccess()
        fun onBindPhoneFailed()
        fun setPhoneBound(bound: Boolean)
        fun onPhoneAlreadyBound()
    }
}
