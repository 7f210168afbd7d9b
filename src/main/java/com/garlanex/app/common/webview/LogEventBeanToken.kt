/*
 * Gson TypeToken subclass that captures MakaLogEventBean so JSON can be parsed into it.
 */
package com.garlanex.app.common.webview

import com.common.base.MakaLogEventBean
import com.google.gson.reflect.TypeToken

class LogEventBeanToken : TypeToken<MakaLogEventBean>() {
}
