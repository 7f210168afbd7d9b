package com.garlanex.user.data.team

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 成员角色
 */
@Parcelize
data class MemberRole(
        val id: Int,
        val name: String,
        val role: String,
        val desc: String,
        var select: Boolean
) : Parcelable {

}
