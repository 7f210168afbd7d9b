/*
 * Fills TemplateActivity's fields from the extras of its launching Intent when inject is called
 * with that activity.
 */
package com.garlanex.template.template

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TemplateActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if target is any other type.
        val substitute = target as TemplateActivity
        // getStringExtra yields null for a missing key, so an absent string extra overwrites any
        // earlier field value with null.
        substitute.templateId = substitute.intent.getStringExtra("bundle_template_id")
        substitute.fromSource = substitute.intent.getStringExtra("bundle_from")
        substitute.itemTitle = substitute.intent.getStringExtra("bundle_item_title")
        // Int and boolean extras use the field's current value as the default, so a missing one
        // leaves that field unchanged.
        substitute.itemPosition = substitute.intent.getIntExtra("bundle_item_position", substitute.itemPosition)
        substitute.topicId = substitute.intent.getStringExtra("bundle_topic_id")
        substitute.topicName = substitute.intent.getStringExtra("bundle_topic_name")
        substitute.categoryModule = substitute.intent.getStringExtra("category_module")
        substitute.forwardPageName = substitute.intent.getStringExtra("forward_page_name")
        substitute.isActiveSearch = substitute.intent.getBooleanExtra("bundle_is_active_search", substitute.isActiveSearch)

    }
}
