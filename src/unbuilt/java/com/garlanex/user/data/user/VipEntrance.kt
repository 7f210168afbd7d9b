package com.garlanex.user.data.user

import android.text.Spanned

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * Int fields are Android drawable resource ids or colour ints, as their annotations mark.
 */
data class VipEntrance(
    val level: Int,
    val alias: String,
    val name: String,
    val desc: Spanned,
    val linkName: String,
    val linkType: String,
    val linkViewType: String,
    @DrawableRes val itemBg: Int,
    @ColorInt val nameTextColor: Int,
    @ColorInt val descTextColor: Int,
    @ColorInt val linkTextColor: Int,
    @DrawableRes val linkDrawable: Int,
    @DrawableRes val linkBg: Int
)
