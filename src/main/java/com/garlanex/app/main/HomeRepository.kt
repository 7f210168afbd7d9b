package com.garlanex.app.main

import com.garlanex.app.presenter.homepage.bean.IndustryTabData
import com.garlanex.app.presenter.homepage.bean.MainNewCount
import com.garlanex.app.presenter.homepage.bean.MainRadarConfig
import com.garlanex.app.presenter.homepage.bean.MainTab
import com.garlanex.app.presenter.homepage.bean.SetPreferenceSwitch
import com.garlanex.store.HomeAddDataItem
import com.garlanex.store.HomeCreateData
import com.garlanex.store.HomeCreateDataItem
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The main screen's server data (MainPresenter takes it through AccountManager.get): the tab list,
 * the radar switches and new-visitor count, the industry tab, the preference popup switch and the
 * "+" create page.
 */
interface HomeRepository {
    @GET("home/v1/main-tab")
    fun mainTab(): Observable<MainTab>

    @GET("home/v1/radar-config")
    fun radarConfig(): Observable<MainRadarConfig>

    /** selects: the preference ids the user picked, comma separated. */
    @GET("home/v1/radar-count")
    fun radarCount(@Query("selects") selects: String): Observable<MainNewCount>

    @GET("home/v1/industry-tabs")
    fun industryTabs(@Query("preference_ids") preferenceIds: String): Observable<IndustryTabData>

    @GET("node-api-server/store-v1/preference/pop/config")
    fun getSetPreferenceSwitch(): Observable<SetPreferenceSwitch>

    /** The "+" page: groups of sites to create from. */
    @GET("home/v1/create-data")
    fun homeCreateDataList(): Observable<List<HomeCreateDataItem>>

    /** The activity entries shown as a leading group of the "+" page. */
    @GET("home/v1/create-entry")
    fun homeCreateData(): Observable<HomeCreateData>

    @GET("home/v1/add-data")
    fun homeAddData(): Observable<HomeAddDataItem>
}
