/*
 * Mutable pair of nullable check_type and check_scheme strings, both defaulting to empty.
 */
package com.garlanex.app.neteditor

data class CheckType(
        var check_type:String? = "",
        var check_scheme:String? = ""
)
