/*
 * Pairs an image resource id, -1 when unset, with display text.
 */
package com.garlanex.app.store.model

data class MemberPrivilegeModel(var imageRes: Int = -1, var text: String = "")
