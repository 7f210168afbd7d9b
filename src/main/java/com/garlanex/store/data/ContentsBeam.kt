/*
 * Serializable record pairing an optional title with required redirect info.
 */
package com.garlanex.store.data

import java.io.Serializable

data class ContentsBeam(var title:String = "",var redirect_info: RedirectInfoBean ): Serializable
