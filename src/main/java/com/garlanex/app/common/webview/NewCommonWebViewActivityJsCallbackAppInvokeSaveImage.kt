/*
 * Gson TypeToken that keeps the full SaveImage type for deserializing JSON.
 */
package com.garlanex.app.common.webview

import com.google.gson.reflect.TypeToken
import com.garlanex.app.neteditor.SaveImage

internal class NewCommonWebViewActivityJsCallbackAppInvokeSaveImage:TypeToken<SaveImage>()
