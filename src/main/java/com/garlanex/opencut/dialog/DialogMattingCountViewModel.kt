/*
 * Returns the repository's matting count, substituting a default-constructed MattingCount for null
 * so callers always get a value.
 */
package com.garlanex.opencut.dialog

import androidx.lifecycle.ViewModel
import com.garlanex.opencut.bean.MattingCount
import com.garlanex.opencut.data.MattingRepository

class DialogMattingCountViewModel(private val repository: MattingRepository) : ViewModel() {

    suspend fun loadMattingCount(): MattingCount {
        return repository.mattingCount() ?: MattingCount()
    }
}
