/*
 * Wraps the offer; packageInfo is nullable, so callers must check it.
 */
package com.garlanex.user.data.vip

data class AppendMemberPackageModel(
    val packageInfo: AppendMemberPackage?
)
