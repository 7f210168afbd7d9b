/*
 * Shows a fixed icon for interactive poster elements such as votes, maps or forms. bind stores the
 * element and picks the icon by its type from iconMap; an unknown type or a null element sets
 * resource 0, which clears the image.
 */
package com.garlanex.app.postereditor.editor.layer

import android.view.View
import android.widget.ImageView

import com.garlanex.app.R
import com.garlanex.app.postereditor.data.ElementData
import com.garlanex.app.postereditor.editor.EditorController

class InteractionViewHolder(itemView: View, controller: EditorController): ElementViewHolder(itemView,controller) {

    private val imageView = itemView.findViewById(R.id.image) as ImageView

    override fun bind(elementData: ElementData) {
        this.elementData = elementData
        this.elementData?.let {
            imageView.setImageResource(iconMap[it.type] ?: 0)
        }?: run {
            imageView.setImageResource(0)
        }
    }

    companion object {
        /**
         * Keys are element type strings; both lottery types share one icon, as do the "new-form"
         * and "newForm" spellings.
         */
        private val iconMap = mapOf(
            "lotteryTiger" to R.drawable.icon_layer_lottery,
            "lotteryScratch" to R.drawable.icon_layer_lottery,
            "vote" to R.drawable.icon_layer_vote,
            "video" to R.drawable.icon_layer_video,
            "map" to R.drawable.icon_layer_map,
            "relay" to R.drawable.icon_layer_relay,
            "interActionButton" to R.drawable.icon_layer_intercation,
            "new-form" to R.drawable.icon_layer_form,
            "newForm" to R.drawable.icon_layer_form,
            "newSlide" to R.drawable.icon_layer_gallery,
            "countDown" to R.drawable.icon_layer_countdown,
        )
    }
}
