/*
 * Gson TypeToken subclass that captures VibratePara so JSON can be parsed into it.
 */
package com.garlanex.app.common.webview

import com.google.gson.reflect.TypeToken
import com.garlanex.app.neteditor.VibratePara

class VibrateParaToken : TypeToken<VibratePara>() {
}
