package com.garlanex.templates.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.templates.R
import com.garlanex.templates.domain.bean.SimpleTemplate
import com.garlanex.templates.templates.TemplatesFragment

/**
 * Binds a template of the plain (not staggered) grid: its cover, loaded for the fragment, and its
 * category under it.
 */
class TemplateBinder {

    fun convert(fragment: TemplatesFragment, helper: BaseViewHolder, template: SimpleTemplate) {
        Glide.with(fragment)
            .load(template.imageUrl)
            .placeholder(R.drawable.templates_ic_placeholder)
            .error(R.drawable.templates_ic_placeholder)
            .into(helper.getView<ImageView>(R.id.iv_template))
        helper.getView<TextView>(R.id.tv_spec).text = template.category
    }
}
