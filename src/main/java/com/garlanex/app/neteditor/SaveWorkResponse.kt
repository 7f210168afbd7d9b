/*
 * Gson-mapped save result holding a numeric success field and a nested data object.
 */
package com.garlanex.app.neteditor

import com.google.gson.annotations.SerializedName

data class SaveWorkResponse(
    @SerializedName("data")
    var data: Data? = null,
    @SerializedName("success")
    var success: Int? = null
) {
    /**
     * Maps the JSON object under the data key, reading its modify_time field.
     */
    data class Data(
        @SerializedName("modify_time")
        var modifyTime: String? = null
    )
}
