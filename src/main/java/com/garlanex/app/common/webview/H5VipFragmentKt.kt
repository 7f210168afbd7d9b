/*
 * Declares a file-private log tag named after H5VipFragment.
 */
@file:JvmName("H5VipFragmentKt")

package com.garlanex.app.common.webview

private const val TAG = "H5VipFragment"
