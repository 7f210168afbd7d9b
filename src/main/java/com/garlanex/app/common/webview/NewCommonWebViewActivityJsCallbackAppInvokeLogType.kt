/*
 * Gson TypeToken that keeps the full MakaLogEventBean type for deserializing JSON.
 */
package com.garlanex.app.common.webview

import com.common.base.MakaLogEventBean
import com.google.gson.reflect.TypeToken

internal class NewCommonWebViewActivityJsCallbackAppInvokeLogType:TypeToken<MakaLogEventBean>()
