package com.common.base.log

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One log record kept by [AppDatabase]: the event's JSON and when it was written.
 */
@Entity(tableName = "log")
data class FrameProvider(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val content: String,
    val time: Long = System.currentTimeMillis()
)
