/*
 * Builds an app_third login request from a source, phone and code, with blank username and
 * password. The phone also serves as the nickname, and the package name falls back to a fixed
 * default when it cannot be resolved.
 */
package com.garlanex.user.data.user

import com.common.core.util.AppProcessUtil
import com.garlanex.core.app.AppContextHolder
import com.garlanex.core.util.ChannelUtil

class PhoneLoginRequest(source: String? = "", phone: String? = "", code: String? = "") : LoginRequest(
    "app_third",
    "",
    "",
    market = ChannelUtil.getChannel(AppContextHolder.getContext()),
    from = "",
    packageName = AppProcessUtil.getPackageName(AppContextHolder.getContext()) ?: "com.garlanex.app",
    source = source,
    secret = "",
    thumb = "",
    nickname = phone,
    qqUnionId = "",
    phone = phone,
    code = code,
    id_token = ""
)
