/*
 * Holds one material id, which Gson reads from the JSON key material_id.
 */
package com.garlanex.app.materialstore.model

import com.google.gson.annotations.SerializedName

data class MaterialSimpleResult(
    @SerializedName("material_id")
    val materialId: String
)
