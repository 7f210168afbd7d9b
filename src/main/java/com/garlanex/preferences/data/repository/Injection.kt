package com.garlanex.preferences.data.repository

/**
 * Hands the industry screens their repository.
 */
object Injection {
    @JvmStatic
    fun provideRepository(): PreferencesActivityV2Repository = PreferencesActivityV2Repository.getInstance()
}
