/*
 * Wraps the view model's detached-lyrics close operation as a callable action and forwards each
 * call unchanged.
 */
package com.ixvira.desktop

import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.closeDetachedLyrics

class CloseDetachedLyricsAction(private val viewModel: DesktopViewModel) {

operator fun invoke() {
                viewModel.closeDetachedLyrics()
            }
}
