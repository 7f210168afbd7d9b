/*
 * Shows the same five-tab pager screen as the BlankFragment variant, but each page is built by
 * ToolbarFragment.FACTORY and the activity sets up no toolbar of its own. The layout is inflated
 * and the status bar applied, then the adapter is set before TabLayout is linked to it.
 */
package com.garlanex.debug

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.common.core.statusbar.StatusBarUtil
import com.google.android.material.tabs.TabLayout

class StatusWithToolbarFragmentsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_statusbar_toolbar_fragments)
        StatusBarUtil.applyStatusBar(this, true)

        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        viewPager.adapter = object : FragmentStatePagerAdapter(
            supportFragmentManager,
            BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getItem(position: Int): Fragment {
                return ToolbarFragment.FACTORY.newInstance(position)
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return "页面 ${position + 1}"
            }

            override fun getCount(): Int {
                // The count is fixed, so tabs run from 页面 1 to 页面 5.
                return 5
            }
        }

        val tabLayout = findViewById<TabLayout>(R.id.tablayout)
        // This looks the pager up again by id and gets the same view as viewPager; one tab is made
        // for each adapter page, titled by getPageTitle.
        tabLayout.setupWithViewPager(findViewById(R.id.viewpager))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 按home图标时关闭
        if (item.itemId == android.R.id.home) {
            // finish() only schedules closing, so super still runs and its result is returned.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
