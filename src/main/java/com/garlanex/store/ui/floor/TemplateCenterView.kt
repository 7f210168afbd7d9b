package com.garlanex.store.ui.floor

import com.garlanex.store.data.TemplateBean

/** The template list of a floor ("more" of a floor) as [TemplateCenterPresenter] drives it. */
interface TemplateCenterView {
    fun showTemplates(templateList: List<TemplateBean>)

    fun onError()

    /** Loads a page of the floor's templates with the given filters, from [offset]. */
    fun loadTemplates(floorId: String, specName: String, sellName: String, priceName: String, offset: Int)
}
