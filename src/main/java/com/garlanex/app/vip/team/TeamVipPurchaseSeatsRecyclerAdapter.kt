/*
 * Binds TeamSeat rows as a person count followed by "人". A seat is enabled only if its count
 * appears in personNums, and its selected look comes from seat.select.
 */
package com.garlanex.app.vip.team

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.app.R
import com.garlanex.user.data.vip.TeamSeat

class TeamVipPurchaseSeatsRecyclerAdapter : BaseQuickAdapter<TeamSeat, BaseViewHolder> (R.layout.vip_team_purchase_seats) {

    /**
     * Empty by default, so every seat shows disabled until it is set; a new list only affects rows
     * when they are next bound.
     */
    var personNums : List<Int> = emptyList()

    override fun convert(helper: BaseViewHolder, seat: TeamSeat?) {
        mContext?.apply {
            seat?.also {
                helper.setText(R.id.tv_person,"${it.personNum}人")
                helper.setEnabled(R.id.tv_person,isSeatEnabled(it))
                helper.getView<TextView>(R.id.tv_person).also { view ->
                    view.isSelected = it.select
                }

            }
        }
    }

    fun isSeatEnabled(item : TeamSeat) : Boolean {
        // With personNums [5, 10], a seat for 5 is enabled and a seat for 20 is disabled.
        return personNums.contains(item.personNum)
    }
}
