/*
 * Gson TypeToken that keeps the full ToastPara type for deserializing JSON.
 */
package com.garlanex.app.common.webview

import com.google.gson.reflect.TypeToken
import com.garlanex.app.neteditor.ToastPara

internal class NewCommonWebViewActivityJsCallbackAppInvokeToastPara:TypeToken<ToastPara>()
