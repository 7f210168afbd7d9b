/*
 * Factory that builds RecycleBinViewModel with the repository returned by
 * RecycleBinRepositoryProvider.getInstance().
 */
package com.garlanex.recyclebin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garlanex.recyclebin.data.RecycleBinRepositoryProvider

class RecycleBinViewModelProvider : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Returns a RecycleBinViewModel whatever class is requested; the cast to T is unchecked.
        return RecycleBinViewModel(RecycleBinRepositoryProvider.getInstance()) as T
    }
}
