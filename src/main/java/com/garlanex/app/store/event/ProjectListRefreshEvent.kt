package com.garlanex.app.store.event

import com.common.base.template.bean.MyProjectModel

/** Posted when a work was saved or changed: the work (null for all) and its editor type ("all" for every list). */
data class ProjectListRefreshEvent(val project: MyProjectModel?, val editorType: String?)
