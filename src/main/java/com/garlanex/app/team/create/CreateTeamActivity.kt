/*
 * Hosts the team-creation screen: it fills a container layout, makes the back button close it,
 * logs a page-view event, adds one CreateTeamFragment and passes activity results on to every
 * attached fragment.
 */
package com.garlanex.app.team.create

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.garlanex.app.R
import com.garlanex.core.base.BaseActivity
import com.common.core.util.ScreenUtils
import com.common.base.log.EventTracker

class CreateTeamActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CreateTeamActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of activities started with this activity's own startActivityForResult, such as
        // the name editor (code 100), arrive here, so each fragment gets a copy.
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        ScreenUtils.setMyTextColor(this,true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        EventTracker.track("create_team_page_view")

        // After recreation the fragment manager restores the old fragment, so one is added only on
        // first creation.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, CreateTeamFragment()).commit()
        }
    }
}
