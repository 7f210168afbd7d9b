/*
 * Wraps a list of ResourceDataCotnent items that Gson reads from JSON.
 */
package com.garlanex.store.bean

import com.google.gson.annotations.SerializedName
import com.garlanex.store.ResourceDataCotnent

/**
 * The list stays null when the JSON key is absent.
 */
class PersonPageWeal(
        @SerializedName("app_person_page_weal")
        var app_person_page_weal: List<ResourceDataCotnent>?
)
