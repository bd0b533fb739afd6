/*
 * Captures the full List<SongEntity> type so Gson can deserialize the list's elements.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.data.entity.SongEntity

internal class SongListTypeToken : com.google.gson.reflect.TypeToken<List<SongEntity>>()
