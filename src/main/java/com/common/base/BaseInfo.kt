package com.common.base

/**
 * What a web page of the app is told about the device and user ([base]) and where the user came from
 * ([ref]), handed to it as JSON.
 */
data class BaseInfo(
    var base: MakaLogBaseNew? = null,
    var ref: RefBean? = null
)
