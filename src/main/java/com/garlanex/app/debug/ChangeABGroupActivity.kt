/*
 * Debug screen for viewing and changing the A/B seed held by MakaConfigUtils. On creation it shows
 * the current seed and group name, then adds one text card for each entry from getAbGroups under
 * ll_groups. Pressing OK parses the typed seed and stores it only if it is a whole number in
 * 0..299. After that it rebuilds the label and writes to SPUtils whether the tab_new group check
 * now holds.
 */
package com.garlanex.app.debug

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.blankj.utilcode.util.SPUtils
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.app.R
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.app.util.display.DensityUtil

class ChangeABGroupActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_change_abgroup)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_seed).let {
            it.text = "当前Seed是 ${MakaConfigUtils.getAbSeed()}，所在分组是 ${MakaConfigUtils.getAbGroupName()}"
        }
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            findViewById<EditText>(R.id.et_seed).let {
                val seedStr = it.text.toString().trim()
                // Non-numeric input is treated like an out-of-range seed
                val seed = seedStr.toIntOrNull()
                // The range check is inclusive, so 0 and 299 pass. 300 and -1 fall through to the
                // error toast, and so does text such as 12a, because toIntOrNull returns null for
                // it.
                if (seed != null && seed in 0..299) {
                    MakaConfigUtils.setAbSeed(seed)
                    ToastUtil.show(this, "更换成功")
                    findViewById<TextView>(R.id.tv_seed).let {
                        it.text = "当前Seed是 ${MakaConfigUtils.getAbSeed()}，所在分组是 ${MakaConfigUtils.getAbGroupName()}"
                    }
                    // This is written under is_industry_tab_group only after a successful change,
                    // so opening the screen or entering rejected input leaves that key untouched.
                    val isInIndustryTabGroup = MakaConfigUtils.isInAbGroup("tab_new")
                    SPUtils.getInstance().put("is_industry_tab_group", isInIndustryTabGroup)
                } else {
                    ToastUtil.show(this, "请输入一个[0, 299]范围内的数字")
                }
            }
        }

        MakaConfigUtils.getAbGroups().forEach {
            val tv = TextView(this)
            // trimIndent removes the shared leading indent and the blank first and last lines,
            // which leaves four label lines for each group.
            tv.text = """
                测试名称：${it.groupName}
                描述：${it.description}
                区间：[${it.start},${it.end}]
                是否全量：${it.isAllOpen}
            """.trimIndent()
            // The 1dp top margin leaves a thin gap between consecutive cards.
            tv.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                topMargin = DensityUtil.dp2px(1f)
            }
            tv.setTextColor(Color.BLACK)
            tv.gravity = Gravity.CENTER
            tv.setBackgroundColor(Color.WHITE)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            tv.setPadding(0, DensityUtil.dp2px(16f), 0, DensityUtil.dp2px(16f))
            findViewById<LinearLayout>(R.id.ll_groups).addView(tv)
        }
    }
}
