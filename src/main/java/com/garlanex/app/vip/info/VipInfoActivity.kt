/*
 * Shows the member information screen: it styles the title and back button in white, reads two
 * config flags, asks the user repository for a VIP entrance, and uses that entrance's level both
 * to colour the status bar and toolbar and as the argument for the hosted fragment. The fragment
 * is added to the container only on first creation.
 */
package com.garlanex.app.vip.info

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import com.common.core.statusbar.StatusBarUtil
import com.garlanex.app.R
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.core.base.BaseActivity
import com.garlanex.user.data.user.DefaultUserRepo

import kotlinx.android.synthetic.main.activity_fragment_container.*

/***
 * 描述   : 会员信息
 */
class VipInfoActivity : BaseActivity() {
    companion object {
        /**
         * Launches with no extras; the level is looked up again in onCreate each time the activity
         * is created.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, VipInfoActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        tv_title.text = "我的会员"
        tv_title.setTextColor(Color.WHITE)
        iv_back.setOnClickListener { finish() }
        iv_back.setImageResource(R.drawable.ic_back_white)
        // The two flags are passed together to getVipEntrance, which yields the level used below.
        val isUseVipPosition = MakaConfigUtils.getBoolean("vip_position")
        val isurVipPrice = MakaConfigUtils.getBoolean("vip_strengthen_monthly_price")
        val vipLevel = DefaultUserRepo.getInstance().getVipEntrance(
                isUseVipPosition, isurVipPrice).level
        // Status bar and toolbar colours follow the VIP level
        when(vipLevel){
            2 -> {
                StatusBarUtil.setColor(this, Color.parseColor("#251B03"))
                rl_toolbar.setBackgroundColor(Color.parseColor("#251B03"))
            }
            3 -> {
                StatusBarUtil.setColor(this, Color.parseColor("#3E3726"))
                rl_toolbar.setBackgroundColor(Color.parseColor("#3E3726"))
            }
            4 -> {
                StatusBarUtil.setColor(this, Color.parseColor("#060608"))
                rl_toolbar.setBackgroundColor(Color.parseColor("#060608"))
            }
            // Levels 5 and 17 share one colour; any level not listed keeps the layout's default
            // toolbar and status bar colours.
            5 -> {
                StatusBarUtil.setColor(this, Color.parseColor("#111111"))
                rl_toolbar.setBackgroundColor(Color.parseColor("#111111"))
            }
            17 -> {
                StatusBarUtil.setColor(this, Color.parseColor("#111111"))
                rl_toolbar.setBackgroundColor(Color.parseColor("#111111"))
            }
        }
        // After recreation the fragment manager restores the earlier fragment, so this check
        // avoids stacking a second copy.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, VipInfoFragment.newInstance(vipLevel)).commit()
        }
    }
}
