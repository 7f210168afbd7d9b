/*
 * Serializable record linking an image and redirect URL to ids.
 */
package com.garlanex.store.data

import java.io.Serializable

data class CaseBean(
    var id:Int = 0,
    var floor_id:Int = 0,
    var image_url:String ="",
    var redirect_url:String =""
): Serializable
