package com.garlanex.app.push.bean

/** The push alias bound to the user and the tags the server gives the user. */
data class TagAndAliasModel(val alias: String?, val tags: List<String>?)
