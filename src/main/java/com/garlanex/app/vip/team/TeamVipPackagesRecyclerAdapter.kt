/*
 * Binds one TeamVipPurchaseModel to each package row. The selected flag drives both the row's
 * selected state and whether the iv_status mark shows, and the name, price text and end date fill
 * the three text views. A null model or context leaves the row untouched.
 */
package com.garlanex.app.vip.team

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.app.R
import com.garlanex.app.vip.team.data.TeamVipPurchaseModel

class TeamVipPackagesRecyclerAdapter : BaseQuickAdapter<TeamVipPurchaseModel,BaseViewHolder>(R.layout.vip_team_purchase_recycler_item_package){

    override fun convert(helper: BaseViewHolder, model: TeamVipPurchaseModel?) {
        mContext?.apply {
            model?.also {
                // Both branches set the state explicitly, because a recycled row may still carry
                // the previous item's selection.
                if (model.selected){
                    helper.itemView.isSelected = true
                    helper.setVisible(R.id.iv_status,true)
                }else{
                    helper.itemView.isSelected = false
                    helper.setVisible(R.id.iv_status,false)
                }
                helper.setText(R.id.tv_title,model.name)
                helper.setText(R.id.tv_price,model.priceDesc)
                helper.setText(R.id.tv_desc,model.endDate)
            }
        }
    }
}
