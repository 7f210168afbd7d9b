/*
 * Shows the team-info form screen. Callers use start or startWithMemberTag, which put the
 * add-member flag and tag into the Intent. onCreate reads them back and passes them to
 * CompleteTeamInfoFragment.newInstance. The activity itself only provides the back button and
 * title, and logs a page-view event.
 */
package com.garlanex.app.team.info

import com.common.base.log.EventTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.common.core.statusbar.StatusBarUtil
import com.garlanex.app.R
import com.garlanex.core.base.BaseActivity

class CompleteTeamInfoActivity : BaseActivity() {
    companion object LAUNCHER {
        private const val ARG_FOR_ADD_MEMBER = "arg_for_add_member"
        private const val ARG_ADD_MEMBER_TAG = "arg_add_member_tag"
        /**
         * Plain launch for the normal flow: not adding a member, and an empty tag.
         */
        fun start(context: Context) {
            startWithMemberTag(context, false, "")
        }

        fun startWithMemberTag(context: Context, forAddMember: Boolean, instanceTag: String) {
            val intent = Intent(context, CompleteTeamInfoActivity::class.java)
            intent.putExtra(ARG_FOR_ADD_MEMBER, forAddMember)
            intent.putExtra(ARG_ADD_MEMBER_TAG, instanceTag)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        StatusBarUtil.setStatusBar(this, true)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { view: View? -> finish() }
        val titleTextView = findViewById<TextView>(R.id.tv_title)
        titleTextView.text = "Acme客户信息收集表"
        EventTracker.trackEvent("userinfo_page_view")

        val isAddMember = intent.getBooleanExtra(ARG_FOR_ADD_MEMBER, false)
        // getStringExtra returns null when the extra is absent, so an empty tag is used instead.
        val addMemberTag = intent.getStringExtra(ARG_ADD_MEMBER_TAG) ?: ""
        // After recreation the FragmentManager restores the earlier fragment into the container.
        // Adding only when the container is empty avoids stacking a second copy of the form.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.fragment_container,
                    CompleteTeamInfoFragment.newInstance(isAddMember, addMemberTag)
                )
                .commit()
        }
    }
}
