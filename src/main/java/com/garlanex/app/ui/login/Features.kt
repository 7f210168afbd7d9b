/*
 * Holds the optional feature entries of a login payload; each property defaults to null, so a key
 * missing from the input leaves it null.
 */
package com.garlanex.app.ui.login

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson reads unannotated properties by their own names and annotated ones by the JSON key given in
 * SerializedName.
 */
data class Features(
    val vip_20221202: FeaturesBean? = null,
    val work_center_20221202: FeaturesBean? = null,

    val h5Detail20221223: FeaturesBean? = null,
    val posterDetail20221223: FeaturesBean? = null,

    @SerializedName("20230214newUI")
    val templateNewUI: FeaturesBean? = null,

    @SerializedName("20230303halfvip")
    val halfVip: FeaturesBean? = null,

    @SerializedName("20230303withwatermarkdownload")
    val posterShareWaterMarkDownload: FeaturesBean? = null,
) : Serializable
