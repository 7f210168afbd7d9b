/*
 * Factory that builds CouponGuideBottomViewModel with the repository from CouponRepositoryProvider
 * and returns it for any requested class.
 */
package com.garlanex.store.ui.home.loginGuide

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.garlanex.store.data.dialog.CouponRepositoryProvider

class CouponGuideBottomViewModelProvider :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CouponGuideBottomViewModel(CouponRepositoryProvider.getInstance()) as T
    }
}
