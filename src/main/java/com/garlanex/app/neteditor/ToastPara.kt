/*
 * Wraps a single nullable message string whose default is null.
 */
package com.garlanex.app.neteditor

data class ToastPara(var message: String? = null)
