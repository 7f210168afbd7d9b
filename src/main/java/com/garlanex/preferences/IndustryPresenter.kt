/*
 * Each request runs on the IO scheduler and reports to the attached view on the Android main
 * thread. attachView must be called before any load or save; until then the null-safe calls drop
 * every result. The view is read when a result arrives, so a request still in flight reports to
 * whichever view is attached at that moment.
 */
package com.garlanex.preferences

import com.garlanex.preferences.data.repository.PreferencesActivityV2Repository
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.db.bean.LocalPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the industries for the view and saves the chosen pair as the user's preferences. A list
 * that fails to load ends in onLoadFailed, a failed save in showError.
 */
class IndustryPresenter(private val repository: PreferencesActivityV2Repository) : IndustryContract.Presenter {

    private var view: IndustryContract.IndustryView? = null

    override fun attachView(view: IndustryContract.IndustryView) {
        this.view = view
    }

    override fun loadPrimaryIndustries() {
        // The view must override showPrimaryIndustries or onPrimaryIndustriesLoaded, because the
        // two defaults call each other.
        repository.getPrimaryIndustries()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.showPrimaryIndustries(it) }, { view?.onLoadFailed() })
    }

    override fun loadSecondaryIndustries(primaryIndustryId: Int) {
        // Only the secondIndustries list of the answer reaches the view; the rest of the
        // SecondaryIndustryModel is not used.
        repository.getSecondaryIndustries(primaryIndustryId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.showSecondaryIndustries(it.secondIndustries) }, { view?.onLoadFailed() })
    }

    override fun updatePreferences(primaryIndustryId: Int, primaryIndustryName: String, secondaryIndustryId: Int, secondaryIndustryName: String) {
        // Both ids and both names go into one LocalPreferences in the order primary id, primary
        // name, secondary id, secondary name.
        val preferences = LocalPreferences(primaryIndustryId, primaryIndustryName, secondaryIndustryId, secondaryIndustryName)
        // The save goes through the DefaultUserRepo singleton, not through the injected
        // repository.
        DefaultUserRepo.getInstance().updatePreferences(preferences)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.onUpdateSuccess() }, { view?.showError(it) })
    }

    /**
     * Alias for callers that use the other name; it does exactly what updatePreferences does.
     */
    fun updateIndustry(primaryIndustryId: Int, primaryIndustryName: String, secondaryIndustryId: Int, secondaryIndustryName: String) =
        updatePreferences(primaryIndustryId, primaryIndustryName, secondaryIndustryId, secondaryIndustryName)
}
