package com.garlanex.store.data

import java.io.Serializable

//模板列表
data class TemplateListBean(
    var rows: ArrayList<TemplateBean>
    ) : Serializable
