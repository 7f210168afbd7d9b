/*
 * Gson TypeToken that keeps the full ShareInfo type for deserializing JSON.
 */
package com.garlanex.app.common.webview

import com.google.gson.reflect.TypeToken
import com.garlanex.app.neteditor.ShareInfo

internal class NewCommonWebViewActivityJsCallbackAppInvokeShareInfo:TypeToken<ShareInfo>()
