/*
 * Pairs optional file data text with a filename; both default to null.
 */
package com.garlanex.app.neteditor

data class MKFileDownload(
        var fileData:String? = null,
        var filename:String? = null
) {

}
