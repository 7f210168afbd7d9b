/*
 * Holds a Gson-parsed reply with a numeric success field and a nested data object carrying one
 * url.
 */
package com.garlanex.app.neteditor

import com.google.gson.annotations.SerializedName

data class GetDownloadUrlModel (
        @SerializedName("data")
        var data:Data? = null,
        @SerializedName("success")
        var success:Int? = null
){
    data class Data (
            @SerializedName("url")
            var url:String? = null
                    )
}
