/*
 * Hosts one MemberDetailFragment for the member passed in the launch intent, with a light status
 * bar, a fixed title and a back button that finishes. Activity results that arrive here are passed
 * on to whatever fragment sits in the container.
 */
package com.garlanex.app.team.member.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.common.core.statusbar.StatusBarUtil
import com.garlanex.app.R
import com.garlanex.core.base.BaseActivity
import com.garlanex.user.data.team.MembersModel

import kotlinx.android.synthetic.main.activity_fragment_container.*

class MemberDetailActivity : BaseActivity() {
    companion object {
        private const val ARG_MEMBER_INFO = "arg_member_info"
        /**
         * The member travels as a parcelable extra under ARG_MEMBER_INFO, and onCreate throws if
         * that extra is absent.
         */
        fun start(context: Context, memberInfo: MembersModel.MemberInfo) {
            val intent = Intent(context, MemberDetailActivity::class.java)
            intent.putExtra(ARG_MEMBER_INFO, memberInfo)
            context.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding lets the fragment receive results such as the remark edit it listens for.
        supportFragmentManager.findFragmentById(R.id.fragment_container)?.onActivityResult(
                requestCode,
                resultCode,
                data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        StatusBarUtil.setLightStatusBar(this, true)

        val memberInfo = intent.getParcelableExtra<MembersModel.MemberInfo>(ARG_MEMBER_INFO)
                ?: throw IllegalArgumentException("Required value was null.")

        tv_title.text = "成员信息"
        iv_back.setOnClickListener { finish() }

        // On recreation the fragment manager restores the old fragment. A new one is added only on
        // first creation, so two never stack in the container.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, MemberDetailFragment.newInstance(memberInfo)).commit()
        }

    }


}
