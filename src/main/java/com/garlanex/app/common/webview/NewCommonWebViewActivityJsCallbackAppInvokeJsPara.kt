/*
 * Gson TypeToken that keeps the full JsPara type for deserializing JSON.
 */
package com.garlanex.app.common.webview

import com.google.gson.reflect.TypeToken
import com.garlanex.app.neteditor.JsPara

internal class NewCommonWebViewActivityJsCallbackAppInvokeJsPara:TypeToken<JsPara>()
