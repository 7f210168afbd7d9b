/*
 * Gson TypeToken for MKFileDownload, the same type AppInvokeFileParamsTypeToken captures.
 */
package com.garlanex.app.neteditor

import com.google.gson.reflect.TypeToken

class MKFileDownloadTypeToken : TypeToken<MKFileDownload>()
