/*
 * Upgrades the user database from version 2 to 3 by rebuilding its tables.
 */
package com.garlanex.user.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migration_2_3 : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) = recreateTables(db)
}
