/*
 * Tests status bar changes while paging. The status bar is made transparent, and a pager holds
 * five DynamicChangeFragment pages linked to tabs. Each page selection turns light mode on or off
 * by the page's parity. Home finishes the activity.
 */
package com.garlanex.debug

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.common.core.statusbar.StatusBarUtil
import kotlinx.android.synthetic.main.activity_statusbar_dynamic_change.*

class StatusWithDynamicChangeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statusbar_dynamic_change)
        StatusBarUtil.setTransparent(this)
        // Only the visible page is resumed, and the state adapter may destroy off-screen fragments
        // while keeping their saved state.
        viewpager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return DynamicChangeFragment.newInstance(position)
            }

            override fun getPageTitle(position: Int): CharSequence? {
                // Titles are one-based, so position 2 shows as "页面 3", matching the fragment's own
                // toolbar number.
                return "页面 ${position + 1}"
            }

            override fun getCount(): Int {
                return  5
            }

        }

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Position 0 turns light mode off over its red bar, and position 1 turns it on.
                if (position % 2 == 0)
                    StatusBarUtil.setLightStatusBar(this@StatusWithDynamicChangeActivity,false)
                else
                    StatusBarUtil.setLightStatusBar(this@StatusWithDynamicChangeActivity,true)

            }

        })

        // Once the pager is linked, the tab labels come from getPageTitle.
        tablayout.setupWithViewPager(viewpager)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
