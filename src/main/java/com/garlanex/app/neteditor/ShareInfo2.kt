/*
 * Nullable share parameters, all null by default; data-class equality and copy cover all ten
 * fields.
 */
package com.garlanex.app.neteditor

/**
 * Here platforms is one string, while several links go in urls.
 */
data class ShareInfo2(var type: String? = null,
                      var url: String? = null,
                      var title: String? = null,
                      var fileuri: String? = null,
                      var content: String? = null,
                      var format: String? = null,
                      var thumb: String? = null,
                      var platforms: String? = null,
                      var shareType: String? = null,
                      var urls: List<String>? = null)
