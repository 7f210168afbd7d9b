package com.garlanex.store.ui.floor

import com.garlanex.store.FloorListBean
import com.garlanex.store.data.FloorModel
import com.garlanex.store.data.TemplateBean

/** The floors page of a site as [FloorPresenter] drives it. */
interface FloorView {
    /** A page of floors; [time] is when it arrived (ms). */
    fun onFloorsLoaded(floorLisbean: FloorListBean, time: Long)

    /** The templates of one floor after another of its tags was chosen. */
    fun onTemplatesLoaded(floorId: String, list: ArrayList<TemplateBean>)

    fun onFloorModelsLoaded(floorsModel: List<FloorModel>)

    fun onLoadFailed()

    fun onEmpty()
}
