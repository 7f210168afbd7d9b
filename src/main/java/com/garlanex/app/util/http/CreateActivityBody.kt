package com.garlanex.app.util.http

/** Asks to create a marketing activity work from the site of that alias, from this platform. */
data class CreateActivityBody(val platform: String, val alias: String)
