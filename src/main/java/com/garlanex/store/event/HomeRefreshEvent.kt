package com.garlanex.store.event

/** Posted when the home channel list is refreshed; the home containers show their guides again. */
class HomeRefreshEvent
