/*
 * Captures the full List<SongTimestampEntity> type so Gson can deserialize the list's elements.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.data.entity.SongTimestampEntity

internal class SongTimestampTypeToken :
    com.google.gson.reflect.TypeToken<List<SongTimestampEntity>>()
