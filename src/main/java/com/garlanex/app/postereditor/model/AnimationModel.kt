/*
 * Animation choice with timing and selection state; copy takes only show and name from another
 * model.
 */
package com.garlanex.app.postereditor.model

open class AnimationModel(
    var show:String = "",
    var speed:Long = 1000,
    var delay:Long = 200,
    var name:String = "",
    var imageRes:Int = -1,
    var selected:Boolean = false,
    var enable:Boolean = false
) {
    fun copy(model:AnimationModel) {
        this.show = model.show
        this.name = model.name
    }
}
