package com.garlanex.store

import com.common.base.LogIdProvider
import java.io.Serializable

/**
 * Caching the ids changes equals and hashCode, because they are constructor vars; an instance
 * stored in a set or map before an id is made may not be found after.
 */
data class Resource(
        val click_content: String,
        val click_type: String,
        val click_type_a: String,
        val click_type_b: String,
        val count_down: String,
        val end_time: Int,
        val image: String,
        val mask_layer_transparent: String,
        val name: String,
        val pop_up_num: Int,
        val position_name: String,
        val desc: String,
        val resource_content_id: Int,
        val resource_id: String,
        val show_name: Int,
        val sort: Int,
        val start_time: Int,
        var object_inst_id:String,
        var event_inst_id:String
): Serializable {

    // Creates the id on first request; type 0 uses the design button key, any other type the activity button key
    fun getObjectInstId(type: Int):String {
        // An empty id counts as unset. Only the first call's type picks the key; later calls
        // return the cached id whatever type they pass.
        if (object_inst_id.isNullOrEmpty()){
            if (type == 0){
                object_inst_id = LogIdProvider.getInstance().createObjectInstId("design_new_create_btn")
            }else{
                object_inst_id = LogIdProvider.getInstance().createObjectInstId("activity_new_create_btn")
            }
        }
        return object_inst_id
    }

    // Creates the id on first request; type 0 uses the design button key, any other type the activity button key
    fun getEventInstId(type: Int):String {
        // Cached apart from the object id, so the two can use different keys.
        if (event_inst_id.isNullOrEmpty()){
            if (type == 0){
                event_inst_id = LogIdProvider.getInstance().createEventInstId("design_new_create_btn")
            }else{
                event_inst_id = LogIdProvider.getInstance().createEventInstId("activity_new_create_btn")
            }
        }
        return event_inst_id
    }
}
