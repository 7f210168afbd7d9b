package com.garlanex.app.common.webview

/**
 * Answer to the share-H5 look-up of a work (HttpApi.getShareH5Info): templateshare tells whether the work
 * is shared through the materials page, data names the work, showPosterWatermark is handed on to that page.
 */
data class RouterShareH5Response(
    val templateshare: Boolean = false,
    val showPosterWatermark: String = "",
    val data: Data = Data()
) {
    data class Data(
        val works_id: String = "",
        val works_preview: String = "",
        val type: String = ""
    )
}
