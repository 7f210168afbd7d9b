/*
 * Room database with one entity, FrameProvider, exposing a log DAO through a single process-wide
 * instance stored as "log_database". Callers get it from getDatabase, which uses double-checked
 * locking on a volatile field so that concurrent first calls build one database.
 */
package com.common.base.log

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import kotlin.jvm.JvmStatic

@Database(entities = [FrameProvider::class],version = 1,exportSchema = true)
abstract class AppDatabase: RoomDatabase() {


    abstract fun logDao():LogDao?

    companion object{

        @Volatile
        private var instance: AppDatabase? = null

        @JvmStatic
        fun getDatabase(context: Context): AppDatabase {
            // Reading the volatile field once into a local keeps the null check and the return on
            // the same value.
            val current = instance
            if (current != null) {
                return current
            }
            synchronized(this) {
                // another thread may have created the database while this one waited for the lock
                instance?.let { return it }
                // Main-thread queries are allowed, so DAO calls made from the UI thread do not
                // throw.
                val database = Room.databaseBuilder(context, AppDatabase::class.java, "log_database")
                    .allowMainThreadQueries().build()
                instance = database
                return database
            }
        }

        @JvmStatic
        private fun init() {
        }

    }


}
