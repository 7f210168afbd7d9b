/*
 * Sealed base that holds every field sent for a login as a mutable nullable property, with Gson
 * mapping qqUnionId to qq_unionid; the subclasses pass in type and the remaining values.
 */
package com.garlanex.user.data.user

import com.google.gson.annotations.SerializedName

sealed class LoginRequest(
    var type: String? = null,
    var username: String? = null,
    var password: String? = null,
    var market: String? = null,
    var from: String? = null,
    var packageName: String? = null,
    var source: String? = null,
    var secret: String? = null,
    var thumb: String? = null,
    var nickname: String? = null,
    @SerializedName("qq_unionid") var qqUnionId: String? = null,
    var phone: String? = "",
    var code: String? = "",
    var id_token: String? = ""
)
