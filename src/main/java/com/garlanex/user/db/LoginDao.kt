package com.garlanex.user.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garlanex.user.db.bean.LoginModel
import io.reactivex.Single

/**
 * The login rows: 1 holds the login uid with its token, 2 the account uid.
 */
@Dao
abstract class LoginDao {

    @Query("SELECT * FROM LoginModel WHERE roomId = :roomId")
    abstract fun findLogin(roomId: Int): LoginModel?

    /** Emits the stored row, or fails with NoSuchElementException when there is none. */
    fun getLogin(roomId: Int): Single<LoginModel> = Single.fromCallable {
        findLogin(roomId) ?: throw NoSuchElementException("no login row $roomId")
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveAll(logins: List<LoginModel>)

    @Query("DELETE FROM LoginModel")
    abstract fun deleteAll()

    /** The login row now speaks for the team whose uid is given. */
    @Query("UPDATE LoginModel SET uid = :teamUid WHERE roomId = :roomId")
    abstract fun updateTeam(teamUid: String, roomId: Int)
}
