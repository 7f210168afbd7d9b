package com.garlanex.opencut.data

import com.garlanex.opencut.bean.MattingCount

interface MattingRepository {

    /**
     * A failed request returns null.
     */
    suspend fun mattingCount(): MattingCount?

    fun mattingImg()
}
