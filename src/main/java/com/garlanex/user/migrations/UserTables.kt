/*
 * Rebuilds the cached user tables during a migration. recreateTables first drops seven tables by
 * name and then runs CREATE_STATEMENTS in list order. The drop list and the create list name the
 * same seven tables, so after either migration each of them has the current schema and no rows.
 */
package com.garlanex.user.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The user database only caches what the servers hold: an older version's tables are dropped and made again
 * in the current schema (the user signs in again).
 */
internal fun recreateTables(db: SupportSQLiteDatabase) {
    // TeamVip is dropped before Team and User before LoginModel, so each table with a foreign key
    // goes before the table it references. IF EXISTS lets a database that lacks any of these
    // tables pass.
    for (table in listOf("TeamVip", "User", "LoginModel", "LocalPreferences", "TeamDetail", "VipInfo", "Team")) {
        db.execSQL("DROP TABLE IF EXISTS `$table`")
    }
    // Runs in list order, which creates LoginModel before User and Team before TeamVip, so each
    // referenced table exists before the table whose foreign key points at it.
    CREATE_STATEMENTS.forEach { db.execSQL(it) }
}

/**
 * Room compares these tables with its entity definitions after migrating and refuses to open the
 * database on any difference, so each statement must follow its entity's columns, nullability and
 * keys. Only the two logo columns, admin_avatar and renewalProductId accept null.
 */
private val CREATE_STATEMENTS = listOf(
    "CREATE TABLE IF NOT EXISTS `LoginModel` (`roomId` INTEGER NOT NULL, `uid` TEXT NOT NULL, `token` TEXT NOT NULL, `isFirst` INTEGER NOT NULL, PRIMARY KEY(`roomId`))",
    "CREATE TABLE IF NOT EXISTS `User` (`roomId` INTEGER NOT NULL, `userId` TEXT NOT NULL, `nickName` TEXT NOT NULL, `userName` TEXT NOT NULL, `trueName` TEXT NOT NULL, `weChat` TEXT NOT NULL, `accountBalance` REAL NOT NULL, `hasCheckedPhone` INTEGER NOT NULL, `hasCheckedEmail` INTEGER NOT NULL, `registerTime` TEXT NOT NULL, `isFirstLogin` INTEGER NOT NULL, `phone` TEXT NOT NULL, `email` TEXT NOT NULL, `avatar` TEXT NOT NULL, `country` TEXT NOT NULL, `province` TEXT NOT NULL, `city` TEXT NOT NULL, `companyName` TEXT NOT NULL, `companySize` TEXT NOT NULL, `occupationName` TEXT NOT NULL, `occupationId` INTEGER NOT NULL, `industryName` TEXT NOT NULL, `industryId` INTEGER NOT NULL, `secondIndustryName` TEXT NOT NULL, `secondIndustryId` INTEGER NOT NULL, `customIndustry` TEXT NOT NULL, `customSecondIndustry` TEXT NOT NULL, `completeTime` TEXT NOT NULL, PRIMARY KEY(`roomId`), FOREIGN KEY(`roomId`) REFERENCES `LoginModel`(`roomId`) ON UPDATE SET NULL ON DELETE CASCADE )",
    "CREATE TABLE IF NOT EXISTS `LocalPreferences` (`id` INTEGER NOT NULL, `primaryIndustryId` INTEGER NOT NULL, `primaryIndustryName` TEXT NOT NULL, `secondaryIndustryId` INTEGER NOT NULL, `secondaryIndustryName` TEXT NOT NULL, PRIMARY KEY(`id`))",
    "CREATE TABLE IF NOT EXISTS `TeamDetail` (`roomId` INTEGER NOT NULL, `logo` TEXT, `name` TEXT NOT NULL, `teamUid` TEXT NOT NULL, `isOverSeats` INTEGER NOT NULL, `isPersonalAccount` INTEGER NOT NULL, `teamMemberTotal` INTEGER NOT NULL, `isDefaultTeam` INTEGER NOT NULL, `admin_accountId` TEXT NOT NULL, `admin_avatar` TEXT, `admin_nickname` TEXT NOT NULL, PRIMARY KEY(`roomId`))",
    "CREATE TABLE IF NOT EXISTS `VipInfo` (`customerVipId` INTEGER NOT NULL, `customerVipName` TEXT NOT NULL, `startDate` TEXT NOT NULL, `endDate` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `alias` TEXT NOT NULL, `remainDay` INTEGER NOT NULL, `autoRenewal` INTEGER NOT NULL, `renewalProductId` TEXT, PRIMARY KEY(`customerVipId`))",
    "CREATE TABLE IF NOT EXISTS `Team` (`teamUid` TEXT NOT NULL, `isAdmin` INTEGER NOT NULL, `logo` TEXT, `name` TEXT NOT NULL, `memberNickname` TEXT NOT NULL, `canSwitchTo` INTEGER NOT NULL, `isDefaultTeam` INTEGER NOT NULL, PRIMARY KEY(`teamUid`))",
    "CREATE TABLE IF NOT EXISTS `TeamVip` (`customerVipId` INTEGER NOT NULL, `teamUid` TEXT NOT NULL, `customerVipName` TEXT NOT NULL, `alias` TEXT NOT NULL, `isForTeam` INTEGER NOT NULL, PRIMARY KEY(`customerVipId`), FOREIGN KEY(`teamUid`) REFERENCES `Team`(`teamUid`) ON UPDATE SET NULL ON DELETE CASCADE )"
)
