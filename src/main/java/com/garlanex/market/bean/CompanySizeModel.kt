/*
 * Gson fills companySizes from the JSON array under key company_size.
 */
package com.garlanex.market.bean

import com.google.gson.annotations.SerializedName

data class CompanySizeModel(
    @SerializedName("company_size")
    val companySizes: List<CompanySize>
)
