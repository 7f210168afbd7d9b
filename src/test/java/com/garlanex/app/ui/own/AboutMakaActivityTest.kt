/*
 * Opens the about screen and checks its six rows in order. The first child of each row must be a
 * TextView with the expected text, and each row must start at or below the bottom of the previous
 * one with a non-zero height. Clicking the second row must start the web view activity with a
 * fixed URL extra.
 */
package com.garlanex.app.ui.own

import android.view.ViewGroup
import android.widget.TextView
import com.garlanex.app.R
import com.garlanex.app.store.ui.activity.CommonWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The mine tab's 关于我们: each row shows its word one below the other, and 商务合作 opens its page. */
@RunWith(RobolectricTestRunner::class)
class AboutMakaActivityTest {

    @Test
    fun theRowsReadAndOpenTheirPages() {
        val about = Robolectric.buildActivity(AboutMakaActivity::class.java).setup().get()
        val rows = listOf(R.id.cl_team, R.id.cl_bus, R.id.cl_feedback, R.id.cl_encourage, R.id.cl_share, R.id.cl_version)
            .map { about.findViewById<ViewGroup>(it) }
        assertEquals(listOf("模板设计师招募", "商务合作", "意见反馈", "给个好评", "推荐给好友", "检查更新"),
            rows.map { (it.getChildAt(0) as TextView).text.toString() })
        // Starting at 1 compares every row with the one before it, so five pairs are checked for
        // six rows.
        for (i in 1 until rows.size) {
            assertTrue("row $i is not below the one before", rows[i].top >= rows[i - 1].bottom && rows[i].height > 0)
        }

        rows[1].performClick()
        // nextStartedActivity is null when the click started nothing.
        val page = shadowOf(about).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, page.component!!.className)
        assertEquals("https://viewer.acme-h5.example/k/E8IXNRL0", page.getStringExtra(CommonWebViewActivity.EXTRA_URL))
    }
}
