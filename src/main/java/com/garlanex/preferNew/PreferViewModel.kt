/*
 * Exposes the top-level Prefer from the injected repository as a suspend call that may return
 * null.
 */
package com.garlanex.preferNew

import androidx.lifecycle.ViewModel
import com.garlanex.preferNew.bean.Prefer
import com.garlanex.preferNew.data.PreferRepository

class PreferViewModel(private val repository: PreferRepository) : ViewModel() {

    suspend fun getMainPrefer(): Prefer? = repository.getPreferMain()
}
