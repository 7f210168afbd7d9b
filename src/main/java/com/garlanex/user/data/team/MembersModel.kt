/*
 * Holds a team's member count and an optional member list, read from JSON by Gson through the
 * SerializedName names, and copies both into an Android Parcel and back by hand.
 * MembersModel.writeToParcel writes total and then hands each member to MemberInfo.writeToParcel;
 * the nested Creator classes read the same values back in the same order. Because nothing tags the
 * fields, adding, removing or reordering a field in a writer without the matching reader change
 * shifts every later read. MemberRole values are written with their own writeToParcel and read
 * back through memberRoleCreator.
 */
package com.garlanex.user.data.team

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MembersModel(
        val total: Int,
        val members: List<MemberInfo>?
) : Parcelable {
    /**
     * Layout is total, then either 1, the size and each member, or a lone 0 when members is null;
     * two members give total, 1, 2, member, member.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(total)
        // presence flag, then the size and every item
        if (members != null) {
            dest.writeInt(1)
            dest.writeInt(members.size)
            for (info in members) {
                info.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * One member entry: profile strings, permission flags from the server, and the mutable select,
     * deleteMode, canDelete, editRoleMode and canEditRole flags, which are parcelled like the
     * rest.
     */
    data class MemberInfo(
            val accountId: String,
            @SerializedName("is_admin") val isAdmin: Boolean,
            val status: String,
            @SerializedName("tel") val phone: String,
            val avatar: String,
            val nickname: String,
            val name: String,
            val remark: String?,
            @SerializedName("role") var _role: MemberRole?,
            val member_rename: Boolean,
            val member_delete: Boolean,
            val set_character: Boolean,
            val can_set_characters_list: List<MemberRole>?,
            var select: Boolean,
            var deleteMode: Boolean,
            var canDelete: Boolean,
            var editRoleMode: Boolean,
            var canEditRole: Boolean
    ) : Parcelable {
        /**
         * Non-null view of _role; reading it throws IllegalStateException whenever JSON or the
         * parcel left the role null.
         */
        val memberRole: MemberRole
            get() = _role ?: throw IllegalStateException("field role requires nonnull but is null.")

        /**
         * The write order here must match Creator.createFromParcel exactly; booleans go out as 1
         * or 0, and remark may be written as null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(accountId)
            dest.writeInt(if (isAdmin) 1 else 0)
            dest.writeString(status)
            dest.writeString(phone)
            dest.writeString(avatar)
            dest.writeString(nickname)
            dest.writeString(name)
            dest.writeString(remark)
            // Copying the var into a local lets Kotlin smart-cast it to non-null for the call
            // below.
            val role = _role
            if (role != null) {
                dest.writeInt(1)
                role.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
            dest.writeInt(if (member_rename) 1 else 0)
            dest.writeInt(if (member_delete) 1 else 0)
            dest.writeInt(if (set_character) 1 else 0)
            // Same presence flag, size and items scheme as the member list; a null list writes
            // only 0.
            if (can_set_characters_list != null) {
                dest.writeInt(1)
                dest.writeInt(can_set_characters_list.size)
                for (characterRole in can_set_characters_list) {
                    characterRole.writeToParcel(dest, 0)
                }
            } else {
                dest.writeInt(0)
            }
            dest.writeInt(if (select) 1 else 0)
            dest.writeInt(if (deleteMode) 1 else 0)
            dest.writeInt(if (canDelete) 1 else 0)
            dest.writeInt(if (editRoleMode) 1 else 0)
            dest.writeInt(if (canEditRole) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<MemberInfo> {
            /**
             * Reads in exactly the order writeToParcel wrote; each !! throws if a required string
             * came back null.
             */
            override fun createFromParcel(parcel: Parcel): MemberInfo {
                val accountId = parcel.readString()!!
                val isAdmin = parcel.readInt() != 0
                val status = parcel.readString()!!
                val phone = parcel.readString()!!
                val avatar = parcel.readString()!!
                val nickname = parcel.readString()!!
                val name = parcel.readString()!!
                val remark = parcel.readString()
                // A nonzero flag means a role object follows; 0 means nothing was written for it.
                val role = if (parcel.readInt() != 0) memberRoleCreator.createFromParcel(parcel) else null
                val memberRename = parcel.readInt() != 0
                val memberDelete = parcel.readInt() != 0
                val setCharacter = parcel.readInt() != 0
                var characterRoles: ArrayList<MemberRole>? = null
                if (parcel.readInt() != 0) {
                    var size = parcel.readInt()
                    characterRoles = ArrayList(size)
                    // Counts down from size, so a size of 0 still yields an empty non-null list,
                    // unlike a 0 flag, which keeps null.
                    while (size != 0) {
                        characterRoles.add(memberRoleCreator.createFromParcel(parcel))
                        size--
                    }
                }
                // The five trailing readInt calls run in argument order, so they fill select,
                // deleteMode, canDelete, editRoleMode and canEditRole in the order they were
                // written.
                return MemberInfo(
                        accountId,
                        isAdmin,
                        status,
                        phone,
                        avatar,
                        nickname,
                        name,
                        remark,
                        role,
                        memberRename,
                        memberDelete,
                        setCharacter,
                        characterRoles,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<MemberInfo?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MemberInfo> = Creator()
        }
    }

    /**
     * Reads total, then members only when the presence flag is nonzero; otherwise members stays
     * null.
     */
    class Creator : Parcelable.Creator<MembersModel> {
        override fun createFromParcel(parcel: Parcel): MembersModel {
            val total = parcel.readInt()
            var members: ArrayList<MemberInfo>? = null
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                members = ArrayList(size)
                while (size != 0) {
                    // Each entry is rebuilt by MemberInfo.CREATOR, which consumes exactly the
                    // values one MemberInfo.writeToParcel wrote.
                    members.add(MemberInfo.CREATOR.createFromParcel(parcel))
                    size--
                }
            }
            return MembersModel(
                    total,
                    members
            )
        }

        override fun newArray(size: Int): Array<MembersModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MembersModel> = Creator()
    }
}

/** The CREATOR that @Parcelize gives MemberRole (Kotlin code cannot name it directly). */
@Suppress("UNCHECKED_CAST")
private val memberRoleCreator: Parcelable.Creator<MemberRole> =
    MemberRole::class.java.getField("CREATOR").get(null) as Parcelable.Creator<MemberRole>
