package com.garlanex.app.store.event

/** Posted when a work was saved as a template or the user changed: the store's lists load again. */
class StoreRefreshEvent
