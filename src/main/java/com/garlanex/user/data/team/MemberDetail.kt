/*
 * Describes a team member deserialized by Gson, with uid, is_admin and role mapped from their JSON
 * keys.
 */
package com.garlanex.user.data.team

import com.google.gson.annotations.SerializedName
import com.garlanex.user.data.user.UserModel

/**
　* 成员详情
　*/
data class MemberDetail(
        @SerializedName("uid")
        val teamUid: String,
        val status: Int,
        @SerializedName("is_admin")
        val isAdmin : Boolean,
        val accountId: String,

        @SerializedName("role")
        private val _role: MemberRole?,
        val profile: UserModel.Profile?
) {
        /**
         * A missing role yields a fresh unselected role with id 0 on every read.
         */
        val memberRole : MemberRole
                get() = _role ?: MemberRole(0, "成员", "user", "", false)
}
