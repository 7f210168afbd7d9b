/*
 * Upgrades the user database from version 1 to 2 by rebuilding its tables.
 */
package com.garlanex.user.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migration_1_2 : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) = recreateTables(db)
}
