/*
 * Pairs nullable enterprise and person price-option lists in one Parcelable value.
 */
package com.common.base.router.services.templates

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Price(
    val enterprise: List<PriceModel>?,
    val person: List<PriceModel>?
) : Parcelable
