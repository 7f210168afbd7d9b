/*
 * Dialog click listener that calls UserManager.setPreference(false, NoOpAction), whichever button
 * was pressed.
 */
package com.garlanex.app.main

import android.content.DialogInterface
import com.garlanex.app.presenter.login.UserManager

object LoginPromptClickListener: DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface?, which: Int) {
        UserManager.setPreference(false, NoOpAction)
    }
}
