package com.garlanex.opencut.data

import com.garlanex.opencut.bean.MattingCount
import kotlin.coroutines.cancellation.CancellationException

class MattingRepositoryImpl(private val service: MattingApi) : MattingRepository {

    override suspend fun mattingCount(): MattingCount? {
        // A failed request yields null, so callers can tell a failure from an empty quota.
        // Cancellation is propagated.
        return try {
            service.mattingCount()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }

    override fun mattingImg() {
        TODO("Not yet implemented")
    }
}
