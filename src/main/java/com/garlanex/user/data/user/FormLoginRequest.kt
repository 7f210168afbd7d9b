package com.garlanex.user.data.user

import com.common.core.util.AppProcessUtil
import com.garlanex.core.app.AppContextHolder
import com.garlanex.core.util.ChannelUtil

/**
 * Password login. The nickname is the username, and the package name falls back to "com.garlanex.app"
 * when it cannot be resolved.
 */
class FormLoginRequest(username: String, password: String) : LoginRequest(
    "form",
    username,
    password,
    market = ChannelUtil.getChannel(AppContextHolder.getContext()),
    from = "direct",
    packageName = AppProcessUtil.getPackageName(AppContextHolder.getContext()) ?: "com.garlanex.app",
    source = LoginSource.PASSWORD.source,
    secret = "",
    thumb = "",
    nickname = username,
    qqUnionId = "",
    phone = "",
    code = "",
    id_token = ""
)
