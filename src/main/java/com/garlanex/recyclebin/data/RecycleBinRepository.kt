/*
 * Suspending data contract for paging recycle-bin works and for deleting or recovering them by
 * works id.
 */
package com.garlanex.recyclebin.data

import com.garlanex.recyclebin.bean.RecycleBin

interface RecycleBinRepository {
    suspend fun deleteRecycleBin(workList: ArrayList<String>): Unit
    suspend fun getRecycleBin(page: Int = 0, page_size: Int = 10): RecycleBin
    suspend fun recoverRecycleBin(workList: ArrayList<String>): Unit
}
