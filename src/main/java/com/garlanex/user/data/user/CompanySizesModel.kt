/*
 * Holds the company size list that Gson reads from the "company_size" key.
 */
package com.garlanex.user.data.user

import com.google.gson.annotations.SerializedName

data class CompanySizesModel(@SerializedName("company_size") val companySizes:List<CompanySize>)
