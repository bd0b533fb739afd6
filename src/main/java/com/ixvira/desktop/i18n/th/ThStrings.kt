/*
 * Holds the Thai display text for the desktop interface as one lookup table from a stable key to a
 * string. The map is built once, in the object's initializer, by a run block. That block fills an
 * insertion-ordered map one statement at a time and returns it as the block's result. Callers read
 * entries by key, and a key that is missing here gives null from the standard Map get. Keys are
 * grouped by a prefix that names the screen or feature (home_, perf_, songs_, settings_, toast_,
 * guide_, trimmer_ and so on). Values with %s or %d placeholders expect their arguments in the
 * order the placeholders appear.
 */
package com.ixvira.desktop.i18n.th

/** Thai (ภาษาไทย). Flat key -> string map. */
object ThStrings {
    /**
     * The type is the read-only Map interface, so code outside the run block has no mutating
     * methods to call without a cast. A Kotlin object's initializer runs under JVM class
     * initialization. The table is therefore filled once, the first time ThStrings is accessed,
     * and every later reader sees the finished map.
     */
    val map: Map<String, String> = run {
        // linkedMapOf creates a LinkedHashMap, so iterating map returns entries in the same order
        // as the assignments below. Assigning a key a second time would silently replace the first
        // value but keep the entry in its first position. Each key should therefore be assigned
        // only once, or an earlier translation is lost without any error.
        val m = linkedMapOf<String, String>()
        // ===== Permissions checklist =====
        m["perm_checklist_title"] = "Grant permissions"
        m["perm_play_songs"] = "Play songs"
        m["perm_fire_cues"] = "Fire cues"
        m["perm_edit_library"] = "Edit library"
        m["perm_edit_cues"] = "Edit cues"
        m["perm_live_reorder"] = "Reorder setlist"
        m["perm_change_slots"] = "Change slots"
        m["perm_drawer_controls"] = "Drawer controls"
        // ===== Performance cues + backup =====
        m["perf_timestamps"] = "Timestamps"
        m["perf_timestamps_manage"] = "Manage Timestamps"
        m["perf_timestamps_none"] = "No timestamps yet"
        m["perf_timestamps_clear_all"] = "Clear All"
        m["perf_timestamp_name"] = "Name"
        m["perf_timestamp_position"] = "Position"
        m["perf_timestamp_preview"] = "Preview 5s"
        m["perf_timestamp_capture"] = "Use current position"
        m["perf_timestamp_save"] = "Save"
        m["perf_timestamp_edit"] = "Edit"
        m["perf_timestamp_no_audio"] = "Play the song first to set cues"
        // Backup means export and Restore means import. The import warning lists what a restore
        // replaces: songs, setlists, patches, timestamps and settings. The confirm label repeats
        // the replace wording, so keep the warning and the label in step with each other.
        m["settings_backup"] = "Full Backup & Restore"
        m["settings_backup_desc"] = "Save your entire library plus all settings to one file, or restore everything from a backup file."
        m["settings_backup_export"] = "Backup"
        m["settings_backup_import"] = "Restore"
        m["settings_backup_import_title"] = "Restore backup?"
        m["settings_backup_import_warning"] = "This REPLACES all current songs, setlists, patches, timestamps and settings with the contents of the backup file. This cannot be undone."
        m["settings_backup_import_confirm"] = "Replace & Restore"
        // These short unprefixed keys are generic action and state words shared by many screens.
        // Changing one changes every place that looks it up, unlike the screen-prefixed keys that
        // follow.
        m["back"] = "กลับ"
        m["cancel"] = "ยกเลิก"
        m["save"] = "บันทึก"
        m["delete"] = "ลบ"
        m["edit"] = "แก้ไข"
        m["add"] = "เพิ่ม"
        m["close"] = "ปิด"
        m["connect"] = "เชื่อมต่อ"
        m["disconnect"] = "ตัดการเชื่อมต่อ"
        m["search"] = "ค้นหา"
        m["none"] = "ไม่มี"
        m["set"] = "ตั้งค่า"
        m["apply"] = "ใช้งาน"
        m["replace"] = "แทนที่"
        m["skip"] = "ข้าม"
        // The arrow after the word is part of the value itself, so a layout that adds its own
        // arrow would show two.
        m["next"] = "ถัดไป →"
        m["done"] = "เสร็จ"
        m["yes"] = "ใช่"
        m["no"] = "ไม่"
        m["stop"] = "หยุด"
        m["preview"] = "ตัวอย่าง"
        m["export"] = "ส่งออก"
        m["import"] = "นำเข้า"
        m["reset"] = "รีเซ็ต"
        m["go"] = "ไป"
        // home_ keys label the start screen. home_session_active_as and home_device each take one
        // %s, which is inserted where the placeholder sits in the Thai sentence.
        m["home_start_session"] = "เริ่มเซสชัน"
        m["home_start_host"] = "เริ่มเป็นโฮสต์"
        m["home_host_subtitle"] = "สร้างเซสชันสำหรับวงของคุณ"
        m["home_join_client"] = "เข้าร่วมเป็นไคลเอนต์"
        m["home_client_subtitle"] = "เชื่อมต่อกับอุปกรณ์โฮสต์"
        m["home_manage"] = "จัดการ"
        m["home_performance"] = "การแสดง"
        m["home_songs"] = "เพลง"
        m["home_setlists"] = "เซ็ตลิสต์"
        m["home_settings"] = "ตั้งค่า"
        m["home_return_performance"] = "กลับไปหน้าการแสดง"
        m["home_session_active_as"] = "เซสชันทำงานอยู่ในฐานะ %s"
        m["home_device"] = "อุปกรณ์: %s"
        m["home_host"] = "โฮสต์"
        m["home_client"] = "ไคลเอนต์"
        // connect_ keys cover discovering a host on the local network and connecting by hand.
        // connect_host_ip and connect_port label the two input fields of the dialog titled by
        // connect_manual_title.
        m["connect_find_host"] = "ค้นหาโฮสต์"
        m["connect_connecting"] = "กำลังเชื่อมต่อ..."
        m["connect_reconnecting"] = "กำลังเชื่อมต่อใหม่..."
        m["connect_searching"] = "กำลังค้นหาโฮสต์ IxviRa บน WiFi ในเครือข่ายเดียวกัน..."
        m["connect_no_hosts"] = "ยังไม่พบโฮสต์"
        m["connect_ensure_host"] = "ตรวจสอบให้แน่ใจว่าอุปกรณ์โฮสต์ได้เริ่มเซสชันแล้ว"
        m["connect_manual"] = "เชื่อมต่อด้วยตนเอง (ใส่ IP)"
        m["connect_manual_title"] = "เชื่อมต่อด้วยตนเอง"
        m["connect_host_ip"] = "IP Address ของโฮสต์"
        m["connect_port"] = "พอร์ต"
        // perf_ keys label the live performance screen, the dialog for requesting edit permission
        // and the sheet for replacing a song. perf_edit_permission_msg takes one %s placed at the
        // very start of the sentence, so the argument comes first in the displayed text.
        m["perf_title"] = "การแสดง"
        m["perf_modified"] = "(แก้ไขแล้ว - ยังไม่ได้บันทึกเป็นพรีเซ็ต)"
        m["perf_view_only"] = "ดูอย่างเดียว"
        m["perf_edit_enabled"] = "แก้ไขได้"
        m["perf_drummer"] = "มือกลอง"
        m["perf_request_edit"] = "ขออนุญาตแก้ไข"
        m["perf_select_slot"] = "เลือกช่องเซ็ตเพื่อดูเพลง"
        m["perf_assign_setlists"] = "กำหนดเซ็ตลิสต์ในตั้งค่า"
        m["perf_waiting_host"] = "รอโฮสต์เลือกเซ็ต"
        m["perf_edit_permission_request"] = "คำขออนุญาตแก้ไข"
        m["perf_edit_permission_msg"] = "%s กำลังขออนุญาตแก้ไขลำดับการแสดง อนุญาตหรือไม่?"
        m["perf_allow"] = "อนุญาต"
        m["perf_deny"] = "ปฏิเสธ"
        m["perf_disconnect_title"] = "ตัดการเชื่อมต่อ?"
        m["perf_disconnect_host_msg"] = "การกระทำนี้จะยุติเซสชันสำหรับไคลเอนต์ทั้งหมด"
        m["perf_disconnect_client_msg"] = "คุณจะถูกตัดการเชื่อมต่อ"
        m["perf_switch_set"] = "สลับเซ็ต?"
        // This value has four placeholders in the order %d, %s, %d, %s, and with
        // String.format-style filling the arguments bind by position. For example, with (3,
        // "Encore", 1, "Main") the question names set 3 (Encore) as the target. The warning then
        // says set 1 will be reset to the preset "Main". Passing a string where %d stands raises
        // IllegalFormatConversionException. The embedded \n\n puts a blank line between the
        // question and the warning.
        m["perf_switch_set_msg"] = "คุณแน่ใจหรือไม่ว่าต้องการย้ายไปเซ็ต %d (%s)?\n\nการเปลี่ยนแปลงที่คุณทำในเซ็ต %d จะถูกรีเซ็ตกลับเป็นเซ็ตลิสต์พรีเซ็ต \"%s\""
        m["perf_yes_switch"] = "ใช่ สลับเลย"
        m["perf_volume"] = "ระดับเสียง"
        m["perf_volume_title"] = "ระดับเสียงเพลง"
        m["perf_volume_reset"] = "รีเซ็ต"
        m["perf_no_bpm"] = "ไม่มี BPM"
        m["perf_lyrics"] = "เนื้อเพลง"
        m["perf_swap"] = "สลับ"
        m["perf_replace_song"] = "แทนที่เพลง"
        m["perf_current"] = "ปัจจุบัน:"
        m["perf_swap_note"] = "เพลงที่อยู่ในเซ็ตแล้วจะสลับตำแหน่งโดยอัตโนมัติ"
        m["perf_search_song"] = "ค้นหาชื่อเพลง..."
        m["perf_filter_vocalist"] = "กรองตามนักร้อง:"
        m["perf_all_vocalists"] = "นักร้องทั้งหมด"
        m["perf_replace_with"] = "แทนที่ด้วย:"
        m["perf_select_song"] = "เลือกเพลง"
        m["perf_swap_label"] = "(สลับ)"
        m["perf_will_swap"] = "จะสลับตำแหน่งกับเพลงปัจจุบัน"
        m["perf_metronome"] = "เมโทรนอม"
        m["perf_bpm"] = "BPM"
        m["perf_time_sig"] = "อัตราจังหวะ"
        m["perf_beat_accents"] = "การเน้นจังหวะ"
        // The part in parentheses spells out the tap cycle through four accent levels in arrow
        // order: off, soft, normal, accent. It is the longer form of perf_beat_accents on the line
        // above.
        m["perf_beat_accents_hint"] = "การเน้นจังหวะ  (แตะเพื่อสลับ: ปิด → เบา → ปกติ → เน้น)"
        m["perf_subdivision"] = "การแบ่งย่อยจังหวะ"
        // perf_beat, perf_8th, perf_trip and perf_16th name the subdivision choices, from one
        // click per beat up to sixteenths. The last three are kept short enough to serve as
        // compact labels.
        m["perf_beat"] = "จังหวะ"
        m["perf_8th"] = "8th"
        m["perf_trip"] = "Trip"
        m["perf_16th"] = "16th"
        m["perf_playing"] = "กำลังเล่น"
        m["perf_paused"] = "หยุดชั่วคราว"
        m["perf_stopped"] = "หยุดแล้ว"
        // songs_ keys label the song library and its edit dialog. Keys marked optional in their
        // text correspond to fields that may be left empty.
        m["songs_title"] = "เพลง"
        m["songs_no_songs"] = "ยังไม่มีเพลง"
        m["songs_add_first"] = "เพิ่มเพลงแรกของคุณ"
        m["songs_no_match"] = "ไม่มีเพลงที่ตรงกับตัวกรอง"
        m["songs_clear_filter"] = "ล้างตัวกรอง"
        m["songs_search"] = "ค้นหาเพลง..."
        m["songs_add_song"] = "เพิ่มเพลง"
        m["songs_edit_song"] = "แก้ไขเพลง"
        m["songs_song_title"] = "ชื่อเพลง"
        m["songs_artist"] = "ศิลปิน (ไม่บังคับ)"
        m["songs_duration"] = "ความยาว"
        m["songs_key_transpose"] = "คีย์ & ทรานสโพส (ไม่บังคับ)"
        m["songs_key"] = "คีย์"
        // songs_transposed here and songs_duration_from_audio below each take one %s. A caller can
        // pass already formatted text, such as a key name or a minutes:seconds duration, rather
        // than a raw number.
        m["songs_transposed"] = "ทรานสโพส: %s"
        m["songs_active_transpose"] = "ทรานสโพสเชิงปฏิบัติ"
        m["songs_active_transpose_on"] = "ต้องทรานสโพสเครื่องดนตรีจริง *"
        m["songs_active_transpose_off"] = "เพื่อข้อมูลเท่านั้น"
        m["songs_duration_from_audio"] = "ความยาวจากไฟล์เสียง: %s"
        m["songs_metronome"] = "เมโทรนอม"
        m["songs_edit_lyrics"] = "แก้ไขเนื้อเพลง"
        m["songs_add_lyrics"] = "เพิ่มเนื้อเพลง"
        m["songs_assign_vocalist"] = "กำหนดนักร้อง"
        m["songs_manage_vocalists"] = "จัดการนักร้อง"
        m["songs_add_patches"] = "เพิ่มแพตช์"
        m["songs_manage_patches"] = "จัดการแพตช์"
        m["songs_change_audio"] = "เปลี่ยนไฟล์เสียง"
        m["songs_assign_audio"] = "กำหนดไฟล์เสียง"
        m["songs_remove_audio"] = "ลบไฟล์เสียง"
        m["songs_change_click"] = "เปลี่ยนคลิกแทร็ก"
        m["songs_assign_click"] = "กำหนดคลิกแทร็ก"
        m["songs_remove_click"] = "ลบคลิกแทร็ก"
        m["songs_lyrics"] = "เนื้อเพลง"
        m["songs_lyrics_hint"] = "วางเนื้อเพลงจากคลิปบอร์ดหรือพิมพ์ด้านล่าง ไม่ซิงค์ไปยังอุปกรณ์อื่น"
        m["songs_lyrics_paste"] = "วางหรือพิมพ์เนื้อเพลงที่นี่…"
        m["songs_clear_lyrics"] = "ล้างเนื้อเพลง"
        m["songs_vocalists"] = "นักร้อง"
        m["songs_no_vocalists"] = "ยังไม่ได้กำหนดนักร้อง"
        m["songs_name"] = "ชื่อ"
        m["songs_quick_add"] = "เพิ่มด่วน:"
        m["songs_patches"] = "แพตช์คีย์บอร์ด"
        m["songs_patches_local"] = "บันทึกเฉพาะในอุปกรณ์นี้เท่านั้น"
        m["songs_patch_hint"] = "เช่น C45, A12"
        m["songs_all"] = "ทั้งหมด"
        m["songs_stop_preview"] = "หยุด"
        m["songs_sample_offset"] = "ออฟเซ็ตแซมเปิล"
        m["songs_offset_title"] = "ออฟเซ็ตแซมเปิล"
        m["songs_offset_desc"] = "ปรับเวลาแซมเปิลเทียบกับการนับจังหวะ บวก=ช้าลง ลบ=เร็วขึ้น"
        m["songs_offset_preview"] = "ตัวอย่าง"
        m["songs_offset_stop"] = "หยุดตัวอย่าง"
        // songs_offset_current uses %s rather than %d in front of the ms unit, so any value's
        // string form fits, including a signed one. An argument of -15 gives -15ms, and 20 gives
        // 20ms.
        m["songs_offset_current"] = "%sms"
        // midi_ keys label MIDI device connection and the MIDI Learn capture flow. midi_learn_slot
        // and midi_learn_messages use %s, so a count can be passed as a number or as a string. A
        // count of 3 appears as 3 messages captured.
        m["midi_connection"] = "MIDI Connection"
        m["midi_device"] = "MIDI Device"
        m["midi_no_devices"] = "No MIDI devices found"
        m["midi_refresh"] = "Refresh"
        m["midi_connected"] = "Connected"
        m["midi_disconnected"] = "Disconnected"
        m["midi_learn"] = "MIDI Learn"
        m["midi_learn_slot"] = "Slot %s"
        m["midi_learn_listening"] = "Listening..."
        m["midi_learn_messages"] = "%s messages captured"
        m["midi_learn_stop"] = "Stop"
        m["midi_learn_clear"] = "Clear"
        m["midi_learn_save"] = "Save"
        m["midi_learn_discard"] = "Discard"
        m["midi_patch_name"] = "Patch name"
        m["midi_patches"] = "MIDI Patches"
        m["midi_relearn"] = "Re-learn"
        m["midi_not_connected"] = "Connect a MIDI device first"
        // setlists_ keys use %d for counts. setlists_songs, setlists_selected, setlists_shown and
        // setlists_reorder each expect one integer; for example, 12 in setlists_reorder gives the
        // reorder label followed by (12).
        m["setlists_title"] = "เซ็ตลิสต์"
        m["setlists_no_setlists"] = "ยังไม่มีเซ็ตลิสต์"
        m["setlists_create"] = "สร้างเซ็ตลิสต์"
        m["setlists_edit"] = "แก้ไขเซ็ตลิสต์"
        m["setlists_name"] = "ชื่อเซ็ตลิสต์"
        m["setlists_songs"] = "%d เพลง"
        m["setlists_selected"] = "เลือกแล้ว %d รายการ"
        m["setlists_shown"] = "แสดง %d เพลง"
        m["setlists_unknown"] = "ไม่ทราบ"
        m["setlists_pick_songs"] = "เลือกเพลง"
        m["setlists_reorder"] = "จัดลำดับใหม่ (%d)"
        m["setlists_move_up"] = "เลื่อนขึ้น"
        m["setlists_move_down"] = "เลื่อนลง"
        m["setlists_drag_handle"] = "ลากเพื่อจัดลำดับ"
        // settings_ keys label every section of the settings screen, from display and language
        // through audio routing, bulk import, slots, latency, data and the danger zone.
        m["settings_title"] = "ตั้งค่า"
        m["settings_display"] = "การแสดงผลและภาษา"
        m["settings_theme"] = "ธีม"
        m["settings_dark_mode"] = "โหมดมืด"
        m["settings_light_mode"] = "โหมดสว่าง"
        m["settings_font_size"] = "ขนาดตัวอักษร"
        m["settings_font_scale"] = "ปรับขนาดเพื่อให้อ่านง่ายบนเวที"
        m["settings_small"] = "เล็ก"
        m["settings_normal"] = "ปกติ"
        m["settings_large"] = "ใหญ่"
        m["settings_xl"] = "XL"
        m["settings_language"] = "ภาษา"
        m["settings_language_subtitle"] = "เปลี่ยนภาษาของแอป"
        m["settings_lyrics"] = "เนื้อเพลง"
        m["settings_lyrics_font"] = "ขนาดตัวอักษรเนื้อเพลง"
        m["settings_lyrics_font_desc"] = "ขนาดตัวอักษรเนื้อเพลงในหน้าการแสดง"
        m["settings_metronome"] = "เมโทรนอม"
        m["settings_metronome_output"] = "ช่องสัญญาณเมโทรนอม"
        m["settings_output_channel"] = "ช่องสัญญาณเสียงออก"
        m["settings_output_channel_desc"] = "หูข้างไหนจะได้ยินเสียงคลิกเมโทรนอม"
        m["settings_channel_left"] = "ซ้าย"
        m["settings_channel_both"] = "ทั้งสอง"
        m["settings_channel_right"] = "ขวา"
        m["settings_metro_left"] = "เมโทรนอมเล่นในหูซ้ายเท่านั้น"
        m["settings_metro_right"] = "เมโทรนอมเล่นในหูขวาเท่านั้น"
        m["settings_metro_both"] = "เมโทรนอมเล่นในหูทั้งสองข้าง"
        m["settings_click_volume"] = "ระดับเสียงคลิก"
        m["settings_click_volume_desc"] = "เพิ่มเสียงเมโทรนอมให้ดังกว่าระดับเสียงระบบ"
        m["settings_stop_preview"] = "หยุดตัวอย่าง"
        m["settings_preview_120"] = "ตัวอย่างที่ 120 BPM"
        m["settings_bulk_audio"] = "กำหนดไฟล์เสียงแบบกลุ่ม"
        m["settings_bulk_audio_desc"] = "จับคู่ไฟล์เสียงกับเพลงโดยอัตโนมัติตามชื่อไฟล์"
        // The escaped quotes are part of the value. They show the file-name pattern the user is
        // told to follow: a fixed Latin-letter prefix, space, hyphen, space, then the song title.
        // The extension shown is m4a here, mp3 for samples and txt for lyrics.
        m["settings_bulk_clicks_fmt"] = "คลิกแทร็ก: \"Clicks - ชื่อเพลง.m4a\""
        m["settings_bulk_samples_fmt"] = "ตัวอย่างเสียง: \"Sample - ชื่อเพลง.mp3\""
        m["settings_click_tracks"] = "คลิกแทร็ก"
        m["settings_samples"] = "นำเข้าแซมเปิลจากโฟลเดอร์"
        m["settings_bulk_lyrics"] = "นำเข้าเนื้อเพลงแบบกลุ่ม"
        m["settings_bulk_lyrics_desc"] = "จับคู่ไฟล์เนื้อเพลงกับเพลงโดยอัตโนมัติตามชื่อไฟล์"
        m["settings_bulk_lyrics_fmt"] = "เนื้อเพลง: \"Lyrics - ชื่อเพลง.txt\""
        m["settings_import_lyrics_folder"] = "นำเข้าโฟลเดอร์เนื้อเพลง"
        m["settings_perf_slots"] = "ช่องการแสดง"
        // The slot range 1-5 is written into this text, and five slots also appear in
        // guide_perf_slots_desc and guide_settings_slots_desc. Changing the number of slots means
        // editing these values too.
        m["settings_perf_slots_desc"] = "กำหนดเซ็ตลิสต์ให้แต่ละช่อง (1-5)"
        // settings_slot takes one integer. An argument of 2 yields the slot word followed by 2.
        m["settings_slot"] = "ช่อง %d"
        m["settings_not_assigned"] = "ยังไม่ได้กำหนด"
        m["settings_latency"] = "การชดเชยความหน่วง"
        m["settings_global_offset"] = "ออฟเซ็ตรวม"
        m["settings_global_desc"] = "ใช้กับอุปกรณ์ทั้งหมด"
        m["settings_global_host_only"] = "ตั้งค่าโดยโฮสต์"
        m["settings_local_offset"] = "ออฟเซ็ตอุปกรณ์ของฉัน"
        m["settings_local_desc"] = "อุปกรณ์นี้เท่านั้น (รวมกับออฟเซ็ตรวม)"
        // settings_total joins an integer to the ms unit with no space, so 35 gives a total of
        // 35ms. toast_global_latency and toast_local_latency further down use the same %dms form.
        m["settings_total"] = "รวม: %dms"
        m["settings_import_export"] = "นำเข้า / ส่งออกเพลง"
        m["settings_import_export_desc"] = "ส่งออกเพลงเป็น CSV หรือนำเข้าจาก CSV"
        m["settings_csv_format"] = "รูปแบบ: ชื่อเพลง, นักร้อง, คีย์, ทรานสโพส, แพตช์, BPM"
        m["settings_device"] = "อุปกรณ์"
        m["settings_tutorials"] = "บทเรียน"
        m["settings_replay_tutorials"] = "เล่นบทเรียนซ้ำ"
        m["settings_danger_zone"] = "โซนอันตราย"
        // settings_clear_db through settings_wipe_db make up a two-step destructive confirmation.
        // The first dialog lists each kind of data that will be removed, and settings_final_msg
        // serves as the final prompt.
        m["settings_clear_db"] = "ล้างฐานข้อมูลเพลง"
        m["settings_clear_db_desc"] = "ลบเพลง ไฟล์เสียง คลิกแทร็ก และแพตช์ทั้งหมดจากอุปกรณ์นี้อย่างถาวร"
        m["settings_clear_all"] = "ล้างเพลงทั้งหมด"
        m["settings_wipe_title"] = "คุณต้องการล้างฐานข้อมูลจริงๆ หรือไม่?"
        m["settings_wipe_removes"] = "การกระทำนี้จะลบอย่างถาวร:"
        m["settings_wipe_songs"] = "ชื่อเพลงและข้อมูลทั้งหมด (BPM, คีย์, ทรานสโพส)"
        m["settings_wipe_vocalists"] = "การกำหนดนักร้องทั้งหมด"
        m["settings_wipe_audio"] = "การจับคู่ไฟล์เสียงทั้งหมด"
        m["settings_wipe_clicks"] = "การกำหนดคลิกแทร็กทั้งหมด"
        m["settings_wipe_patches"] = "หมายเลขแพตช์คีย์บอร์ดทั้งหมด"
        m["settings_wipe_setlist_refs"] = "การอ้างอิงเพลงในเซ็ตลิสต์ทั้งหมด"
        m["settings_wipe_undone"] = "การกระทำนี้ไม่สามารถเลิกทำได้"
        m["settings_wipe_tip"] = "เคล็ดลับ: คุณสามารถนำเข้าชื่อเพลง นักร้อง คีย์ และ BPM จากไฟล์ CSV ได้ภายหลัง ไฟล์เสียงจะต้องจับคู่ใหม่โดยใช้การกำหนดแบบกลุ่ม"
        m["settings_wipe_confirm"] = "ใช่ ล้างทุกอย่าง"
        m["settings_final_confirm"] = "ยืนยันครั้งสุดท้าย"
        m["settings_final_msg"] = "คุณแน่ใจจริงๆ หรือไม่? ข้อมูลเพลงทั้งหมดจะถูกลบอย่างถาวร"
        m["settings_wipe_db"] = "ล้างฐานข้อมูล"
        m["settings_signature"] = "โดย Alex Doe | Demo Ensemble"
        m["settings_ms"] = "ms"
        m["settings_help"] = "ช่วยเหลือ"
        m["settings_audio"] = "แซมเปิลและเมโทรนอม"
        m["settings_sample_channel"] = "ช่องสัญญาณเสียงตัวอย่าง"
        m["settings_sample_channel_desc"] = "หูข้างไหนจะได้ยินเสียงแบ็คกิ้งแทร็ก / เสียงตัวอย่าง"
        m["settings_sample_left"] = "ตัวอย่างเล่นในหูซ้ายเท่านั้น"
        m["settings_sample_right"] = "ตัวอย่างเล่นในหูขวาเท่านั้น"
        m["settings_sample_both"] = "ตัวอย่างเล่นในหูทั้งสองข้าง"
        // settings_count_in_beats takes the beat count as an integer, and settings_count_in_off is
        // the label used when there is no count-in.
        m["settings_sample_count_in"] = "นับจังหวะก่อนเล่นตัวอย่าง"
        m["settings_sample_count_in_desc"] = "เมโทรนอมจะเล่นจำนวนจังหวะนี้ก่อนที่แบ็คกิ้งแทร็กจะเริ่ม"
        m["settings_count_in_beats"] = "%d จังหวะ"
        m["settings_count_in_off"] = "ปิด (เล่นทันที)"
        // popup_ keys hold three title and message pairs, for drummer, client and host mode, plus
        // two buttons shared by all three.
        m["popup_drummer_title"] = "เมโทรนอมและโหมดมือกลอง"
        m["popup_drummer_msg"] = "หากต้องการได้ยินเสียงคลิกเมโทรนอมระหว่างการแสดง คุณต้องเปิดโหมดมือกลอง แตะปุ่มเซ็นเซอร์ในแถบเครื่องมือ"
        m["popup_client_title"] = "โหมดไคลเอนต์"
        m["popup_client_msg"] = "ในฐานะไคลเอนต์ คุณสามารถดูหน้าจอการแสดงได้แต่ไม่สามารถทำการเปลี่ยนแปลง หากต้องการขอสิทธิ์แก้ไข แตะปุ่มแก้ไขในแถบเครื่องมือ"
        m["popup_host_title"] = "โหมดโฮสต์"
        m["popup_host_msg"] = "ไคลเอนต์ที่เชื่อมต่ออยู่อาจขอสิทธิ์ในการแก้ไขการแสดง คุณจะเห็นกล่องโต้ตอบเพื่ออนุมัติหรือปฏิเสธคำขอแต่ละรายการ"
        m["popup_dont_show"] = "ไม่ต้องแสดงอีก"
        m["popup_got_it"] = "เข้าใจแล้ว"
        m["help_title"] = "ช่วยเหลือ & คู่มือ"
        m["comp_host"] = "โฮสต์"
        m["comp_client"] = "ไคลเอนต์"
        // comp_connected takes one integer, the number of connected devices. For example, 4 gives
        // the connected label with 4 devices.
        m["comp_connected"] = "เชื่อมต่อแล้ว %d เครื่อง"
        // comp_reconnecting takes two integers in order, and with 2 and 5 the text ends in (2/5).
        m["comp_reconnecting"] = "กำลังเชื่อมต่อใหม่... (%d/%d)"
        m["comp_disconnecting"] = "กำลังตัดการเชื่อมต่อ..."
        m["comp_drummer_you"] = "มือกลอง (คุณ)"
        m["comp_drummer"] = "มือกลอง"
        m["comp_pause"] = "หยุดชั่วคราว"
        m["comp_resume"] = "เล่นต่อ"
        m["comp_autoplay_you"] = "เล่นอัตโนมัติ (คุณ)"
        m["comp_autoplay"] = "เล่นอัตโนมัติ"
        m["comp_offline"] = "ออฟไลน์"
        // guide_ keys come in _title and _desc pairs for each step of a screen's guide, and each
        // guide_title_ key names the guide for one screen. A new guide step needs both keys of its
        // pair.
        m["guide_got_it"] = "เข้าใจแล้ว"
        m["guide_title_home"] = "คู่มือหน้าหลัก"
        m["guide_title_perf"] = "คู่มือการแสดง"
        m["guide_title_songs"] = "คู่มือเพลง"
        m["guide_title_setlists"] = "คู่มือเซ็ตลิสต์"
        m["guide_title_settings"] = "คู่มือการตั้งค่า"
        m["guide_home_host_title"] = "เริ่มเป็นโฮสต์"
        m["guide_home_host_desc"] = "สร้างเซสชัน WiFi สมาชิกวงของคุณเข้าร่วมเป็นไคลเอนต์ โฮสต์ควบคุมการเลือกเพลงและการเล่นสำหรับทุกคน"
        m["guide_home_client_title"] = "เข้าร่วมเป็นไคลเอนต์"
        m["guide_home_client_desc"] = "เชื่อมต่อกับโฮสต์ในเครือข่าย WiFi เดียวกัน อุปกรณ์ของคุณจะซิงค์กับการเลือกเพลงและเมโทรนอมของโฮสต์"
        m["guide_home_perf_title"] = "การแสดง"
        m["guide_home_perf_desc"] = "เปิดมุมมองการแสดงสด ควบคุมเพลง เมโทรนอม และการเล่นระหว่างซ้อมหรือโชว์"
        m["guide_home_songs_title"] = "เพลง"
        m["guide_home_songs_desc"] = "สร้างคลังเพลงของคุณพร้อม BPM คีย์ จังหวะ นักร้อง เสียง คลิกแทร็ก แพทช์ และเนื้อเพลง"
        m["guide_home_setlists_title"] = "เซ็ตลิสต์"
        m["guide_home_setlists_desc"] = "จัดกลุ่มเพลงเป็นเซ็ตลิสต์ กำหนดเซ็ตลิสต์ให้กับสล็อตการแสดงเพื่อสลับระหว่างเซ็ตบนเวที"
        m["guide_home_settings_title"] = "การตั้งค่า"
        m["guide_home_settings_desc"] = "กำหนดค่าธีม ขนาดตัวอักษร ภาษา เอาต์พุตเมโทรนอม นำเข้าเสียง/เนื้อเพลงจำนวนมาก สล็อตการแสดง เวลาแฝง และนำเข้า/ส่งออกข้อมูล"
        m["guide_perf_slots_title"] = "ปุ่มสล็อต"
        m["guide_perf_slots_desc"] = "สลับระหว่าง 5 สล็อตการแสดง แต่ละสล็อตมีเซ็ตลิสต์ แตะหมายเลขสล็อตเพื่อโหลดเซ็ตนั้น"
        m["guide_perf_songlist_title"] = "รายการเพลง"
        m["guide_perf_songlist_desc"] = "แตะเพลงเพื่อเล่น เพลงที่กำลังเล่นจะถูกไฮไลท์สำหรับสมาชิกทุกคน เลื่อนเพื่อดูเซ็ตลิสต์"
        m["guide_perf_cards_title"] = "การ์ดเพลง"
        m["guide_perf_cards_desc"] = "แต่ละเพลงแสดง BPM จังหวะ คีย์ ระยะเวลา และไอคอนเสียง/คลิก แตะ BPM หรือจังหวะเพื่อแก้ไขเมโทรนอม"
        m["guide_perf_swap_title"] = "สลับเพลง"
        m["guide_perf_swap_desc"] = "แตะไอคอนสลับบนเพลงใดก็ได้เพื่อแทนที่ด้วยเพลงอื่นจากคลัง เพลงที่อยู่ในเซ็ตจะสลับตำแหน่งกัน"
        m["guide_perf_lyrics_title"] = "มุมมองเนื้อเพลง"
        m["guide_perf_lyrics_desc"] = "แตะไอคอนเนื้อเพลงเพื่อเปิดมุมมองเลื่อนเต็มจอ ขนาดตัวอักษรเนื้อเพลงปรับได้ในการตั้งค่า"
        m["guide_perf_metro_title"] = "การตั้งค่าเมโทรนอม"
        m["guide_perf_metro_desc"] = "แก้ไข BPM จังหวะ การเน้นจังหวะ และการแบ่งย่อยต่อเพลง การเปลี่ยนแปลงจะซิงค์ไปยังอุปกรณ์ที่เชื่อมต่อทั้งหมด"
        m["guide_perf_playback_title"] = "ตัวควบคุมการเล่น"
        m["guide_perf_playback_desc"] = "แถบด้านล่างแสดงตัวควบคุมเล่น/หยุดชั่วคราว/หยุด สถานะการเล่นจะซิงค์ข้ามอุปกรณ์ทั้งหมด"
        m["guide_songs_add_title"] = "เพิ่มเพลง"
        m["guide_songs_add_desc"] = "แตะ + เพื่อเพิ่มเพลงใหม่ ตั้งชื่อเพลง ศิลปิน BPM จังหวะ คีย์ การเปลี่ยนคีย์ และรายละเอียดเมโทรนอม"
        m["guide_songs_details_title"] = "รายละเอียดเพลง"
        m["guide_songs_details_desc"] = "แต่ละเพลงเก็บ BPM คีย์พร้อมการเปลี่ยนคีย์ (ใช้งานจริงหรือเป็นข้อมูล) จังหวะพร้อมการเน้นและการแบ่งย่อย"
        m["guide_songs_filter_title"] = "กรองตามตัวอักษรและค้นหา"
        m["guide_songs_filter_desc"] = "ใช้แถบตัวอักษรเพื่อข้ามไปที่เพลงตามตัวอักษรแรก แตะไอคอนค้นหาเพื่อกรองตามชื่อเพลงหรือศิลปิน"
        m["guide_songs_vocalists_title"] = "นักร้องและแพทช์"
        m["guide_songs_vocalists_desc"] = "กำหนดนักร้องและแพทช์คีย์บอร์ดต่อเพลงผ่านเมนู ชิปนักร้องจะแสดงบนการ์ดเพลงเพื่อการอ้างอิงอย่างรวดเร็ว"
        m["guide_songs_audio_title"] = "เสียงและเมโทรนอม"
        m["guide_songs_audio_desc"] = "กำหนดแบ็คกิ้งแทร็กต่อเพลง มือกลองจะได้ยินเมโทรนอมในตัว คนอื่นได้ยินแทร็ก"
        m["guide_songs_lyrics_title"] = "เนื้อเพลง"
        m["guide_songs_lyrics_desc"] = "เพิ่มหรือวางเนื้อเพลงสำหรับแต่ละเพลง เนื้อเพลงจะถูกเก็บในเครื่องและดูได้ในมุมมองเนื้อเพลงของการแสดง"
        m["guide_setlists_create_title"] = "สร้างเซ็ตลิสต์"
        m["guide_setlists_create_desc"] = "แตะ + เพื่อสร้างเซ็ตลิสต์ใหม่ ตั้งชื่อ จากนั้นเลือกและจัดลำดับเพลง ระยะเวลารวมจะแสดงอัตโนมัติ"
        m["guide_setlists_edit_title"] = "แก้ไขและจัดลำดับใหม่"
        m["guide_setlists_edit_desc"] = "แตะแก้ไขบนเซ็ตลิสต์ใดก็ได้เพื่อเปลี่ยนชื่อ เพิ่ม/ลบเพลง หรือเปลี่ยนลำดับ การเปลี่ยนแปลงจะซิงค์กับไคลเอนต์"
        m["guide_setlists_filter_title"] = "กรองตามนักร้อง"
        m["guide_setlists_filter_desc"] = "ใช้เมนูนักร้องเพื่อแสดงเฉพาะเพลงที่กำหนดให้นักร้องคนนั้นเมื่อสร้างเซ็ตลิสต์"
        m["guide_setlists_slots_title"] = "สล็อตการแสดง"
        m["guide_setlists_slots_desc"] = "กำหนดเซ็ตลิสต์ให้กับสล็อต (1–5) ในการตั้งค่า ระหว่างการแสดง สลับระหว่างสล็อตเพื่อโหลดเซ็ตต่างๆ"
        m["guide_settings_theme_title"] = "ธีมและขนาดตัวอักษร"
        m["guide_settings_theme_desc"] = "สลับโหมดมืด/สว่าง ปรับขนาดตัวอักษรทั่วไปสำหรับการอ่านบนเวที เลือกจากเล็ก ปกติ ใหญ่ หรือ XL"
        m["guide_settings_lang_title"] = "ภาษา"
        m["guide_settings_lang_desc"] = "เปลี่ยนภาษาแอป รองรับอังกฤษ จีน ญี่ปุ่น เกาหลี สเปน เยอรมัน ไทย เนปาล รัสเซีย มาเลย์ และเขมร"
        m["guide_settings_lyrics_title"] = "แบบอักษรเนื้อเพลง"
        m["guide_settings_lyrics_desc"] = "ตั้งขนาดตัวอักษรเนื้อเพลงสำหรับมุมมองเนื้อเพลงในการแสดง ดูตัวอย่างขนาดด้วยข้อความตัวอย่าง"
        m["guide_settings_metro_title"] = "เอาต์พุตและระดับเสียงเมโทรนอม"
        m["guide_settings_metro_desc"] = "เลือกหูที่จะได้ยินคลิก (ซ้าย ขวา หรือทั้งสอง) เพิ่มระดับเสียงคลิกได้ถึง 300% เหนือระดับเสียงระบบ"
        m["guide_settings_bulk_title"] = "นำเข้าเสียงและเนื้อเพลงจำนวนมาก"
        // The escaped quotes enclose the click-track name pattern. It matches the prefix shown in
        // settings_bulk_clicks_fmt, minus the extension.
        m["guide_settings_bulk_desc"] = "จับคู่ไฟล์เสียงและไฟล์เนื้อเพลงกับเพลงอัตโนมัติตามรูปแบบชื่อไฟล์ คลิกแทร็กใช้ชื่อ \"Clicks - ชื่อเพลง\""
        m["guide_settings_slots_title"] = "สล็อตการแสดง"
        m["guide_settings_slots_desc"] = "กำหนดเซ็ตลิสต์ให้แต่ละสล็อตจาก 5 สล็อตการแสดง สิ่งเหล่านี้กำหนดว่าเซ็ตใดจะพร้อมใช้งานระหว่างการแสดง"
        m["guide_settings_latency_title"] = "การชดเชยเวลาแฝง"
        m["guide_settings_latency_desc"] = "ปรับออฟเซ็ตทั่วไป (ทุกอุปกรณ์) และออฟเซ็ตท้องถิ่น (อุปกรณ์นี้เท่านั้น) เพื่อซิงค์การเล่นข้ามอุปกรณ์"
        m["guide_settings_data_title"] = "นำเข้า/ส่งออกและข้อมูล"
        m["guide_settings_data_desc"] = "ส่งออกเพลงเป็น CSV เพื่อสำรอง นำเข้า CSV เพื่อกู้คืนหรือแชร์คลังเพลงระหว่างอุปกรณ์"
        m["settings_screen_guides"] = "คู่มือหน้าจอ"
        m["settings_view_guide"] = "ดูคู่มือ"
        m["lang_choose"] = "เลือกภาษา"
        m["lang_select_prompt"] = "เลือกภาษาที่คุณต้องการ"
        // This second group of perm_ keys covers the permission screen: a title, a subtitle, and
        // title and description pairs for audio access and notifications.
        m["perm_title"] = "สิทธิ์การเข้าถึง"
        m["perm_subtitle"] = "IxviRa ต้องการสิทธิ์ต่อไปนี้เพื่อทำงานได้อย่างถูกต้อง"
        m["perm_audio_title"] = "เข้าถึงเสียง"
        m["perm_audio_desc"] = "อ่านไฟล์เสียงจากอุปกรณ์ของคุณสำหรับเพลงและเซ็ตลิสต์"
        m["perm_notif_title"] = "การแจ้งเตือน"
        m["perm_notif_desc"] = "แสดงการแจ้งเตือนขณะซิงค์กับวงของคุณระหว่างการแสดง"
        m["perm_continue"] = "ดำเนินการต่อ"
        // toast_ keys are short transient notices. Several take arguments: %s for a device or song
        // name, and %d for latency values and counts.
        m["toast_back_exit"] = "กดกลับอีกครั้งเพื่อออก"
        m["toast_client_connected"] = "%s เชื่อมต่อแล้ว"
        m["toast_client_disconnected"] = "ไคลเอนต์ตัดการเชื่อมต่อแล้ว"
        m["toast_edit_request"] = "%s กำลังขออนุญาตแก้ไข"
        m["toast_edit_granted"] = "อนุญาตให้แก้ไขแล้ว"
        m["toast_edit_denied"] = "ปฏิเสธการอนุญาตแก้ไข"
        m["toast_edit_revoked"] = "สิทธิ์การแก้ไขของคุณถูกเพิกถอนแล้ว"
        m["toast_edit_requested"] = "ส่งคำขออนุญาตแก้ไขแล้ว..."
        m["toast_edit_needed"] = "คุณต้องได้รับอนุญาตแก้ไขเพื่อเปลี่ยนลำดับเพลง"
        m["toast_edit_permission_granted_client"] = "ได้รับอนุญาตแก้ไขแล้ว! คุณสามารถเปลี่ยนลำดับเพลงได้แล้ว"
        m["toast_synced"] = "ซิงค์กับโฮสต์แล้ว"
        m["toast_drummer_approved"] = "คุณเป็นมือกลองแล้ว!"
        m["toast_drummer_denied"] = "คำขอถูกปฏิเสธ"
        m["toast_drummer_cleared"] = "ปล่อยบทบาทมือกลองแล้ว"
        m["toast_drummer_assigned"] = "กำหนดบทบาทมือกลองแล้ว"
        m["toast_drummer_enabled"] = "เปิดโหมดมือกลองแล้ว"
        m["toast_autoplay_approved"] = "เล่นต่อเนื่อง: คุณเป็นเจ้าของ"
        m["toast_autoplay_denied"] = "การเล่นต่อเนื่องถูกปฏิเสธ"
        m["toast_autoplay_cleared"] = "การเล่นต่อเนื่องถูกปล่อยแล้ว"
        m["toast_tutorials_reset"] = "รีเซ็ตบทเรียนแล้ว เปิดแต่ละหน้าใหม่เพื่อเล่นซ้ำ"
        m["toast_guide_reset"] = "คู่มือจะแสดงอีกครั้งในการเข้าชมครั้งถัดไป"
        m["toast_all_cleared"] = "ล้างเพลงทั้งหมดแล้ว"
        m["toast_click_assigned"] = "กำหนดคลิกแทร็กแล้ว"
        m["toast_click_removed"] = "ลบคลิกแทร็กแล้ว"
        m["toast_vocalists_cleared"] = "ล้างนักร้องแล้ว"
        m["toast_global_latency"] = "ความหน่วงรวม: %dms"
        m["toast_local_latency"] = "ความหน่วงเฉพาะเครื่อง: %dms"
        m["toast_exported_csv"] = "ส่งออก %d เพลงเป็น CSV แล้ว"
        // toast_lyrics_imported, toast_clicks_matched and toast_samples_matched each take two
        // integers: first the matched or imported count, then the unmatched count. With 8 and 2,
        // the text reports 8 matched and 2 not matched.
        m["toast_lyrics_imported"] = "เนื้อเพลง: นำเข้า %d รายการ, ไม่ตรง %d รายการ"
        m["toast_clicks_matched"] = "คลิก: จับคู่ได้ %d, ไม่ตรง %d"
        m["toast_samples_matched"] = "ตัวอย่างเสียง: จับคู่ได้ %d, ไม่ตรง %d"
        // toast_swapped and toast_replaced each take one %s placed after the colon, typically a
        // song's display text.
        m["toast_swapped"] = "สลับแล้ว: %s"
        m["toast_replaced"] = "แทนที่ด้วย: %s"
        m["connect_vpn_tip"] = "ปิด VPN บนอุปกรณ์ทั้งหมดเพื่อค้นหาได้อย่างราบรื่น"
        m["connect_vpn_hint"] = "หาโฮสต์ไม่เจอ? ตรวจสอบว่าปิด VPN แล้วทั้งบนโฮสต์และไคลเอนต์"
        m["host_connection_type"] = "อุปกรณ์ของคุณเชื่อมต่ออย่างไร?"
        m["host_same_wifi"] = "Wi-Fi เดียวกัน"
        m["host_same_wifi_desc"] = "อุปกรณ์ทั้งหมดเชื่อมต่อเราเตอร์เดียวกัน"
        m["host_phone_hotspot"] = "ฮอตสปอตมือถือ"
        m["host_phone_hotspot_desc"] = "โทรศัพท์เครื่องหนึ่งแชร์การเชื่อมต่อ"
        // The \n\n splits this warning into two paragraphs. The first advises joining as a client
        // instead, and the second gives the Android limitation as the reason.
        m["host_hotspot_warning"] = "หากคุณเป็นผู้แชร์ฮอตสปอต ควรเข้าร่วมเป็นไคลเอนต์แทน — ให้อุปกรณ์อื่นบนฮอตสปอตเป็นโฮสต์\n\nผู้ให้บริการฮอตสปอตไม่สามารถถูกค้นพบเป็นโฮสต์ได้ เนื่องจากข้อจำกัดของ Android"
        m["host_not_provider"] = "ฉันไม่ใช่ผู้แชร์ฮอตสปอต"
        m["host_confirm_title"] = "เริ่มเซสชันโฮสต์?"
        m["host_confirm_msg"] = "อุปกรณ์อื่นจะสามารถค้นพบและเชื่อมต่อคุณได้"
        m["host_start"] = "เริ่ม"
        m["host_disconnected_title"] = "เซสชันสิ้นสุด"
        m["host_disconnected_msg"] = "โฮสต์ได้ยุติเซสชันแล้ว"
        m["host_stay"] = "อยู่ต่อ"
        m["host_go_home"] = "กลับหน้าหลัก"
        // The host_internet_ keys label setup for hosting over the internet. host_password_hint
        // says that leaving the password empty makes the session open.
        m["host_internet_mode"] = "โหมดอินเทอร์เน็ต"
        m["host_internet_mode_desc"] = "เชื่อมต่อผ่านอินเทอร์เน็ตจากที่ไหนก็ได้"
        m["host_internet_setup_title"] = "ตั้งค่าโฮสต์อินเทอร์เน็ต"
        m["host_name_label"] = "ชื่อเซสชัน"
        m["host_name_hint"] = "เช่น ซ้อมวงของฉัน"
        m["host_password_label"] = "รหัสผ่าน (ไม่บังคับ)"
        m["host_password_hint"] = "เว้นว่างสำหรับเซสชันเปิด"
        // client_ keys label the choice between joining on the local network and joining over the
        // internet. connect_password_required through connect_session_locked cover joining a
        // session protected by a password.
        m["client_mode_title"] = "คุณต้องการเชื่อมต่ออย่างไร?"
        m["client_local_network"] = "เครือข่ายท้องถิ่น"
        m["client_local_network_desc"] = "Wi-Fi เดียวกันหรือฮอตสปอต"
        m["client_internet_mode"] = "โหมดอินเทอร์เน็ต"
        m["client_internet_mode_desc"] = "เข้าร่วมเซสชันผ่านอินเทอร์เน็ต"
        m["connect_searching_internet"] = "กำลังค้นหาเซสชันอินเทอร์เน็ต..."
        m["connect_password_required"] = "ต้องใช้รหัสผ่าน"
        m["connect_enter_password"] = "กรอกรหัสผ่านเซสชัน"
        m["connect_wrong_password"] = "รหัสผ่านไม่ถูกต้อง"
        m["connect_session_locked"] = "เซสชันนี้มีรหัสผ่านป้องกัน"
        // connect_room_id takes one %s after the label, so a room identifier of any form is shown
        // unchanged.
        m["connect_room_id"] = "Room: %s"
        m["pro_upgrade"] = "อัปเกรดเป็น Pro"
        m["pro_remove_ads"] = "ลบโฆษณาทั้งหมด"
        // The backslash before the dollar sign stops Kotlin from reading $ as the start of a
        // string template, so the stored text begins with a literal dollar sign.
        m["pro_price"] = "\$19.99 จ่ายครั้งเดียว"
        m["pro_active"] = "Pro"
        m["pro_restored"] = "การซื้อ Pro ถูกกู้คืนแล้ว!"
        m["pro_thank_you"] = "ขอบคุณที่อัปเกรด!"
        m["pro_error"] = "การซื้อล้มเหลว กรุณาลองอีกครั้ง"
        // These keys label window behaviour for the desktop app: keeping the window above other
        // apps, and a touch mode with three choices (automatic, on and off).
        m["settings_always_on_top"] = "อยู่ด้านบนเสมอ"
        m["settings_always_on_top_desc"] = "ให้หน้าต่างอยู่เหนือแอปอื่น"
        m["settings_touch_mode"] = "โหมดสัมผัส"
        m["settings_touch_mode_desc"] = "ปุ่มขนาดใหญ่และการควบคุมที่เหมาะกับแท็บเล็ต"
        m["settings_touch_auto"] = "อัตโนมัติ"
        m["settings_touch_on"] = "เปิด"
        m["settings_touch_off"] = "ปิด"
        m["perf_pop_out_lyrics"] = "เปิดในหน้าต่างใหม่"
        m["perf_context_clients"] = "ไคลเอนต์ที่เชื่อมต่อ"
        m["perf_context_no_lyrics"] = "ไม่มีเนื้อเพลงสำหรับเพลงนี้"
        m["perf_song_detail"] = "รายละเอียดเพลง"
        m["perf_session_info"] = "ข้อมูลเซสชัน"
        // lyrics_detached_title takes one %s after the dash, used as the title of a separate
        // lyrics window.
        m["lyrics_detached_title"] = "เนื้อเพลง — %s"
        m["lyrics_auto_advance"] = "เปลี่ยนอัตโนมัติตามเพลงที่เล่น"
        m["lyrics_font_increase"] = "เพิ่มขนาดตัวอักษร"
        m["lyrics_font_decrease"] = "ลดขนาดตัวอักษร"
        m["settings_user_manual"] = "คู่มือผู้ใช้"
        m["settings_user_manual_desc"] = "เปิดคู่มือ PDF ฉบับเต็ม"
        m["help_open_manual"] = "เปิดคู่มือผู้ใช้"
        m["songs_has_audio"] = "มีเสียงแล้ว"
        m["songs_no_audio"] = "ไม่มีเสียง"
        m["songs_has_lyrics"] = "มีเนื้อเพลง"
        m["songs_no_lyrics"] = "ไม่มีเนื้อเพลง"
        m["songs_actions"] = "การดำเนินการ"
        m["songs_select_detail"] = "เลือกเพลงเพื่อดูรายละเอียด"
        m["setlists_select_detail"] = "เลือกรายการเพลงเพื่อดูรายละเอียด"
        m["setlists_total_duration"] = "ระยะเวลารวม"
        // home_pro_tools and the pro_ feature keys list what the upgrade dialog offers.
        // pro_restored, pro_thank_you and pro_error report the outcomes of a purchase.
        m["home_pro_tools"] = "เครื่องมือ Pro"
        m["home_sample_trimmer"] = "ตัดแต่งเสียงตัวอย่าง"
        m["home_sample_trimmer_desc"] = "ตัด, เสียงสูงต่ำ, ความเร็ว, BPM และการตรวจจับคีย์"
        m["pro_dialog_title"] = "ปลดล็อค IxviRa Pro"
        m["pro_feature_ad_free"] = "ประสบการณ์ไม่มีโฆษณา"
        m["pro_feature_trimmer"] = "เครื่องมือตัดแต่งเสียงตัวอย่าง"
        m["pro_feature_pitch_speed"] = "ควบคุมเสียงสูงต่ำและความเร็ว"
        m["pro_feature_bpm_key"] = "ตรวจจับ BPM และคีย์อัตโนมัติ"
        m["pro_feature_export"] = "ส่งออกเสียงตัวอย่างที่ตัดแล้ว"
        m["pro_feature_future"] = "รวมเครื่องมือ Pro ในอนาคต"
        // trimmer_ keys label the audio trimming screen: picking a file, trim start and end, pitch
        // and speed, preview, export and the analysis results.
        m["trimmer_title"] = "ตัดแต่งเสียงตัวอย่าง"
        m["trimmer_pick_audio"] = "เลือกไฟล์เสียง"
        m["trimmer_no_file"] = "ยังไม่ได้เลือกไฟล์"
        m["trimmer_trim_start"] = "เริ่ม"
        m["trimmer_trim_end"] = "สิ้นสุด"
        m["trimmer_pitch"] = "เสียงสูงต่ำ"
        m["trimmer_pitch_semitones"] = "ครึ่งเสียง"
        m["trimmer_speed"] = "ความเร็ว"
        // This is a lone percent sign. Show it as literal text, because in Formatter syntax a bare
        // % begins a specifier.
        m["trimmer_speed_percent"] = "%"
        m["trimmer_preview"] = "ตัวอย่าง"
        m["trimmer_stop_preview"] = "หยุด"
        m["trimmer_export"] = "ส่งออก"
        m["trimmer_export_name"] = "ชื่อไฟล์"
        m["trimmer_export_name_hint"] = "Sample - ตัวอย่างของฉัน"
        m["trimmer_pick_output"] = "โฟลเดอร์ออก"
        m["trimmer_exporting"] = "กำลังส่งออก…"
        m["trimmer_export_success"] = "ส่งออกสำเร็จ!"
        m["trimmer_export_error"] = "ส่งออกล้มเหลว กรุณาลองอีกครั้ง"
        m["trimmer_pro_required"] = "ต้องการ Pro"
        m["trimmer_duration"] = "ระยะเวลา"
        m["trimmer_trimmed_duration"] = "หลังตัด"
        m["trimmer_reset"] = "รีเซ็ต"
        m["trimmer_bpm"] = "BPM"
        m["trimmer_key"] = "คีย์"
        m["trimmer_analyzing"] = "กำลังวิเคราะห์…"
        // trimmer_bpm_detected expects an integer, so 128 gives 128 BPM. trimmer_key_detected is
        // just %s, so the detected key text is shown exactly as passed.
        m["trimmer_bpm_detected"] = "%d BPM"
        m["trimmer_key_detected"] = "%s"
        m["guide_title_trimmer"] = "คู่มือตัดแต่งเสียงตัวอย่าง"
        m["guide_trimmer_pick_title"] = "เลือกเสียง"
        m["guide_trimmer_pick_desc"] = "แตะปุ่มเพื่อเลือกไฟล์เสียงจากอุปกรณ์ รองรับ: MP3, WAV, M4A, OGG, FLAC"
        m["guide_trimmer_waveform_title"] = "ตัดด้วยคลื่นเสียง"
        m["guide_trimmer_waveform_desc"] = "ลากแฮนด์สีส้มบนคลื่นเสียงเพื่อกำหนดจุดเริ่มและสิ้นสุด พื้นที่ที่ใช้งานจะแสดงเป็นสีเขียว"
        m["guide_trimmer_effects_title"] = "เสียงสูงต่ำและความเร็ว"
        // The pitch range of -12 to +12 semitones and the speed range of 50% to 200% are written
        // as literal text. This value does not follow any limits set elsewhere.
        m["guide_trimmer_effects_desc"] = "ปรับเสียงสูงต่ำ (-12 ถึง +12 ครึ่งเสียง) และความเร็ว (50% ถึง 200%) การเปลี่ยนแปลงมีผลทันทีระหว่างตัวอย่าง"
        m["guide_trimmer_export_title"] = "ส่งออก"
        m["guide_trimmer_export_desc"] = "เลือกชื่อไฟล์และโฟลเดอร์ออก แล้วแตะส่งออก เสียงตัวอย่างจะบันทึกเป็น MP3 คุณภาพสูง"
        m["guide_trimmer_analysis_title"] = "ตรวจจับ BPM และคีย์"
        m["guide_trimmer_analysis_desc"] = "หลังโหลดไฟล์ IxviRa จะตรวจจับ BPM และคีย์เพลงโดยอัตโนมัติ ผลจะแสดงในการ์ดข้อมูลเสียง"
        // The message tells the user to install FFmpeg and add it to the system PATH before audio
        // export will work.
        m["trimmer_ffmpeg_not_found"] = "ไม่พบ FFmpeg กรุณาติดตั้ง FFmpeg และเพิ่มลงใน PATH ของระบบเพื่อเปิดใช้การส่งออกเสียง"
        // These speed and volume labels belong to the per-song and whole-set controls.
        // perf_saved_to_song and perf_whole_set mark which of the two scopes a value is stored
        // under.
        m["perf_song_speed"] = "ความเร็วเพลง"
        m["perf_global_speed"] = "ความเร็วรวม"
        m["perf_song_volume"] = "ระดับเสียงเพลง"
        m["perf_saved_to_song"] = "(ต่อเพลง)"
        m["perf_whole_set"] = "(ทั้งเซ็ต)"
        m["perf_plays_at"] = "เล่นที่:"
        // The text states that song speed is multiplied by the global speed. For example, a song
        // at 90% with a global speed of 110% plays at 0.9 × 1.1 = 99%.
        m["perf_speed_stacked"] = "ความเร็วเพลงคูณกับความเร็วรวม"
        // The last expression in run becomes its result, so this line hands the filled
        // LinkedHashMap to map. Every assignment must sit above this line to be included.
        m
    }
}
