/*
 * Holds a file-private log tag, compiled into a class named PreferRepositoryKt.
 */
@file:JvmName("PreferRepositoryKt")

package com.garlanex.preferNew.data

private const val TAG = "PreferRepository"
