package com.garlanex.opencut.data

import com.garlanex.opencut.bean.MattingCount

interface MattingRepository {

    /**
     * The return type is nullable, but the shown implementation never returns null.
     */
    suspend fun mattingCount(): MattingCount?

    fun mattingImg()
}
