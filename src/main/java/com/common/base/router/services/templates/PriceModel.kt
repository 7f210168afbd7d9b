/*
 * One price option, mutable and Parcelable; selected defaults to false, so options start
 * unselected.
 */
package com.common.base.router.services.templates

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PriceModel(
    var description: String,
    var id: String,
    var name: String,
    var price: Float,
    var type: String,
    // 选中
    var selected: Boolean = false
) : Parcelable
