/*
 * Gson-parsed reply with a numeric success field and nested data holding a type and a url; absent
 * keys stay null.
 */
package com.garlanex.app.neteditor

import com.google.gson.annotations.SerializedName

data class GetEditorInfoResponse (
        @SerializedName("data")
        var data:Data? = null,
        @SerializedName("success")
        var success:Int? = null
        ){
    data class Data(
            @SerializedName("type")
            var type:String? = null,
            @SerializedName("url")
            var url:String? = null
    )
}
