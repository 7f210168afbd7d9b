package com.garlanex.app.presenter.homepage.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

//偏好开关设置
@Parcelize
class SetPreferenceSwitch(
    val index: SetPreferenceSwitchBean,
    val if_selected_preference: Int
): Parcelable
