/*
 * Adapter for the left column of an expert ranking board, showing each row's rank. As an
 * ExpertBoardAdapter it treats position 0 as a title row inflated from its own layout, and every
 * position reports item type 0. The first three indexes get medal backgrounds with empty white
 * text. Other rows show the index plus one in grey on a transparent background.
 */
package com.garlanex.market.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.market.R
import com.garlanex.market.bean.ExpertBoardLeft
import com.garlanex.market.expertboard.ExpertBoardAdapter

class ExpertBoardLeftAdapter : BaseQuickAdapter<ExpertBoardLeft, BaseViewHolder>(R.layout.market_expert_board_left_content, ArrayList()), ExpertBoardAdapter {

    override fun createTitleHolder(parent: ViewGroup): BaseViewHolder = BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.market_expert_board_left_title, parent, false))

    /**
     * Nothing is bound because the title layout is static.
     */
    override fun bindTitle(holder: BaseViewHolder, position: Int) {

    }

    override fun uniqueItemType(position: Int): Int = 0

    override fun isTitlePosition(position: Int): Boolean {
        return position == 0
    }

    override fun convert(helper: BaseViewHolder, item: ExpertBoardLeft?) {
        // A null item leaves the holder showing whatever it held before.
        if (item == null) return
        // The top three ranks show a medal image instead of a number
        helper.setText(R.id.tv_index, if (item.index < 3) "" else (item.index + 1).toString())
                .setTextColor(R.id.tv_index, if (item.index < 3) Color.WHITE else Color.parseColor("#CACFD5"))

        // Example: index 4 shows "5" with the transparent background, and index 0 shows rank_no1.
        // The else branch resets recycled holders that previously carried a medal.
        when(item.index){
            0 -> helper.setBackgroundRes(R.id.tv_index, R.mipmap.rank_no1)
            1 -> helper.setBackgroundRes(R.id.tv_index, R.mipmap.rank_no2)
            2 -> helper.setBackgroundRes(R.id.tv_index, R.mipmap.rank_no3)
            else -> helper.setBackgroundRes(R.id.tv_index, R.drawable.market_bg_transparent)
        }
    }
}
