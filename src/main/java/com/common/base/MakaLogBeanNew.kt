package com.common.base

/**
 * One upload to the log server: the device and user ([base]) and the events since the last upload.
 */
data class MakaLogBeanNew(
    var base: MakaLogBaseNew?,
    var events: List<HashMap<String, String>>?
)
