/*
 * A no-argument callback that deletes one fixed setlist through the view model; unlike
 * DeleteDetailAction, it leaves the detail selection untouched.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.data.entity.SetlistEntity
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.deleteSetlist

internal class DeleteSetlistAction(
    private val viewModel: DesktopViewModel,
    private val setlist: SetlistEntity
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteSetlist(setlist)
    }
}
