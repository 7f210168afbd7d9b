/*
 * Hosts the screen for approving new members: start packs a MembersModel into the intent, and
 * onCreate reads it back, wires the back button and title, and places an ApprovingManageFragment
 * built from it in the container.
 */
package com.garlanex.app.team.approving

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.common.core.statusbar.StatusBarUtil
import com.garlanex.app.R
import com.garlanex.core.base.BaseActivity
import com.garlanex.user.data.team.MembersModel

class ApprovingManageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        StatusBarUtil.setLightMode(this, true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "新成员申请"

        // requireNotNull throws if the activity was launched without the extra that start puts in.
        val membersModel = requireNotNull(intent.getParcelableExtra<MembersModel>(ARG_MEMBERS_MODEL))
        // The fragment manager restores added fragments when the activity is recreated, so adding
        // only into an empty container keeps a second copy from stacking on top.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, ApprovingManageFragment.newInstance(membersModel))
                .commit()
        }
    }

    companion object {
        private const val ARG_MEMBERS_MODEL = "arg_members_model"

        fun start(context: Context, membersModel: MembersModel) {
            val intent = Intent(context, ApprovingManageActivity::class.java)
                .putExtra(ARG_MEMBERS_MODEL, membersModel)
            context.startActivity(intent)
        }
    }
}
