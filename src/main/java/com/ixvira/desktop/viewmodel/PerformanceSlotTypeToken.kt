/*
 * Captures the full List<PerformanceSlotEntity> type so Gson can deserialize the list's elements.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.data.entity.PerformanceSlotEntity

internal class PerformanceSlotTypeToken :
    com.google.gson.reflect.TypeToken<List<PerformanceSlotEntity>>()
