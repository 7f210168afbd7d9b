/*
 * Edits a team name and returns it to the caller. start puts the current name under EXTRA_NAME and
 * launches the screen for a result. onCreate sets a byte-length input filter and a text watcher
 * that updates the counter and the clear icon, and only then fills the field. The save button
 * sends the text back under the same key.
 */
package com.garlanex.app.team.create

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.common.core.util.ScreenUtils
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.app.R
import com.garlanex.core.base.BaseActivity
import java.nio.charset.Charset

class EditTeamNameActivity : BaseActivity() {

    companion object {

        /**
         * Key for both the incoming name and the returned one; CreateTeamFragment reads it for
         * request code 100.
         */
        const val EXTRA_NAME = "arg_name"

        fun start(context: Context, name: String, requestCode: Int) {
            val intent = Intent(context, EditTeamNameActivity::class.java)
            intent.putExtra(EXTRA_NAME, name)
            // If the context is neither type, nothing is launched.
            if ((context as Any) is Fragment) {
                (context as Any as Fragment).startActivityForResult(intent, requestCode)
            } else if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.team_edit_team_name_activity)
        ScreenUtils.setMyTextColor(this,true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            // Clearing fires the watcher, which resets the counter to 0 and hides this icon.
            findViewById<EditText>(R.id.et_name).setText("")
        }
        findViewById<EditText>(R.id.et_name).filters = arrayOf(ByteLengthFilter(20))

        findViewById<EditText>(R.id.et_name).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                val name = findViewById<EditText>(R.id.et_name).text.toString()
                // A Chinese character takes two bytes in gb2312, so this counts characters of full width
                val length = name.toByteArray(Charset.forName("gb2312")).size / 2
                // Integer division rounds down: two Latin letters (2 bytes) count 1, three count
                // 1, and one Chinese character (2 bytes) counts 1.
                if (length == 0) {
                    findViewById<TextView>(R.id.tv_num).text = "0/${10}"
                    findViewById<TextView>(R.id.tv_num).setTextColor(Color.parseColor("#8C9096"))
                    // With nothing typed the clear icon is gone, so the counter takes the sw_px_20
                    // end margin; the other branches use sw_px_7 while the icon shows.
                    val params = findViewById<TextView>(R.id.tv_num).layoutParams as LinearLayout.LayoutParams
                    params.marginEnd = resources.getDimensionPixelSize(R.dimen.sw_px_20)
                    findViewById<TextView>(R.id.tv_num).layoutParams = params
                    findViewById<ImageView>(R.id.iv_clear).visibility = View.GONE
                } else if (length < 10) {
                    findViewById<TextView>(R.id.tv_num).text = "$length/${10}"
                    findViewById<TextView>(R.id.tv_num).setTextColor(Color.parseColor("#8C9096"))
                    findViewById<ImageView>(R.id.iv_clear).visibility = View.VISIBLE
                    val params = findViewById<TextView>(R.id.tv_num).layoutParams as LinearLayout.LayoutParams
                    params.marginEnd = resources.getDimensionPixelSize(R.dimen.sw_px_7)
                    findViewById<TextView>(R.id.tv_num).layoutParams = params
                } else {
                    // Any length of 10 or more shows 10/10 in the other color; for example, 24
                    // bytes count 12 but still show 10.
                    findViewById<TextView>(R.id.tv_num).text = "10/${10}"
                    findViewById<ImageView>(R.id.iv_clear).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_num).setTextColor(Color.parseColor("#F35842"))
                    val params = findViewById<TextView>(R.id.tv_num).layoutParams as LinearLayout.LayoutParams
                    params.marginEnd = resources.getDimensionPixelSize(R.dimen.sw_px_7)
                    findViewById<TextView>(R.id.tv_num).layoutParams = params
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Set after the watcher is attached, so the counter and the clear icon match the passed-in
        // name as soon as the screen opens.
        val name = intent.getStringExtra(EXTRA_NAME);
        findViewById<EditText>(R.id.et_name).setText(name)
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            val brandName = findViewById<EditText>(R.id.et_name).text.toString()
            // Only empty text is rejected, with a toast, and the screen stays open. Text of only
            // spaces is returned, and the fragment's button check then treats it as missing.
            if(brandName.isNullOrEmpty()){
                ToastUtil.show(this@EditTeamNameActivity,"请输入团队名称")
            }else{
                setResult(Activity.RESULT_OK,
                    Intent().apply {
                        putExtra(EXTRA_NAME,brandName)
                    })
                finish()
            }
        }
    }

}
