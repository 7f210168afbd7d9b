package com.garlanex.app.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.common.core.statusbar.StatusBarUtil
import com.garlanex.app.R
import com.garlanex.core.base.BaseActivity

/**
 * The profile screen: the team's profile (TeamProfileFragment) when opened for a team, else the
 * user's own account profile (AccountProfileFragment). Opened from the mine page and the settings.
 */
class ProfileActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        StatusBarUtil.setLightMode(this, true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val team = intent.getBooleanExtra(EXTRA_TEAM, false)
        findViewById<TextView>(R.id.tv_title).text = if (team) "团队资料" else "个人资料"
        // A recreated activity gets its fragment back from the fragment manager.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, if (team) TeamProfileFragment() else AccountProfileFragment())
                .commit()
        }
    }

    // The profile fragments start their pickers and edit screens from this activity: their results go on
    // to the fragment in the container.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentById(R.id.fragment_container)?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val EXTRA_TEAM = "team"

        @JvmStatic
        fun launch(context: Context, team: Boolean) {
            context.startActivity(Intent(context, ProfileActivity::class.java).putExtra(EXTRA_TEAM, team))
        }

        fun open(context: Context, team: Boolean) = launch(context, team)
    }
}
