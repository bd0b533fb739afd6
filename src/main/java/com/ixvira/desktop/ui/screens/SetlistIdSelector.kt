/*
 * A function object that returns a setlist's id, typed as Any.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.data.entity.SetlistEntity

internal object SetlistIdSelector : (SetlistEntity) -> Any {
    override fun invoke(it: SetlistEntity) = it.id
}
