package com.garlanex.user.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garlanex.user.db.bean.LocalPreferences
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The industry preferences chosen on this device (one row, id 0).
 */
@Dao
abstract class UserDao {

    @Query("SELECT * FROM LocalPreferences WHERE id = 0")
    abstract fun findPreferences(): LocalPreferences?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun save(localPreferences: LocalPreferences)

    /** Emits the stored preferences, or fails with NoSuchElementException when none are stored. */
    fun load(): Single<LocalPreferences> = Single.fromCallable {
        findPreferences() ?: throw NoSuchElementException("no preferences stored")
    }

    /** Stores the preferences when subscribed. */
    fun insert(localPreferences: LocalPreferences): Completable = Completable.fromAction { save(localPreferences) }
}
