/*
 * A Gson TypeToken that captures ShareInfo as the type to deserialize.
 */
package com.garlanex.app.common.webview

import com.google.gson.reflect.TypeToken
import com.garlanex.app.neteditor.ShareInfo

class ShareInfoTypeToken : TypeToken<ShareInfo>()
