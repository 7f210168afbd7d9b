/*
 * Reads, replaces and deletes the cached membership rows in Room, and the vips property wraps the
 * blocking query in a Single that runs it only when subscribed.
 */
package com.garlanex.user.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garlanex.user.db.bean.VipInfo
import io.reactivex.Single

/**
 * The signed-in user's memberships.
 */
@Dao
abstract class VipDao {

    /**
     * A row whose customerVipId is already stored replaces the old row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertVips(vips: List<VipInfo>)

    @Query("SELECT * FROM VipInfo")
    abstract fun findVips(): List<VipInfo>

    val vips: Single<List<VipInfo>>
        get() = Single.fromCallable { findVips() }

    @Query("DELETE FROM VipInfo")
    abstract fun deleteAll()

    /** Drops the memberships of the current team. */
    @Query("DELETE FROM VipInfo")
    abstract fun clear()
}
