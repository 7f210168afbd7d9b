/*
 * Declares suspending calls that fetch the main and per-pid Prefer data, submit a preference id
 * and fetch MyPrefer.
 */
package com.garlanex.preferNew.data

import com.garlanex.preferNew.bean.MyPrefer
import com.garlanex.preferNew.bean.Prefer

interface PreferRepository {

    suspend fun getPreferMain(): Prefer?

    suspend fun getPreferSub(pid: String): Prefer?

    suspend fun putPrefer(preference_id: String): Any

    suspend fun getMyPrefer(): MyPrefer?
}
