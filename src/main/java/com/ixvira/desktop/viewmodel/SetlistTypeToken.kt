/*
 * Captures the full List<SetlistEntity> type so Gson can deserialize the list's elements.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.data.entity.SetlistEntity

internal class SetlistTypeToken : com.google.gson.reflect.TypeToken<List<SetlistEntity>>()
