/*
 * Exposes fetching, recovering and deleting recycle-bin entries as suspend functions that forward
 * directly to the injected repository, so callers must run them inside a coroutine.
 */
package com.garlanex.recyclebin

import androidx.lifecycle.ViewModel
import com.garlanex.recyclebin.bean.RecycleBin
import com.garlanex.recyclebin.data.RecycleBinRepository

class RecycleBinViewModel(private val repository: RecycleBinRepository) : ViewModel() {
    /**
     * The type argument is passed through unchanged.
     */
    suspend fun fetchRecycleBin(type: Int) : RecycleBin{
        return repository.getRecycleBin(type)
    }

    suspend fun recoverRecycleBin(desIds: ArrayList<String>) {
        repository.recoverRecycleBin(desIds)
    }

    suspend fun deleteRecycleBin(desIds: ArrayList<String>) {
        repository.deleteRecycleBin(desIds)
    }
}
