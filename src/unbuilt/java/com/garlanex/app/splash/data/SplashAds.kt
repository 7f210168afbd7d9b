/*
 * Gson maps the response's "banners" key to ads, which is null when absent.
 */
package com.garlanex.app.splash.data

import com.google.gson.annotations.SerializedName

data class SplashAds(
        @SerializedName("banners")
        val ads: Ads?
)
