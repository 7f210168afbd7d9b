/*
 * Gson TypeToken that keeps the full CheckType type for deserializing JSON.
 */
package com.garlanex.app.common.webview

import com.google.gson.reflect.TypeToken
import com.garlanex.app.neteditor.CheckType

internal class NewCommonWebViewActivityJsCallbackAppInvokeCheckType:TypeToken<CheckType>()
