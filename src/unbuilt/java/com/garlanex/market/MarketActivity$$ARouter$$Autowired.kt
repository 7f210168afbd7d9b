/*
 * Copies MarketActivity's intent extras into its @Autowired fields under the annotation names:
 * bundle_from, position, workId and isUri. The activity's tab choice in onCreate reads position
 * after inject runs.
 */
package com.garlanex.market

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MarketActivity$$ARouter$$Autowired` : ISyringe {
    //序列化服务接口，用于对象反序列化
    private var serializationService: SerializationService? = null

    /**
     * target must be a MarketActivity. A null target or another type throws. Each call overwrites
     * the fields with the current intent's extras, and a missing string extra becomes null.
     */
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MarketActivity?
        substitute!!.from = substitute.intent.getStringExtra("bundle_from")
        substitute!!.position = substitute.intent.getStringExtra("position")
        substitute!!.workId = substitute.intent.getStringExtra("workId")
        // When isUri is absent, the field keeps its current value, false unless set earlier.
        substitute!!.isUri = substitute.intent.getBooleanExtra("isUri", substitute.isUri!!)
    }
}
