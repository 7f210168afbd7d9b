/*
 * Screen shown after a VIP purchase. start puts the purchased alias into the Intent. onCreate sets
 * the layout, the status bar and the title, then hosts VipPurchaseSuccessFragment, which does the
 * loading and display for that alias.
 */
package com.garlanex.app.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.common.core.statusbar.StatusBarUtil
import com.garlanex.app.R
import com.garlanex.core.base.BaseActivity

class VipPurchaseSuccessActivity : BaseActivity() {

    companion object {
        private const val ARG_ALIAS = "arg_alias"

        fun start(context: Context, alias: String) {
            val intent = Intent(context, VipPurchaseSuccessActivity::class.java)
            intent.putExtra(ARG_ALIAS, alias)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        StatusBarUtil.setStatusBar(this, true)
        findViewById<TextView>(R.id.tv_title).text = "购买成功"

        // A missing extra becomes an empty string rather than null, because the fragment requires
        // a non-null argument.
        val alias = intent.getStringExtra(ARG_ALIAS) ?: ""

        // After recreation the fragment manager restores the existing fragment, so adding only
        // when the container is empty avoids stacking a second copy.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, VipPurchaseSuccessFragment.newInstance(alias))
                    .commit()
        }
    }
}
