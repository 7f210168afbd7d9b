/*
 * Fills IndustrySearchActivity's router fields from its launching intent, one extra per field,
 * keyed by the names in the @Autowired annotations. Only isUri keeps its current value when its
 * extra is missing, while each String field becomes null when its extra is absent.
 */
package com.garlanex.search.search

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class IndustrySearchActivityAutowired : ISyringe {

    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as IndustrySearchActivity
        // isUri must not be null here because it is used as the default. Its declared initial
        // value is false.
        substitute.isUri = substitute.intent.getBooleanExtra("isUri", substitute.isUri!!)
        substitute.keywords = substitute.intent.getStringExtra("keywords")
        substitute.storeCategory = substitute.intent.getStringExtra("store_category")
        substitute.spec = substitute.intent.getStringExtra("spec")
        substitute.scene = substitute.intent.getStringExtra("scene")
        substitute.realIndustry = substitute.intent.getStringExtra("real_industry")
        substitute.style = substitute.intent.getStringExtra("style")
        substitute.color = substitute.intent.getStringExtra("color")
        substitute.price = substitute.intent.getStringExtra("price")
        substitute.sort = substitute.intent.getStringExtra("sort")
        substitute.passiveFrom = substitute.intent.getStringExtra("passive_from")
        substitute.bundleFrom = substitute.intent.getStringExtra("bundle_from")
    }
}
