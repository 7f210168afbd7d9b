package com.common.base.template.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A template's free-unlock offer: type 1 = unlocked by inviting helpers; unlock_status -1 = still locked;
 * helper_cnt of unlock_target helpers have joined.
 */
@Parcelize
data class FreeTemplate(
    val type: Int = 0,
    val helper_cnt: Int = 0,
    val unlock_status: Int = 0,
    val unlock_target: Int = 0
) : Parcelable
