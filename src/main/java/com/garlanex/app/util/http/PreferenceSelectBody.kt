package com.garlanex.app.util.http

/** The preferences the user chose, their ids joined by ",". */
data class PreferenceSelectBody(val selects: String)
