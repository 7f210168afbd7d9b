package com.garlanex.store.event

/** Posted when a search result page was built with new filters. */
class SearchResultCreatedEvent
