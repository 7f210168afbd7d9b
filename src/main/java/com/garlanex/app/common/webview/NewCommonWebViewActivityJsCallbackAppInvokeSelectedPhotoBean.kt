/*
 * Gson TypeToken that keeps the full SelectedPhotoBean type for deserializing JSON.
 */
package com.garlanex.app.common.webview

import com.google.gson.reflect.TypeToken
import com.garlanex.app.neteditor.SelectedPhotoBean

internal class NewCommonWebViewActivityJsCallbackAppInvokeSelectedPhotoBean:TypeToken<SelectedPhotoBean>()
