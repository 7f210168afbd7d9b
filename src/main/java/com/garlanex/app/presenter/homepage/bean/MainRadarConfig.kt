/*
 * Wraps an optional Config; a missing config stays null.
 */
package com.garlanex.app.presenter.homepage.bean

data class MainRadarConfig(val config: Config?)
