/*
 * Gson TypeToken that keeps the full PhotoBean type for deserializing JSON.
 */
package com.garlanex.app.common.webview

import com.google.gson.reflect.TypeToken
import com.garlanex.app.neteditor.PhotoBean

internal class NewCommonWebViewActivityJsCallbackAppInvokePhotoBean:TypeToken<PhotoBean>()
