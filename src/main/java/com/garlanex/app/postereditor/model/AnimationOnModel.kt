/*
 * Adds loop settings to AnimationModel, serialized by Gson under the keys enable_loop and
 * iteration_count.
 */
package com.garlanex.app.postereditor.model

import com.google.gson.annotations.SerializedName

data class AnimationOnModel(
    @SerializedName("enable_loop")
    var enableLoop: Boolean = false,
    @SerializedName("iteration_count")
    var loopCount:Int = 0
) : AnimationModel()
