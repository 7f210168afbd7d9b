package com.garlanex.user.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.garlanex.user.data.user.UpdateUserBuilder
import com.garlanex.user.db.bean.User
import io.reactivex.Maybe

/**
 * The stored users: row 1 the login user, row 2 the account user.
 */
@Dao
abstract class TeamDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(user: User)

    @Query("SELECT * FROM User WHERE roomId = :roomId")
    abstract fun findUser(roomId: Int): User?

    /** Emits the stored user, or completes empty when there is none. */
    fun load(roomId: Int): Maybe<User> = Maybe.fromCallable<User> { findUser(roomId) }

    /** The stored user of that row is out of date (its team changed): it is dropped and fetched again. */
    @Query("DELETE FROM User WHERE roomId = :roomId")
    abstract fun markChanged(roomId: Int)

    /**
     * Writes the fields set through the builder into the stored user (row 2 for the account, else row 1) and
     * returns it.
     */
    @Transaction
    open fun insert(builder: UpdateUserBuilder): User {
        val user = findUser(if (builder.isAccountId) 2 else 1)
            ?: throw NoSuchElementException("no stored user to update")
        val fields = builder.create()
        if ("nickname" in fields) user.nickName = builder.nickname
        if ("truename" in fields) user.trueName = builder.trueName
        if ("tel" in fields) user.phone = builder.phone
        if ("email" in fields) user.email = builder.email
        if ("avatar" in fields) user.avatar = builder.avatar
        if ("country" in fields) user.country = builder.country
        if ("province" in fields) user.province = builder.province
        if ("city" in fields) user.city = builder.city
        if ("company" in fields) user.companyName = builder.company
        if ("company_size" in fields) user.companySize = builder.companySize
        if ("wechat" in fields) user.weChat = builder.wechat
        if ("industry_id" in fields) {
            user.industryId = builder.primaryIndustryId
            user.industryName = builder.primaryIndustryName
        }
        if ("second_industry_id" in fields) {
            user.secondIndustryId = builder.secondaryIndustryId
            user.secondIndustryName = builder.secondaryIndustryName
        }
        if ("occupation_id" in fields) {
            user.occupationId = builder.occupationId
            user.occupationName = builder.occupationName
        }
        insert(user)
        return user
    }
}
