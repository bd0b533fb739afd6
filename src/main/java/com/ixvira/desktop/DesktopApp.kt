/*
 * Sets up the app's shared objects once, in order: database, repository, license manager, then a
 * view model built on that repository. The flag makes repeated init or shutdown calls no-ops, and
 * reading either property before init throws, as both are lateinit.
 */
package com.ixvira.desktop

import com.ixvira.desktop.data.database.DesktopDatabase
import com.ixvira.desktop.data.repository.DesktopRepository
import com.ixvira.desktop.licensing.LicenseManager
import com.ixvira.desktop.viewmodel.DesktopViewModel

/** Application-wide holder for the desktop repository and view model */
object DesktopApp {
    lateinit var repository: DesktopRepository
        private set
    lateinit var viewModel: DesktopViewModel
        private set
    private var initialized = false

    fun init() {
        if (initialized) return
        DesktopDatabase.init()
        repository = DesktopRepository()
        LicenseManager.initialize()
        viewModel = DesktopViewModel(repository)
        initialized = true
    }

    fun shutdown() {
        if (!initialized) return
        viewModel.destroy()
        LicenseManager.shutdown()
        // Clearing the flag lets a later init build a fresh repository and view model.
        initialized = false
    }

    /** Main's window close calls the shutdown by this name. */
    fun onAppShutdown() = shutdown()
}
