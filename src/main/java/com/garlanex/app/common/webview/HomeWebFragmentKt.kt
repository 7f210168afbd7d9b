/*
 * Declares a file-private log tag named after HomeWebFragment.
 */
@file:JvmName("HomeWebFragmentKt")

package com.garlanex.app.common.webview

private const val TAG = "HomeWebFragment"
