/*
 * Pairs a Gson-mapped, nullable list of DataItem with a total count that defaults to 0.
 */
package com.garlanex.store

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HomeAddDataItem(
        @SerializedName("list") var list: ArrayList<DataItem>?,
        @SerializedName("total") val total: Int = 0
) : Serializable
