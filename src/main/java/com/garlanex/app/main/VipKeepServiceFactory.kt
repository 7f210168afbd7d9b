/*
 * Each invoke creates a new VipKeepService, passing null to its constructor.
 */
package com.garlanex.app.main

import com.garlanex.app.common.mission.VipKeepService

internal object VipKeepServiceFactory : kotlin.jvm.functions.Function0<VipKeepService> {
    override fun invoke(): VipKeepService {
        return VipKeepService(null)
    }
}
