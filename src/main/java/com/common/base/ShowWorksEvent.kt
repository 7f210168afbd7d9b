package com.common.base

/** Asks the main screen to show the works tab; folder names the works folder to open ("" = all works). */
class ShowWorksEvent(val folder: String)
