package com.garlanex.user.data.user

import com.common.core.util.AppProcessUtil
import com.garlanex.core.app.AppContextHolder
import com.garlanex.core.util.ChannelUtil

/**
 * The package name falls back to "com.garlanex.app" when null, and the third login argument is always
 * empty.
 */
class ThirdLoginRequest(id: String?, source: String?, secret: String?, thumb: String?,
                        nickname: String?, qqUnionId: String? = "", id_token:String? = "") :
        LoginRequest("app_third",
                id, "", ChannelUtil.getChannel(AppContextHolder.getContext()), "direct",
                (AppContextHolder.getContext()?.packageName ?: "com.garlanex.app"), source, secret, thumb, nickname, qqUnionId,id_token=id_token)
