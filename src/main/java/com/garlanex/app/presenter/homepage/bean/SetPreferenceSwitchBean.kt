/*
 * Parcelable popup settings holding a nullable flag, a nullable type and a nullable banner.
 */
package com.garlanex.app.presenter.homepage.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class SetPreferenceSwitchBean(
    val if_pop: Int? = 0,//弹窗
    val pop_type: String? = "",//弹窗类型
    val banner: PreferenceBanner?
): Parcelable
