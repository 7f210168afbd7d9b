/*
 * Returns a PreferViewModel on the shared repository instance for any requested class, casting it
 * without checking modelClass.
 */
package com.garlanex.preferNew

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garlanex.preferNew.data.PreferRepositoryProvider

class PreferViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        PreferViewModel(PreferRepositoryProvider.instance) as T
}
