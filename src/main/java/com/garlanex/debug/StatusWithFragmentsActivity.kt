/*
 * Opens a debug screen with a recoloured toolbar and five swipeable tabs of BlankFragment pages,
 * for checking the status bar while paging. onCreate inflates the layout before any findViewById
 * call, and sets the adapter before TabLayout is linked so the tabs can be built from the
 * adapter's titles.
 */
package com.garlanex.debug

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.common.core.statusbar.StatusBarUtil
import com.google.android.material.tabs.TabLayout

class StatusWithFragmentsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_statusbar_fragments)
        StatusBarUtil.applyStatusBar(this, true)

        ToastHelper.initToolbar(this, "测试多Tab情况（一）")

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // These colours are set after ToastHelper.initToolbar, so they are the last ones this
        // method gives the toolbar and its title.
        toolbar.setBackgroundColor(resources.getColor(R.color.debug_colorPrimary))
        findViewById<TextView>(R.id.tv_toolbar_title).setTextColor(resources.getColor(R.color.debug_colorControlNormal))

        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        // With this behaviour only the visible page reaches RESUMED, and the state adapter
        // destroys pages that leave its kept range after saving their state.
        viewPager.adapter = object : FragmentStatePagerAdapter(
            supportFragmentManager,
            BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getItem(position: Int): Fragment {
                return BlankFragment.newInstance(position)
            }

            override fun getPageTitle(position: Int): CharSequence? {
                // Positions start at 0, so position 0 is titled 页面 1.
                return "页面 ${position + 1}"
            }

            override fun getCount(): Int {
                // The count is fixed, so positions run from 0 to 4.
                return 5
            }
        }

        val tabLayout = findViewById<TabLayout>(R.id.tablayout)
        tabLayout.setupWithViewPager(findViewById(R.id.viewpager))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 按home图标时关闭
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
