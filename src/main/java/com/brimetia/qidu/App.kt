/*
 * setApp runs first on each process start, before tracking is registered and the config loads with
 * a null argument.
 */
package com.brimetia.qidu

import android.app.Application
import app.tracker.TrackerReporter
import app.util.AppConfigManager
import app.util.setApp

/**
 * The app: keeps itself for the app's helpers, tracks its screens and loads the app config.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        setApp(this)
        TrackerReporter.registerTracker(this)
        AppConfigManager.getInstance().load(null)
    }
}
