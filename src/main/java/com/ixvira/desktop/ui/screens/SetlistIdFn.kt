/*
 * Function object that returns a setlist's id, typed as Any.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.data.entity.SetlistEntity

internal object SetlistIdFn : (SetlistEntity) -> Any {
    override fun invoke(it: SetlistEntity): Any = it.id
}
