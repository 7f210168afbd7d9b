/*
 * Body for recover and delete requests, which holds a type and the ids it applies to.
 */
package com.garlanex.recyclebin.data

data class RecycleBinReq(
    val type: String = "multi",
    val works_ids: ArrayList<String> = arrayListOf()
)
