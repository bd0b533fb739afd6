/*
 * Writes each edited text straight into the given import set's name.
 */
package com.ixvira.desktop.ui.screens

internal class ImportSetNameChange(private val importSet: ImportSet) : (String) -> Unit {
    override fun invoke(v: String) {
        importSet.name = v
    }
}
