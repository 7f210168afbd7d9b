package com.garlanex.store.data

import com.common.base.LogIdProvider
import java.io.Serializable

data class HotWordBean(
    var id: Int = 0,
    var object_inst_id: String? = null,
    var floor_id: Int = 0,
    var hot_word_tag: String? = null,
    var hot_word_meta: List<HotWordMetaBean>? = null,
    var selected: Boolean = false
) : Serializable {

    // Lazily fills in the instance id from the shared provider when none was set
    val objectInstId: String?
        get() {
            // Empty counts as unset too. The fetched id is written back, so later reads reuse it,
            // and equals/hashCode can differ before and after the first read.
            if (object_inst_id.isNullOrEmpty()) {
                object_inst_id = LogIdProvider.InstanceIdHelper.getInstance().getObjectInstId("hotword_floor_nav_btn")
            }
            return object_inst_id
        }
}
