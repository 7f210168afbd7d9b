/*
 * Maps list entries to view types for FoldersAndWorksResultNewAdapter: works map to 1, folders to
 * 2, and anything else, including null, to 3.
 */
package com.garlanex.works.adapter

import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.common.base.template.bean.MyProjectModel
import com.garlanex.works.domain.bean.WorkFolder

class ItemTypeDelegate internal constructor() : MultiTypeDelegate<Any?>() {
    override fun getItemType(o: Any?): Int {
        return when (o) {
            is MyProjectModel -> {
                1
            }
            is WorkFolder -> {
                2
            }
            else -> {
                3
            }
        }
    }
}
