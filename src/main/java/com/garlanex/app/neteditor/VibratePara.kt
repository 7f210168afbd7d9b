/*
 * Holds one nullable Long time, defaulting to zero rather than null.
 */
package com.garlanex.app.neteditor

data class VibratePara(var time: Long? = 0)
