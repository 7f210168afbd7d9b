/*
 * Parcelable value whose parcel code @Parcelize generates, so Action and Rule must be parcelable.
 */
package com.garlanex.store.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Meta(
        val action: Action,
        val desc: String,
        val name: String,
        val rule: Rule,
        val rule_desc: String
) : Parcelable
