/*
 * Work details nested in RoutePara.params; all four fields default to null.
 */
package com.garlanex.app.neteditor

data class RouteWorkPara(
        var workId: String? = null,
        var previewUrl: String? = null,
        var width: Int? = null,
        var height: Int? = null
)
