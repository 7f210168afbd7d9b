/*
 * Gson type token capturing MakaLogEventBean for generic-aware deserialization.
 */
package com.garlanex.app.neteditor

import com.common.base.MakaLogEventBean
import com.google.gson.reflect.TypeToken

class LogTypeToken : TypeToken<MakaLogEventBean>() {
}
