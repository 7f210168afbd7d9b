/*
 * Holds the team seat counts read from the JSON key all, and Parcelize makes it parcelable.
 */
package com.garlanex.user.data.vip

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class TeamVipSeats(
    @SerializedName("all")
    val allSeats: List<Int>
) : Parcelable
