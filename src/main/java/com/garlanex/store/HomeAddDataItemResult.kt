/*
 * Wraps a HomeAddDataItem payload with a message and resultCode, each filled by Gson from the JSON
 * key named in its annotation.
 */
package com.garlanex.store

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HomeAddDataItemResult(
        @SerializedName("data") val data: HomeAddDataItem,
        @SerializedName("message") val message: String,
        @SerializedName("resultCode") val resultCode: Int
) : Serializable
