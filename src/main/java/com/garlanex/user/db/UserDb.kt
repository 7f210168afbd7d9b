/*
 * Room database holding login, user, local preference, team and VIP tables at schema version 3,
 * reached through one lazily built, process-wide instance whose DAO getters callers use for each
 * table.
 */
package com.garlanex.user.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.garlanex.user.db.bean.LocalPreferences
import com.garlanex.user.db.bean.LoginModel
import com.garlanex.user.db.bean.Team
import com.garlanex.user.db.bean.TeamDetail
import com.garlanex.user.db.bean.TeamVip
import com.garlanex.user.db.bean.User
import com.garlanex.user.db.bean.VipInfo
import com.garlanex.user.migrations.Migration_1_2
import com.garlanex.user.migrations.Migration_2_3
import kotlin.jvm.JvmStatic

@Database(
  entities = [LoginModel::class, User::class, LocalPreferences::class, TeamDetail::class, VipInfo::class, Team::class, TeamVip::class],
  version = 3, exportSchema = true
)
abstract class UserDb : RoomDatabase() {
  companion object {
    @Volatile
    private var instance: UserDb? = null
    
    @JvmStatic
    fun getDatabase(context: Context): UserDb = instance
        ?: synchronized(UserDb::class) {
          // Double-checked locking: the volatile read skips the lock once the database exists, and
          // this second check stops two waiting threads from each building one.
          instance ?: Room.databaseBuilder(
            context.applicationContext,
            UserDb::class.java,
            "user.db"
          ).addMigrations(Migration_1_2, Migration_2_3).build().apply {
            // Turns off write-ahead logging for this database before the instance is stored and
            // shared.
            openHelper.setWriteAheadLoggingEnabled(false)
            instance = this
          }
        }
  }
  
  abstract fun getLoginDao(): LoginDao
  abstract fun getUserDao(): UserDao
  abstract fun getLocalPreferencesDao(): LocalPreferencesDao
  abstract fun getTeamDao(): TeamDao
  abstract fun getVipDao(): VipDao
}
