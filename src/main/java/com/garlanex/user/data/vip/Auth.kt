package com.garlanex.user.data.vip

import com.google.gson.annotations.SerializedName

/** What the user's membership allows; all off unless the server grants it. */
data class Auth(
    @SerializedName(value = "enable_logo", alternate = ["enableLogo"]) val enableLogo: Boolean = false,
    @SerializedName(value = "enable_maka", alternate = ["enableMaka"]) val enableMaka: Boolean = false,
    @SerializedName(value = "enable_material", alternate = ["enableMaterial"]) val enableMaterial: Boolean = false,
    @SerializedName(value = "enable_poster", alternate = ["enablePoster"]) val enablePoster: Boolean = false
)
