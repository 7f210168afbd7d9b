package com.garlanex.store.event

/** Asks the category pages to load their categories again. */
class RefreshCategoryEvent
