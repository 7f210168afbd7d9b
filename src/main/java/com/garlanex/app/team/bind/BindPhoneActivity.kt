/*
 * Hosts the phone-binding screen: start launches it, and onCreate sets the container layout and
 * status bar, makes the back button finish, records a view event and adds a BindPhoneFragment.
 */
package com.garlanex.app.team.bind

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garlanex.app.R
import com.garlanex.core.base.BaseActivity
import com.common.core.statusbar.StatusBarUtil
import com.common.base.log.EventTracker
import kotlinx.android.synthetic.main.activity_fragment_container.*

class BindPhoneActivity : BaseActivity() {

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, BindPhoneActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_fragment_container)
        StatusBarUtil.setStatusBar(this, true)
        iv_back.setOnClickListener { finish() }
        EventTracker.track("phone_binding_view")
        // After recreation the fragment manager restores the earlier fragment itself, so adding
        // only when the container is empty avoids a second, stacked copy.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, BindPhoneFragment()).commit()
        }
    }
}
