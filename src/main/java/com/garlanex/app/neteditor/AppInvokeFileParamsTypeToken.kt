/*
 * Captures MKFileDownload as a Gson TypeToken, keeping the generic type available at runtime.
 */
package com.garlanex.app.neteditor

import com.google.gson.reflect.TypeToken

class AppInvokeFileParamsTypeToken : TypeToken<MKFileDownload>()
