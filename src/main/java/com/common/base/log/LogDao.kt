package com.common.base.log

import androidx.room.Dao

/**
 * Access to the log records of [AppDatabase].
 */
@Dao
interface LogDao
