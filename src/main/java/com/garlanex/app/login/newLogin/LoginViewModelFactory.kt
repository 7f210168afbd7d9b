/*
 * Supplies LoginViewModel to ViewModelProvider, returning a new instance whatever modelClass is
 * requested.
 */
package com.garlanex.app.login.newLogin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LoginViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return LoginViewModel() as T
    }
}
