/*
 * Builds a fixed confirm/cancel dialog entirely in its constructor. Title and content are always
 * set, while each button label is replaced only when a non-empty value is given; otherwise the
 * layout's own text stays. Each button runs its listener and then dismisses the dialog.
 */
package com.garlanex.works.works

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.garlanex.works.R

class DefaultContentDialog(context: Context, title: String, content: String, cancel: String?, confirm: String?, cancelListener: View.OnClickListener, confirmListener: View.OnClickListener, theme: Int = R.style.works_default_dialog_style) : Dialog(context,theme) {
    init {
        setContentView(R.layout.works_dialog_default_content)
        findViewById<TextView>(R.id.title)!!.text = title
        findViewById<TextView>(R.id.content)!!.text = content
         if (!cancel.isNullOrEmpty()) {
             findViewById<TextView>(R.id.cancel)!!.text = cancel
        }
        if (!confirm.isNullOrEmpty()) {
            findViewById<TextView>(R.id.confirm)!!.text = confirm
        }
        // The listener runs before dismiss, so it sees the dialog still showing and receives the
        // cancel button, looked up again, as its view.
        findViewById<TextView>(R.id.cancel)!!.setOnClickListener {
            cancelListener.onClick(findViewById<TextView>(R.id.cancel))
            dismiss()
        }
        findViewById<TextView>(R.id.confirm)!!.setOnClickListener {
            confirmListener.onClick(findViewById<TextView>(R.id.confirm))
            dismiss()
        }
        // Back and outside touches are both disabled, so the two buttons are the only way to close
        // the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
    override fun show() {
        super.show()
    }
}
