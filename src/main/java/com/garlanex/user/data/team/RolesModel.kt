/*
 * Wraps a non-null list of MemberRole values as one model.
 */
package com.garlanex.user.data.team

data class RolesModel(
        val roles: List<MemberRole>
)
