package com.ixvira.desktop.viewmodel

/** Auto-apply BPM to a song's persistent fields (called after background BPM detection). */
suspend fun DesktopViewModel.applyDetectedBpm(songId: String, detectedBpm: Int) {
    val song = repository.getSongById(songId) ?: return
    // 仅在以下条件之一才写入 persistent bpm:
    // 1. 用户从未设过 bpm (current = 0)
    // 2. 当前 persistent bpm 是上次 detected 写入的值 (bpmSource="detected")
    // 不覆盖其他 bpmSource 的值
    val shouldAutoSet = song.bpm == 0 || song.bpmSource == "detected"
    // detectedBpm is always updated, even when the persistent bpm and its source are kept.
    repository.updateSong(
        song.copy(
            bpm = if (shouldAutoSet) detectedBpm else song.bpm,
            detectedBpm = detectedBpm,
            bpmSource = if (shouldAutoSet) "detected" else song.bpmSource
        )
    )
}
