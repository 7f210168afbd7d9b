package com.garlanex.store.ui.classify

import com.garlanex.store.data.classify.Classify

/** The classify page as its presenter drives it. */
interface ClassifyView {
    fun showClassifies(classifies: List<Classify>)

    /** Nothing to show: the request failed or the booths are empty. */
    fun showNoClassifies()
}
