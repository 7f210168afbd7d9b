/*
 * Gson type token capturing ShareInfo2 for generic-aware deserialization.
 */
package com.garlanex.app.neteditor

import com.google.gson.reflect.TypeToken

class ShareInfo2TypeToken : TypeToken<ShareInfo2>() {
}
