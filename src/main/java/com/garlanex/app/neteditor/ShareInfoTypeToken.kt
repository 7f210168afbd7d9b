package com.garlanex.app.neteditor

import com.google.gson.reflect.TypeToken

/**
 * Gson 解析 ShareInfo 时使用的类型标记。
 */
class ShareInfoTypeToken : TypeToken<ShareInfo>()
