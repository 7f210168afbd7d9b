/*
 * Hosts the add-member screen. start() puts the caller's source tag into the intent. onCreate then
 * sets up the title bar and back button, reports a page-view event carrying that tag, and places
 * AddMemberFragment in the shared container layout.
 */
package com.garlanex.app.team.member.add

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.common.core.statusbar.StatusBarUtil
import com.garlanex.app.R
import com.garlanex.core.base.BaseActivity
import com.common.base.log.EventTracker
import org.json.JSONObject

class AddMemberActivity : BaseActivity() {

    companion object AddMemberActivityLauncher {
        fun start(context: Context, from: String) {
            val intent = Intent(context, AddMemberActivity::class.java)
            intent.putExtra("bundle_from", from)
            context.startActivity(intent)
        }
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragment_container)

        StatusBarUtil.setStatusBar(this, true)

        val labelView = findViewById<TextView>(R.id.tv_title)

        labelView.text = "添加成员"

        val backView = findViewById<ImageView>(R.id.iv_back)

        backView.setOnClickListener { finish() }

        // Null when the activity is started without start(); JSONObject.put with a null value
        // leaves the key out of the event payload.
        val from = intent.getStringExtra("bundle_from")

        //埋点
        val inputExtras = JSONObject()
        inputExtras.put("forward_event_id", from)
        EventTracker.track("add_member_page_view", inputExtras)


        // After recreation the fragment manager restores the fragment it already holds, so a new
        // one is added only when the container is empty; without this check two copies would
        // stack.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, AddMemberFragment())
                .commit()
        }

    }
}
