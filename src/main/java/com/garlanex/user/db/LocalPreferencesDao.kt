/*
 * A Room DAO over the signed-in user's LocalPreferences, Team and TeamDetail tables. It offers
 * plain deletes and replacing inserts, plus Single wrappers that run their lookups only when
 * subscribed.
 */
package com.garlanex.user.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.garlanex.user.db.bean.Team
import com.garlanex.user.db.bean.TeamDetail
import io.reactivex.Single

/**
 * The stored preferences and team data of the signed-in user.
 */
@Dao
abstract class LocalPreferencesDao {

    @Query("DELETE FROM LocalPreferences")
    abstract fun deleteAll()

    @Query("DELETE FROM Team")
    abstract fun deleteTeams()

    /** Drops the stored teams and the current team's detail. */
    @Transaction
    open fun reset() {
        // Both deletes run in one transaction, so teams and detail are dropped together or not at
        // all; LocalPreferences is left untouched.
        deleteTeams()
        clear()
    }

    /** Drops the current team's detail. */
    @Query("DELETE FROM TeamDetail")
    abstract fun clear()

    @Delete
    abstract fun deleteTeam(team: Team)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveTeamDetail(teamDetail: TeamDetail)

    @Query("SELECT * FROM TeamDetail LIMIT 1")
    abstract fun findTeamDetail(): TeamDetail?

    fun getTeamDetail(): Single<TeamDetail> = Single.fromCallable {
        // With no stored detail, the Single fails with NoSuchElementException rather than emitting
        // null.
        findTeamDetail() ?: throw NoSuchElementException("no team detail stored")
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveTeams(teams: List<Team>)

    @Query("SELECT * FROM Team")
    abstract fun findTeams(): List<Team>

    /**
     * An empty table gives an empty list, not an error.
     */
    fun getTeams(): Single<List<Team>> = Single.fromCallable { findTeams() }
}
