/*
 * Carries one optional name string, null when unset.
 */
package com.garlanex.app.neteditor

data class LifecyclePara(
        var name:String? = null
) {

}
