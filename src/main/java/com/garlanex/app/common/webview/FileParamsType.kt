/*
 * Captures the MKFileDownload type so Gson can deserialize into it.
 */
package com.garlanex.app.common.webview

import com.google.gson.reflect.TypeToken
import com.garlanex.app.neteditor.MKFileDownload

class FileParamsType : TypeToken<MKFileDownload>() {

}
