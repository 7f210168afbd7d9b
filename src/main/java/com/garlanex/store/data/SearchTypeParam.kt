/*
 * Serializable, mutable search parameters whose two nullable fields start as empty strings.
 */
package com.garlanex.store.data

import java.io.Serializable

data class SearchTypeParam(
        var keyword: String?="",
        var store_category: String?="",
        ) : Serializable
