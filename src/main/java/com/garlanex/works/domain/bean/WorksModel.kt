/*
 * Works-list payload: folders, works, their totals and an optional data URL.
 */
package com.garlanex.works.domain.bean

import com.common.base.gson.String2IntTypeAdapter
import com.common.base.template.bean.MyProjectModel
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * works_total is read through String2IntTypeAdapter into an Int; folders may be null while works
 * is declared non-null.
 */
data class WorksModel(@SerializedName("folders_total") val totalFolders: Int,
                      val folders: List<WorkFolder>?,
                      val works: List<MyProjectModel>,
                      @JsonAdapter(String2IntTypeAdapter::class) @SerializedName("works_total") val totalWorks: Int,
                      @SerializedName("works_data_url") val works_data_url: String?)
