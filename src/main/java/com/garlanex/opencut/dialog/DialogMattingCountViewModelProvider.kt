/*
 * Builds DialogMattingCountViewModel with the shared repository; the unchecked cast holds only
 * when that view model class is requested.
 */
package com.garlanex.opencut.dialog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garlanex.opencut.data.MattingRepositoryProvider

class DialogMattingCountViewModelProvider : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DialogMattingCountViewModel(
            MattingRepositoryProvider.getInstance()
        ) as T
    }
}
