/*
 * Gson TypeToken that keeps the full RoutePara type for deserializing JSON.
 */
package com.garlanex.app.common.webview

import com.google.gson.reflect.TypeToken
import com.garlanex.app.neteditor.RoutePara

internal class NewCommonWebViewActivityJsCallbackAppInvokeRoutePara:TypeToken<RoutePara>()
