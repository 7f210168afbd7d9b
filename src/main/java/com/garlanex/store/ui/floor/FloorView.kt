package com.garlanex.store.ui.floor

import com.garlanex.store.FloorListBean
import com.garlanex.store.data.FloorModel
import com.garlanex.store.data.TemplateBean

/**
 * The floors page of a site as [FloorPresenter] drives it. The older floor page (FloorFragment)
 * takes the same results under its own names: the callbacks hand on to those unless overridden.
 */
interface FloorView {
    /** A page of floors; [time] is when it arrived (ms). */
    fun onFloorsLoaded(floorLisbean: FloorListBean, time: Long) = onFloorLoaded(floorLisbean, time)

    /** The templates of one floor after another of its tags was chosen. */
    fun onTemplatesLoaded(floorId: String, list: ArrayList<TemplateBean>) = onFloorTemplatesLoaded(floorId, list)

    fun onFloorModelsLoaded(floorsModel: List<FloorModel>) = showFloors(floorsModel)

    fun onLoadFailed() = showFloorsError()

    fun onEmpty() = showNoFloors()

    fun onFloorLoaded(floor: FloorListBean, orderNum: Long) {}

    fun onFloorTemplatesLoaded(floorID: String, data: ArrayList<TemplateBean>) {}

    fun showFloors(floors: List<FloorModel>) {}

    fun showFloorsError() {}

    fun showNoFloors() {}
}
