/*
 * Gson TypeToken subclass that captures WebViewJSInterfaceNew.SetPreferenceInfo so JSON can be
 * parsed into it.
 */
package com.garlanex.app.common.webview

import com.google.gson.reflect.TypeToken

class SetPreferenceInfoToken : TypeToken<WebViewJSInterfaceNew.SetPreferenceInfo>() {
}
