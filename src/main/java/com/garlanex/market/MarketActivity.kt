/*
 * Shows the market screen: it maps the position extra to a starting tab and adds one
 * MarketFragment into fl_container. As a FragmentHost, it lets a child fragment that registers
 * itself through setSelectedFragment handle Back before the activity's default handling runs.
 */
package com.garlanex.market

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.base.router.core.RouterManager
import com.common.core.fragments.BackHandedFragment
import com.common.core.fragments.FragmentHost
import com.common.core.util.ScreenUtils

@Route(path = "/market/marketActivity")
class MarketActivity : AppCompatActivity(), FragmentHost {
    @Autowired(name = "bundle_from")
    @JvmField
    var from: String? = null

    @Autowired(name = "position")
    @JvmField
    var position: String? = null

    @Autowired(name = "workId")
    @JvmField
    var workId: String? = null

    @Autowired(name = "isUri")
    @JvmField
    var isUri: Boolean? = false

    private var tabIndex = 0


    /**
     * A true return from the registered fragment consumes Back. With no fragment registered, or a
     * false return, the activity handles it as usual.
     */
    override fun onBackPressed() {
        val selectedView = selectedFragment
        if (selectedView != null) {
            if (selectedView.onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * Set by the BackHandedFragment that calls setSelectedFragment. A later call replaces an
     * earlier one.
     */
    private var selectedFragment: BackHandedFragment? = null

    override fun setSelectedFragment(selectedView: BackHandedFragment) {
        this.selectedFragment = selectedView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.market_activity)
        ScreenUtils.setStatusBarStyle(this, true)
        // position, from and workId are read only after this call, so the tab choice below depends
        // on them already holding the intent's values.
        RouterManager.getInstance().inject(this)
        // 根据入口位置选择初始标签页，未知位置默认打开商机雷达
        tabIndex = when (position) {
            "dataOverview" -> {
                0
            }
            "radar" -> {
                1
            }
            "rankList" -> {
                2
            }
            else -> {
                // This branch is taken for a null position and for any string not listed. Matching
                // is exact, so "rankList" gives 2 but "ranklist" gives 1.
                1
            }
        }
        // On recreation the fragment manager restores the earlier MarketFragment into the
        // container. A new one is added only when the container is empty, so two copies never
        // stack.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            // Null from and workId are passed as empty strings because newInstance takes non-null
            // values.
            supportFragmentManager.beginTransaction().add(R.id.fl_container, MarketFragment.newInstance(from?:"", tabIndex, workId?:"")).commit()
        }
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }
}
