/*
 * Wraps one report record. Gson maps the JSON keys templateInfoId and type onto templateId and
 * reportType.
 */
package com.garlanex.template.domain.bean

import com.google.gson.annotations.SerializedName

data class ReportModel(val templateReport: Report) {

    data class Report(
            val id: Int,
            val uid: Int,
            @SerializedName("templateInfoId")
            val templateId: String,
            @SerializedName("type")
            val reportType: String,
            val reason: String
    )
}
