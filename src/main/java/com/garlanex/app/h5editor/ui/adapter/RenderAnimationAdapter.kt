/*
 * Binds each animation entry into a list row. It sets the row's image and name, and sets the name
 * color and the background's selected state from the entry's selected flag. When showSelection is
 * false, every name gets the unselected color, but the background still shows selection.
 */
package com.garlanex.app.h5editor.ui.adapter

import android.content.Context

import com.garlanex.app.R
import com.garlanex.app.postereditor.model.AnimationModel
import com.garlanex.app.store.base.adapter.CommonAdapter
import com.garlanex.app.store.base.adapter.base.ViewHolder

/**
 * 选择动画的适配器
 */
class RenderAnimationAdapter : CommonAdapter<AnimationModel>{
    /**
     * This flag is read on every bind, so changing it only affects rows that are bound again
     * afterwards.
     */
    var showSelection = true
    constructor(context: Context, layoutId: Int, list: List<AnimationModel>) : super(context, layoutId, list)

    override fun convert(holder: ViewHolder?, t: AnimationModel?, position: Int) {
        holder?.apply {
            // Every item must be non-null and carry imageRes and selected, because both are forced
            // with !!.
            setImageResource(R.id.iv_animation_background,t?.imageRes!!)
        }
        holder?.apply {
            setText(R.id.tv_animation_name,t?.name)
        }
        if(showSelection) {
            holder?.apply {
                setTextColorRes(R.id.tv_animation_name,if (t?.selected!!) R.color.uikit_text_color_selected1 else R.color.uikit_text_color6)
            }
        }
        else
        {
            holder?.apply{
                setTextColorRes(R.id.tv_animation_name,R.color.uikit_text_color_unselected1)
            }
        }
        holder?.apply {
            setSelected(R.id.iv_animation_background,t?.selected!!)
        }
    }
}
