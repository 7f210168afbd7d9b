/*
 * Wraps PreferService so that service exceptions are caught here and replaced with a fallback
 * value. The two Prefer getters log the error under one tag and return null. putPrefer returns
 * whatever its try or catch block ends with. getMyPrefer returns a newly built MyPrefer instead of
 * null.
 */
package com.garlanex.preferNew.data

import android.annotation.SuppressLint
import android.util.Log

import com.garlanex.preferNew.bean.MyPrefer
import com.garlanex.preferNew.bean.Prefer

@SuppressLint("LogNotTimber")
class PreferRepositoryImp constructor(private val service: PreferService) : PreferRepository {


    override suspend fun getPreferMain(): Prefer? {
        return try {
            service.getPreferMain()
        } catch (e: Exception) {
            // Any failure is logged and yields null.
            Log.e("PreferRepository", "getPreferMain failed", e)
            null
        }
    }

    override suspend fun getPreferSub(pid: String): Prefer? {
        return try {
            service.getPreferSub(pid)
        } catch (e: Exception) {
            // Same handling as getPreferMain: the error is logged under the same tag and null is
            // returned.
            Log.e("PreferRepository", "getPreferSub failed", e)
            null
        }
    }


    // Returns the log call's result on success, Unit on failure
    override suspend fun putPrefer(preference_id: String): Any {
        return try {
            service.putPrefer(preference_id)
            Log.d("PreferRepository", "putPrefer: 更新成功")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override suspend fun getMyPrefer(): MyPrefer? {
        return try {
            service.getMyPrefer()
        } catch (e: Exception) {
            e.printStackTrace()
            // Because a default MyPrefer comes back on failure, callers cannot use null to tell a
            // failure from a real answer.
            MyPrefer()
        }
    }


}
