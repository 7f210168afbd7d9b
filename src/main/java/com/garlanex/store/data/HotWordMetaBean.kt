/*
 * Serializable hot-word entry that carries a filter id, a selection state and boolean flags, and
 * gets an instance id assigned on its first read.
 */
package com.garlanex.store.data

import com.common.base.LogIdProvider
import java.io.Serializable

data class HotWordMetaBean(
    var id: String? = null,
    var object_inst_id: String? = null,
    var hot_word: String? = null,
    var selected: Boolean = false,
    var filter_id: Int,
    var category: Boolean = false,
    var scene: Boolean = false,
    var style: Boolean = false,
    var color: Boolean = false,
    var order_by: Boolean = false,
    var spec: Boolean = false,
    var industry: Boolean = false,
    var free: Boolean = false
) : Serializable {

    // Lazily fills in the instance id from the shared provider when none was set
    val objectInstId: String?
        get() {
            // Both null and empty count as unset, so an empty string from input is replaced too.
            if (object_inst_id.isNullOrEmpty()) {
                object_inst_id = LogIdProvider.InstanceIdHelper.getInstance().getObjectInstId("hotword_floor_word_btn")
            }
            // Once stored in the mutable field, later reads return the same value without asking
            // the provider again.
            return object_inst_id
        }
}
