/*
 * Wraps the Retrofit recycle bin service. Listing falls back to a default RecycleBin on any error.
 * Recover and delete send either an all-items request or a by-id request, and they rethrow
 * failures after printing them.
 */
package com.garlanex.recyclebin.data

import com.garlanex.recyclebin.bean.RecycleBin

class RecycleBinRepositoryImp(private val service: RecycleBinService) : RecycleBinRepository {

    override suspend fun getRecycleBin(page: Int, page_size: Int): RecycleBin {
        return try {
            service.getRecycleBin(page, page_size)
        } catch (e: Exception) {
            e.printStackTrace()
            // The caller gets a default-constructed RecycleBin instead of the exception.
            RecycleBin()
        }
    }

    override suspend fun recoverRecycleBin(workList: ArrayList<String>) {
        try {
            // An empty list means every item: RecycleBinReq("all") sets type to "all" with no ids,
            // and otherwise type stays "multi" and carries the given ids.
            if (workList.isNullOrEmpty()){
                service.recoverRecycleBin(RecycleBinReq("all"))
            }else{
                service.recoverRecycleBin(RecycleBinReq(works_ids = workList))
            }
        } catch (e: Exception) {
            // Failures are printed and passed on to the caller.
            e.printStackTrace()
            throw e
        }
    }

    override suspend fun deleteRecycleBin(workList: ArrayList<String>) {
        try {
            // Uses the same all-or-ids rule as recoverRecycleBin.
            if (workList.isNullOrEmpty()){
                service.deleteRecycleBin(RecycleBinReq("all"))
            }else{
                service.deleteRecycleBin(RecycleBinReq(works_ids = workList))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }
}
