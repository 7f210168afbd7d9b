/*
 * Gson TypeToken that keeps the full VibratePara type for deserializing JSON.
 */
package com.garlanex.app.common.webview

import com.google.gson.reflect.TypeToken
import com.garlanex.app.neteditor.VibratePara

internal class NewCommonWebViewActivityJsCallbackAppInvokeVibratePara:TypeToken<VibratePara>()
