/*
 * Captures the full List<String> type so Gson keeps the element type despite erasure.
 */
package com.ixvira.desktop.viewmodel

internal class LineupTypeToken : com.google.gson.reflect.TypeToken<List<String>>()
