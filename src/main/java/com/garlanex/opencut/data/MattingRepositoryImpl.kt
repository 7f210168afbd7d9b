package com.garlanex.opencut.data

import com.garlanex.opencut.bean.MattingCount

class MattingRepositoryImpl(private val service: MattingApi2) : MattingRepository {

    override suspend fun mattingCount(): MattingCount? {
        // Any exception yields zero total and used, so callers cannot tell a failure from an empty
        // quota.
        return try {
            service.mattingCount()
        } catch (e: Exception) {
            MattingCount()
        }
    }

    override fun mattingImg() {
        TODO("Not yet implemented")
    }
}
