/*
 * Mutable holder for route request fields, with params nesting a RouteWorkPara; every property is
 * nullable and defaults to null except refInfo.
 */
package com.garlanex.app.neteditor

/**
 * As a data class, its equality, hashCode and copy cover all fifteen properties.
 */
data class RoutePara(
        var type: String? = null,
        var url: String? = null,
        var modal: String? = null,
        var params: RouteWorkPara? = null,
        var refInfo: String? = "",
        var appid: String? = null,
        var userName: String? = null,
        var path: String? = null,
        var title: String? = null,
        var description: String? = null,
        var hdImageData: String? = null,
        var webpageUrl: String? = null,
        var withShareTicket: String? = null,
        var miniprogramType: String? = null,
        var scene: String? = null
)
