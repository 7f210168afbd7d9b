package com.garlanex.preferences

import com.garlanex.preferences.domain.bean.PrimaryIndustry
import com.garlanex.preferences.domain.bean.SecondaryIndustryModel

/**
 * Choosing the user's industry: first the primary industries, then the secondary ones of the chosen
 * primary, then saving both. The two screens that show it (PreferencesActivity, the profile's
 * IndustryDialog) name the same reports differently, so each report hands on to the other name;
 * every screen implements one of each pair.
 */
interface IndustryContract {

    interface IndustryView {
        fun onUpdateSuccess()

        fun showPrimaryIndustries(primaryIndustrys: List<PrimaryIndustry>): Unit = onPrimaryIndustriesLoaded(primaryIndustrys)
        fun onPrimaryIndustriesLoaded(list: List<PrimaryIndustry>): Unit = showPrimaryIndustries(list)

        fun showSecondaryIndustries(secondaryIndustrys: List<SecondaryIndustryModel.SecondaryIndustry>): Unit = onSecondaryIndustriesLoaded(secondaryIndustrys)
        fun onSecondaryIndustriesLoaded(list: List<SecondaryIndustryModel.SecondaryIndustry>): Unit = showSecondaryIndustries(list)

        fun showError(e: Throwable?): Unit = onError(e)
        fun onError(error: Throwable?): Unit = showError(error)

        /** A list that could not be loaded: the screen shows the error, the dialog its retry state. */
        fun onLoadFailed(): Unit = showError(null)
        fun hideLoading(): Unit = Unit
    }

    interface Presenter {
        fun attachView(view: IndustryView)
        fun loadPrimaryIndustries()
        fun loadSecondaryIndustries(primaryIndustryId: Int)
        fun updatePreferences(primaryIndustryId: Int, primaryIndustryName: String, secondaryIndustryId: Int, secondaryIndustryName: String)
    }
}
