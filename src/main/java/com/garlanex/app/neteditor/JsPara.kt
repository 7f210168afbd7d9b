/*
 * Bundles a type, Gson JsonObject params, an optional appid and callback name.
 */
package com.garlanex.app.neteditor

import com.google.gson.JsonObject

data class JsPara(
        var type:String,
        val params:JsonObject,
        var appid:String? = null,
        val jsCbFnName:String? = null
) {

}
