package com.brimetia.qidu.event

/**
 * Asks the main screen to show the tab with this name.
 */
class MainCurIndexEvent(val tabName: String)
