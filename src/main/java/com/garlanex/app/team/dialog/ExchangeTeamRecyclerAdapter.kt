/*
 * Binds each Team into a row showing its name and its logo, loaded with Glide using the default
 * icon as both placeholder and error image. It also shows a VIP badge chosen by the VIP alias and
 * a check mark when the team's uid matches the current teamDetail's uid.
 */
package com.garlanex.app.team.dialog

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.app.R
import com.garlanex.user.db.bean.Team
import com.garlanex.user.db.bean.TeamDetail

class ExchangeTeamRecyclerAdapter(teams: List<Team>, private val teamDetail: TeamDetail) : BaseQuickAdapter<Team, BaseViewHolder>(R.layout.team_exchange_team_item, teams) {

    override fun convert(helper: BaseViewHolder, team: Team?) {
        // A null team or context leaves the recycled row's views as they were.
        if (team != null && mContext != null) {
            helper.setText(R.id.tv_name, team.name)
            Glide.with(mContext).load(team.logo).placeholder(R.drawable.ic_login_default).error(R.drawable.ic_login_default).into(helper.getView<ImageView>(R.id.iv_avatar))

            // This view id comes from another module's R class.
            val vipIconView = helper.getView<ImageView>(com.garlanex.work.R.id.iv_vip)
            team.teamVip?.let {
                vipIconView.visibility = View.VISIBLE
                // Alias "multi_super" selects the super badge and any other alias the senior one.
                // A missing teamVip hides the badge, because recycled rows need visibility reset
                // both ways.
                if (it.alias == "multi_super") vipIconView.setImageResource(R.mipmap.mine_super_team_vip_logo)
                else vipIconView.setImageResource(R.mipmap.mine_senior_team_vip_logo)
            } ?: let { vipIconView.visibility = View.GONE }

            val checkedIconView = helper.getView<ImageView>(R.id.iv_checked)
            if (teamDetail.teamUid == team.teamUid) checkedIconView.visibility = View.VISIBLE
            else checkedIconView.visibility = View.GONE
        }
    }

}
