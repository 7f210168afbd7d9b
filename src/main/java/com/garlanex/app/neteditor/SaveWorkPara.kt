/*
 * Request body whose fields Gson reads and writes under the keys save_type and data_json.
 */
package com.garlanex.app.neteditor

import com.google.gson.annotations.SerializedName

data class SaveWorkPara(
    @SerializedName("save_type")
    var save_type: String? = null,
    @SerializedName("data_json")
    var data_json: String? = null
)
