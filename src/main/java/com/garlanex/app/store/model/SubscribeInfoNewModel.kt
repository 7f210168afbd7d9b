/*
 * Holds a subscription flag, a SubScribeBean list and a notification switch.
 */
package com.garlanex.app.store.model

data class SubscribeInfoNewModel(
        val if_sub:Int,
        val list:List<SubScribeBean>,
        val notify_switch:Int
)
