/*
 * Screen that edits a remark: it prefills the text passed by start and, on save, returns the
 * non-empty edited text under EXTRA_NAME with RESULT_OK.
 */
package com.garlanex.app.team.member

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garlanex.app.util.remind.ToastUtil
import com.common.core.statusbar.StatusBarUtil
import com.garlanex.app.R
import com.garlanex.core.base.BaseActivity

class UpdateRemarkActivity : BaseActivity() {
    companion object {
        /**
         * Same key used for the input extra and the returned result.
         */
        const val EXTRA_NAME = "arg_name"

        fun start(context: Context, name: String, requestCode: Int) {
            val intent = Intent(context, UpdateRemarkActivity::class.java)
            intent.putExtra(EXTRA_NAME, name)
            // Launches for a result so the caller's requestCode receives the edited name; a
            // context matching neither branch starts nothing.
            if ((context as Any) is Fragment) {
                (context as Any as Fragment).startActivityForResult(intent, requestCode)
            } else if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.team_update_remark_activity)
        StatusBarUtil.setLightMode(this, true)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Finishing without setResult gives the caller RESULT_CANCELED.
            finish()
        }

        val name = intent.getStringExtra(EXTRA_NAME)
        findViewById<EditText>(R.id.et_name).setText(name)
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            val text = findViewById<EditText>(R.id.et_name).text.toString()
            // Only an empty field is rejected; text made of spaces is accepted as is.
            if (text.isEmpty()) {
                ToastUtil.show(this, "请输入备注")
                return@setOnClickListener
            }
            val intent = Intent()
            intent.putExtra(EXTRA_NAME, text)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
