/*
 * Holds a nullable list of Bean records and a total count that defaults to zero.
 */
package com.garlanex.works.domain.bean

import com.google.gson.annotations.SerializedName

class Result {
    @SerializedName("list")
    var list: List<Bean>? = null

    @SerializedName("total")
    var total: Int = 0

}
