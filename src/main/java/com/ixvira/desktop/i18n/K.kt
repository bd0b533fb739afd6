/*
 * Declares the string keys for localized text as compile-time String constants in the singleton
 * object K, grouped under section comments by screen or feature. Each value is the constant's own
 * name in lower case, so SONGS_TITLE holds "songs_title" and PERF_8TH holds "perf_8th". There is
 * no logic, shared state or call order here. Callers write K.NAME, and because these are const
 * vals the compiler copies the string literal into every use site, so editing a value here takes
 * effect only once those use sites are recompiled.
 */
package com.ixvira.desktop.i18n

/** i18n key constants. */
object K {
    // ---- common -----------------------------------------------------
    const val BACK = "back"; const val CANCEL = "cancel"; const val SAVE = "save"
    /**
     * Several keys share one line, separated by semicolons, yet each is its own member of K, so
     * one can be renamed or removed without touching its neighbours on the line.
     */
    const val DELETE = "delete"; const val EDIT = "edit"; const val ADD = "add"
    /**
     * CONNECT and DISCONNECT are standalone words distinct from the longer CONNECT_* keys below; a
     * shared prefix links nothing, since each constant is a separate whole string.
     */
    const val CLOSE = "close"; const val CONNECT = "connect"; const val DISCONNECT = "disconnect"
    const val SEARCH = "search"; const val NONE = "none"; const val SET = "set"
    const val APPLY = "apply"; const val REPLACE = "replace"; const val SKIP = "skip"
    const val NEXT = "next"; const val DONE = "done"; const val YES = "yes"
    /**
     * PREVIEW and STOP are separate from the screen-specific SONGS_STOP_PREVIEW,
     * SETTINGS_STOP_PREVIEW and TRIMMER_STOP_PREVIEW, so changing one of these values leaves the
     * other three as they are.
     */
    const val NO = "no"; const val STOP = "stop"; const val PREVIEW = "preview"
    const val EXPORT = "export"; const val IMPORT = "import"; const val RESET = "reset"
    const val GO = "go"
    const val OK = "ok"; const val PASSWORD = "password"
    /**
     * ACTION_CLOSE differs from CLOSE, and BTN_GOT_IT differs from POPUP_GOT_IT and GUIDE_GOT_IT;
     * these are distinct strings, so folding them into one constant would change the value each
     * caller passes.
     */
    const val ACTION_CLOSE = "action_close"; const val BTN_GOT_IT = "btn_got_it"

    // ---- home -------------------------------------------------------
    const val HOME_START_SESSION = "home_start_session"
    /**
     * Each *_SUBTITLE key pairs with the key above it only by naming; nothing in K ties the two
     * strings together, so adding a title without its subtitle still compiles.
     */
    const val HOME_START_HOST = "home_start_host"
    const val HOME_HOST_SUBTITLE = "home_host_subtitle"
    const val HOME_JOIN_CLIENT = "home_join_client"
    const val HOME_CLIENT_SUBTITLE = "home_client_subtitle"
    const val HOME_MANAGE = "home_manage"
    const val HOME_PERFORMANCE = "home_performance"
    const val HOME_SONGS = "home_songs"
    const val HOME_SETLISTS = "home_setlists"
    const val HOME_SETTINGS = "home_settings"
    const val HOME_RETURN_PERFORMANCE = "home_return_performance"
    /**
     * HOME_SESSION_ACTIVE_AS, HOME_HOST and HOME_CLIENT are separate from COMP_HOST and
     * COMP_CLIENT in the components section: the same words appear under two prefixes with
     * different values.
     */
    const val HOME_SESSION_ACTIVE_AS = "home_session_active_as"
    const val HOME_DEVICE = "home_device"
    const val HOME_HOST = "home_host"
    const val HOME_CLIENT = "home_client"

    // ---- connect client --------------------------------------------
    const val CONNECT_FIND_HOST = "connect_find_host"
    /**
     * CONNECT_CONNECTING and CONNECT_RECONNECTING are not the same keys as COMP_CONNECTED and
     * COMP_RECONNECTING further down, because their prefixes differ and so do their strings.
     */
    const val CONNECT_CONNECTING = "connect_connecting"
    const val CONNECT_RECONNECTING = "connect_reconnecting"
    const val CONNECT_SEARCHING = "connect_searching"
    const val CONNECT_NO_HOSTS = "connect_no_hosts"
    const val CONNECT_ENSURE_HOST = "connect_ensure_host"
    const val CONNECT_MANUAL = "connect_manual"
    const val CONNECT_MANUAL_TITLE = "connect_manual_title"
    /**
     * CONNECT_HOST_IP and CONNECT_IP are two different keys ("connect_host_ip" and "connect_ip"),
     * so picking the wrong one yields another string rather than a compile error.
     */
    const val CONNECT_HOST_IP = "connect_host_ip"
    const val CONNECT_PORT = "connect_port"
    const val CONNECT_BTN = "connect_btn"
    const val CONNECT_IP = "connect_ip"
    const val CONNECT_FAILED_TITLE = "connect_failed_title"
    const val CONNECT_PASSWORD_TITLE = "connect_password_title"
    /**
     * These two carry a desktop_ prefix yet sit under the connect-client heading; the heading is
     * only a comment and has no effect on the value, which always follows the constant's name.
     */
    const val DESKTOP_BACK = "desktop_back"
    const val DESKTOP_MANUAL_CONNECT = "desktop_manual_connect"

    // ---- performance ------------------------------------------------
    const val PERF_TITLE = "perf_title"
    /**
     * PERF_ keys continue in later blocks under a second performance heading and under the
     * timestamps and speed headings. A new name must be unique across all of them, because Kotlin
     * rejects two members of one object with the same name; two different names holding the same
     * value, however, would compile.
     */
    const val PERF_MODIFIED = "perf_modified"
    const val PERF_VIEW_ONLY = "perf_view_only"
    const val PERF_EDIT_ENABLED = "perf_edit_enabled"
    const val PERF_DRUMMER = "perf_drummer"
    const val PERF_REQUEST_EDIT = "perf_request_edit"
    const val PERF_SELECT_SLOT = "perf_select_slot"
    const val PERF_ASSIGN_SETLISTS = "perf_assign_setlists"
    const val PERF_WAITING_HOST = "perf_waiting_host"
    /**
     * PERF_EDIT_PERMISSION_REQUEST and PERF_EDIT_PERMISSION_MSG are separate from
     * TOAST_EDIT_REQUEST and TOAST_EDIT_REQUESTED in the toasts section, giving four distinct
     * strings around editing requests.
     */
    const val PERF_EDIT_PERMISSION_REQUEST = "perf_edit_permission_request"
    const val PERF_EDIT_PERMISSION_MSG = "perf_edit_permission_msg"
    const val PERF_ALLOW = "perf_allow"
    const val PERF_DENY = "perf_deny"
    const val PERF_DISCONNECT_TITLE = "perf_disconnect_title"
    const val PERF_DISCONNECT_HOST_MSG = "perf_disconnect_host_msg"
    const val PERF_DISCONNECT_CLIENT_MSG = "perf_disconnect_client_msg"
    const val PERF_SWITCH_SET = "perf_switch_set"
    const val PERF_SWITCH_SET_MSG = "perf_switch_set_msg"
    const val PERF_YES_SWITCH = "perf_yes_switch"
    /**
     * The PERF_VOLUME_* group is separate from PERF_SONG_VOLUME in the speed-and-volume block, so
     * the two groups can hold different text.
     */
    const val PERF_VOLUME = "perf_volume"
    const val PERF_VOLUME_TITLE = "perf_volume_title"
    const val PERF_VOLUME_RESET = "perf_volume_reset"
    const val PERF_VOLUME_APPLY = "perf_volume_apply"
    const val PERF_VOLUME_DONE = "perf_volume_done"
    const val PERF_NO_BPM = "perf_no_bpm"
    const val PERF_LYRICS = "perf_lyrics"
    const val PERF_SWAP = "perf_swap"
    const val PERF_REPLACE_SONG = "perf_replace_song"
    const val PERF_CURRENT = "perf_current"
    const val PERF_SWAP_NOTE = "perf_swap_note"
    const val PERF_SEARCH_SONG = "perf_search_song"
    const val PERF_FILTER_VOCALIST = "perf_filter_vocalist"
    const val PERF_ALL_VOCALISTS = "perf_all_vocalists"
    const val PERF_REPLACE_WITH = "perf_replace_with"
    const val PERF_SELECT_SONG = "perf_select_song"
    const val PERF_SWAP_LABEL = "perf_swap_label"
    const val PERF_WILL_SWAP = "perf_will_swap"
    /**
     * PERF_METRONOME, SONGS_METRONOME and SETTINGS_METRONOME are three separate keys, one per
     * section.
     */
    const val PERF_METRONOME = "perf_metronome"
    const val PERF_BPM = "perf_bpm"
    const val PERF_TIME_SIG = "perf_time_sig"
    const val PERF_BEAT_ACCENTS = "perf_beat_accents"
    const val PERF_BEAT_ACCENTS_HINT = "perf_beat_accents_hint"
    const val PERF_SUBDIVISION = "perf_subdivision"
    const val PERF_BEAT = "perf_beat"
    /**
     * A Kotlin identifier cannot begin with a digit, so the digit comes after the prefix
     * (PERF_8TH, PERF_16TH); the value keeps the same order, giving "perf_8th" and "perf_16th".
     */
    const val PERF_8TH = "perf_8th"
    const val PERF_TRIP = "perf_trip"
    const val PERF_16TH = "perf_16th"
    /**
     * Pairs with COMP_PLAYING, COMP_PAUSED and COMP_STOP below; note that the component key is
     * COMP_STOP ("comp_stop") and not a _STOPPED form, so the two triples do not line up name for
     * name.
     */
    const val PERF_PLAYING = "perf_playing"
    const val PERF_PAUSED = "perf_paused"
    const val PERF_STOPPED = "perf_stopped"

    // ---- songs ------------------------------------------------------
    const val SONGS_TITLE = "songs_title"
    const val SONGS_NO_SONGS = "songs_no_songs"
    const val SONGS_ADD_FIRST = "songs_add_first"
    const val SONGS_NO_MATCH = "songs_no_match"
    const val SONGS_CLEAR_FILTER = "songs_clear_filter"
    const val SONGS_SEARCH = "songs_search"
    const val SONGS_ADD_SONG = "songs_add_song"
    const val SONGS_EDIT_SONG = "songs_edit_song"
    const val SONGS_SONG_TITLE = "songs_song_title"
    const val SONGS_ARTIST = "songs_artist"
    const val SONGS_DURATION = "songs_duration"
    const val SONGS_KEY_TRANSPOSE = "songs_key_transpose"
    const val SONGS_KEY = "songs_key"
    const val SONGS_TRANSPOSED = "songs_transposed"
    /**
     * SONGS_ACTIVE_TRANSPOSE and its _ON and _OFF forms are three independent strings; nothing
     * here builds one from another.
     */
    const val SONGS_ACTIVE_TRANSPOSE = "songs_active_transpose"
    const val SONGS_ACTIVE_TRANSPOSE_ON = "songs_active_transpose_on"
    const val SONGS_ACTIVE_TRANSPOSE_OFF = "songs_active_transpose_off"
    const val SONGS_DURATION_FROM_AUDIO = "songs_duration_from_audio"
    const val SONGS_METRONOME = "songs_metronome"
    const val SONGS_EDIT_LYRICS = "songs_edit_lyrics"
    const val SONGS_ADD_LYRICS = "songs_add_lyrics"
    const val SONGS_ASSIGN_VOCALIST = "songs_assign_vocalist"
    const val SONGS_MANAGE_VOCALISTS = "songs_manage_vocalists"
    const val SONGS_ADD_PATCHES = "songs_add_patches"
    const val SONGS_MANAGE_PATCHES = "songs_manage_patches"
    /**
     * Audio and click each get a change, assign and remove key (six in all), and
     * TOAST_CLICK_ASSIGNED and TOAST_CLICK_REMOVED in the toasts section are separate from these.
     */
    const val SONGS_CHANGE_AUDIO = "songs_change_audio"
    const val SONGS_ASSIGN_AUDIO = "songs_assign_audio"
    const val SONGS_REMOVE_AUDIO = "songs_remove_audio"
    const val SONGS_CHANGE_CLICK = "songs_change_click"
    const val SONGS_ASSIGN_CLICK = "songs_assign_click"
    const val SONGS_REMOVE_CLICK = "songs_remove_click"
    const val SONGS_LYRICS = "songs_lyrics"
    const val SONGS_LYRICS_HINT = "songs_lyrics_hint"
    const val SONGS_LYRICS_PASTE = "songs_lyrics_paste"
    const val SONGS_CLEAR_LYRICS = "songs_clear_lyrics"
    const val SONGS_VOCALISTS = "songs_vocalists"
    const val SONGS_NO_VOCALISTS = "songs_no_vocalists"
    const val SONGS_NAME = "songs_name"
    const val SONGS_QUICK_ADD = "songs_quick_add"
    const val SONGS_PATCHES = "songs_patches"
    const val SONGS_PATCHES_LOCAL = "songs_patches_local"
    const val SONGS_PATCH_HINT = "songs_patch_hint"
    const val SONGS_ALL = "songs_all"
    const val SONGS_STOP_PREVIEW = "songs_stop_preview"
    /**
     * SONGS_SAMPLE_OFFSET stands apart from the SONGS_OFFSET_* group that follows, so its value
     * does not share the "songs_offset_" prefix ("songs_sample_offset").
     */
    const val SONGS_SAMPLE_OFFSET = "songs_sample_offset"
    const val SONGS_OFFSET_TITLE = "songs_offset_title"
    const val SONGS_OFFSET_DESC = "songs_offset_desc"
    const val SONGS_OFFSET_PREVIEW = "songs_offset_preview"
    const val SONGS_OFFSET_STOP = "songs_offset_stop"
    const val SONGS_OFFSET_CURRENT = "songs_offset_current"

    // ---- MIDI -------------------------------------------------------
    const val MIDI_CONNECTION = "midi_connection"
    const val MIDI_DEVICE = "midi_device"
    const val MIDI_NO_DEVICES = "midi_no_devices"
    const val MIDI_REFRESH = "midi_refresh"
    const val MIDI_CONNECTED = "midi_connected"
    const val MIDI_DISCONNECTED = "midi_disconnected"
    /**
     * MIDI_LEARN and MIDI_RELEARN are separate keys, and the MIDI_LEARN_* keys each carry the full
     * prefix in their values.
     */
    const val MIDI_LEARN = "midi_learn"
    const val MIDI_LEARN_SLOT = "midi_learn_slot"
    const val MIDI_LEARN_LISTENING = "midi_learn_listening"
    const val MIDI_LEARN_MESSAGES = "midi_learn_messages"
    const val MIDI_LEARN_STOP = "midi_learn_stop"
    const val MIDI_LEARN_CLEAR = "midi_learn_clear"
    const val MIDI_LEARN_SAVE = "midi_learn_save"
    const val MIDI_LEARN_DISCARD = "midi_learn_discard"
    const val MIDI_PATCH_NAME = "midi_patch_name"
    const val MIDI_PATCHES = "midi_patches"
    const val MIDI_RELEARN = "midi_relearn"
    const val MIDI_NOT_CONNECTED = "midi_not_connected"

    // ---- setlists ---------------------------------------------------
    const val SETLISTS_TITLE = "setlists_title"
    const val SETLISTS_NO_SETLISTS = "setlists_no_setlists"
    const val SETLISTS_CREATE = "setlists_create"
    const val SETLISTS_EDIT = "setlists_edit"
    const val SETLISTS_NAME = "setlists_name"
    const val SETLISTS_SONGS = "setlists_songs"
    /**
     * SETLISTS_SELECTED and SETLISTS_SHOWN sit side by side but hold different strings.
     */
    const val SETLISTS_SELECTED = "setlists_selected"
    const val SETLISTS_SHOWN = "setlists_shown"
    const val SETLISTS_UNKNOWN = "setlists_unknown"
    const val SETLISTS_PICK_SONGS = "setlists_pick_songs"
    const val SETLISTS_REORDER = "setlists_reorder"
    /**
     * Reordering is described by three keys: move up, move down and drag handle.
     */
    const val SETLISTS_MOVE_UP = "setlists_move_up"
    const val SETLISTS_MOVE_DOWN = "setlists_move_down"
    const val SETLISTS_DRAG_HANDLE = "setlists_drag_handle"

    // ---- settings ---------------------------------------------------
    const val SETTINGS_TITLE = "settings_title"
    const val SETTINGS_DISPLAY = "settings_display"
    const val SETTINGS_THEME = "settings_theme"
    /**
     * SETTINGS_DARK_MODE and SETTINGS_LIGHT_MODE are two keys, not one key with a flag.
     */
    const val SETTINGS_DARK_MODE = "settings_dark_mode"
    const val SETTINGS_LIGHT_MODE = "settings_light_mode"
    const val SETTINGS_FONT_SIZE = "settings_font_size"
    const val SETTINGS_FONT_SCALE = "settings_font_scale"
    /**
     * The four size steps are SMALL, NORMAL, LARGE and XL; the last is spelled XL in both name and
     * value ("settings_xl").
     */
    const val SETTINGS_SMALL = "settings_small"
    const val SETTINGS_NORMAL = "settings_normal"
    const val SETTINGS_LARGE = "settings_large"
    const val SETTINGS_XL = "settings_xl"
    const val SETTINGS_LANGUAGE = "settings_language"
    const val SETTINGS_LANGUAGE_SUBTITLE = "settings_language_subtitle"
    const val SETTINGS_LYRICS = "settings_lyrics"
    const val SETTINGS_LYRICS_FONT = "settings_lyrics_font"
    const val SETTINGS_LYRICS_FONT_DESC = "settings_lyrics_font_desc"
    const val SETTINGS_METRONOME = "settings_metronome"
    const val SETTINGS_METRONOME_OUTPUT = "settings_metronome_output"
    const val SETTINGS_OUTPUT_CHANNEL = "settings_output_channel"
    const val SETTINGS_OUTPUT_CHANNEL_DESC = "settings_output_channel_desc"
    /**
     * The three left/both/right sets (CHANNEL here, METRO below, and SAMPLE further down) are
     * declared in different orders: left, both, right for CHANNEL but left, right, both for METRO
     * and SAMPLE. Each is referred to by name, so the order of declaration has no effect.
     */
    const val SETTINGS_CHANNEL_LEFT = "settings_channel_left"
    const val SETTINGS_CHANNEL_BOTH = "settings_channel_both"
    const val SETTINGS_CHANNEL_RIGHT = "settings_channel_right"
    const val SETTINGS_METRO_LEFT = "settings_metro_left"
    const val SETTINGS_METRO_RIGHT = "settings_metro_right"
    const val SETTINGS_METRO_BOTH = "settings_metro_both"
    const val SETTINGS_CLICK_VOLUME = "settings_click_volume"
    const val SETTINGS_CLICK_VOLUME_DESC = "settings_click_volume_desc"
    const val SETTINGS_STOP_PREVIEW = "settings_stop_preview"
    const val SETTINGS_PREVIEW_120 = "settings_preview_120"
    const val SETTINGS_TEST = "settings_test"
    const val SETTINGS_STOP = "settings_stop"
    const val SETTINGS_BULK_AUDIO = "settings_bulk_audio"
    const val SETTINGS_BULK_AUDIO_DESC = "settings_bulk_audio_desc"
    /**
     * The _FMT keys are ordinary constants like the rest; K attaches no formatting behaviour to
     * them.
     */
    const val SETTINGS_BULK_CLICKS_FMT = "settings_bulk_clicks_fmt"
    const val SETTINGS_BULK_SAMPLES_FMT = "settings_bulk_samples_fmt"
    const val SETTINGS_CLICK_TRACKS = "settings_click_tracks"
    const val SETTINGS_SAMPLES = "settings_samples"
    const val SETTINGS_BULK_LYRICS = "settings_bulk_lyrics"
    const val SETTINGS_BULK_LYRICS_DESC = "settings_bulk_lyrics_desc"
    const val SETTINGS_BULK_LYRICS_FMT = "settings_bulk_lyrics_fmt"
    const val SETTINGS_IMPORT_LYRICS_FOLDER = "settings_import_lyrics_folder"
    const val SETTINGS_PERF_SLOTS = "settings_perf_slots"
    const val SETTINGS_PERF_SLOTS_DESC = "settings_perf_slots_desc"
    const val SETTINGS_SLOT = "settings_slot"
    const val SETTINGS_NOT_ASSIGNED = "settings_not_assigned"
    /**
     * Global, local and total latency each have their own key, and TOAST_GLOBAL_LATENCY and
     * TOAST_LOCAL_LATENCY in the toasts section are separate again.
     */
    const val SETTINGS_LATENCY = "settings_latency"
    const val SETTINGS_GLOBAL_OFFSET = "settings_global_offset"
    const val SETTINGS_GLOBAL_DESC = "settings_global_desc"
    const val SETTINGS_GLOBAL_HOST_ONLY = "settings_global_host_only"
    const val SETTINGS_LOCAL_OFFSET = "settings_local_offset"
    const val SETTINGS_LOCAL_DESC = "settings_local_desc"
    const val SETTINGS_TOTAL = "settings_total"
    const val SETTINGS_IMPORT_EXPORT = "settings_import_export"
    const val SETTINGS_IMPORT_EXPORT_DESC = "settings_import_export_desc"
    const val SETTINGS_CSV_FORMAT = "settings_csv_format"
    const val SETTINGS_DEVICE = "settings_device"
    const val SETTINGS_TUTORIALS = "settings_tutorials"
    const val SETTINGS_REPLAY_TUTORIALS = "settings_replay_tutorials"
    const val SETTINGS_DANGER_ZONE = "settings_danger_zone"
    /**
     * SETTINGS_CLEAR_DB, SETTINGS_CLEAR_ALL and SETTINGS_WIPE_DB are three distinct keys despite
     * their similar names.
     */
    const val SETTINGS_CLEAR_DB = "settings_clear_db"
    const val SETTINGS_CLEAR_DB_DESC = "settings_clear_db_desc"
    const val SETTINGS_CLEAR_ALL = "settings_clear_all"
    /**
     * The SETTINGS_WIPE_* keys from TITLE to CONFIRM are independent constants, so adding or
     * removing one does not affect the others.
     */
    const val SETTINGS_WIPE_TITLE = "settings_wipe_title"
    const val SETTINGS_WIPE_REMOVES = "settings_wipe_removes"
    const val SETTINGS_WIPE_SONGS = "settings_wipe_songs"
    const val SETTINGS_WIPE_VOCALISTS = "settings_wipe_vocalists"
    const val SETTINGS_WIPE_AUDIO = "settings_wipe_audio"
    const val SETTINGS_WIPE_CLICKS = "settings_wipe_clicks"
    const val SETTINGS_WIPE_PATCHES = "settings_wipe_patches"
    const val SETTINGS_WIPE_SETLIST_REFS = "settings_wipe_setlist_refs"
    const val SETTINGS_WIPE_UNDONE = "settings_wipe_undone"
    const val SETTINGS_WIPE_TIP = "settings_wipe_tip"
    const val SETTINGS_WIPE_CONFIRM = "settings_wipe_confirm"
    /**
     * SETTINGS_FINAL_CONFIRM and SETTINGS_FINAL_MSG are separate from SETTINGS_WIPE_CONFIRM,
     * giving a distinct string for each.
     */
    const val SETTINGS_FINAL_CONFIRM = "settings_final_confirm"
    const val SETTINGS_FINAL_MSG = "settings_final_msg"
    const val SETTINGS_WIPE_DB = "settings_wipe_db"
    const val SETTINGS_SIGNATURE = "settings_signature"
    const val SETTINGS_MS = "settings_ms"
    const val SETTINGS_HELP = "settings_help"
    const val SETTINGS_AUDIO = "settings_audio"
    const val SETTINGS_SAMPLE_CHANNEL = "settings_sample_channel"
    const val SETTINGS_SAMPLE_CHANNEL_DESC = "settings_sample_channel_desc"
    const val SETTINGS_SAMPLE_LEFT = "settings_sample_left"
    const val SETTINGS_SAMPLE_RIGHT = "settings_sample_right"
    const val SETTINGS_SAMPLE_BOTH = "settings_sample_both"
    /**
     * SETTINGS_COUNT_IN_BEATS and SETTINGS_COUNT_IN_OFF drop the SAMPLE_ part used by the two keys
     * just above them, and their values follow suit.
     */
    const val SETTINGS_SAMPLE_COUNT_IN = "settings_sample_count_in"
    const val SETTINGS_SAMPLE_COUNT_IN_DESC = "settings_sample_count_in_desc"
    const val SETTINGS_COUNT_IN_BEATS = "settings_count_in_beats"
    const val SETTINGS_COUNT_IN_OFF = "settings_count_in_off"

    // ---- popups -----------------------------------------------------
    const val POPUP_DRUMMER_TITLE = "popup_drummer_title"
    /**
     * Each popup title has a matching _MSG key under the same POPUP_DRUMMER, POPUP_CLIENT and
     * POPUP_HOST stems.
     */
    const val POPUP_DRUMMER_MSG = "popup_drummer_msg"
    const val POPUP_CLIENT_TITLE = "popup_client_title"
    const val POPUP_CLIENT_MSG = "popup_client_msg"
    const val POPUP_HOST_TITLE = "popup_host_title"
    const val POPUP_HOST_MSG = "popup_host_msg"
    const val POPUP_DONT_SHOW = "popup_dont_show"
    const val POPUP_GOT_IT = "popup_got_it"

    /**
     * HELP_TITLE has no heading of its own. Together with SETTINGS_HELP and HELP_OPEN_MANUAL, the
     * help-related keys are spread across three places in K.
     */
    const val HELP_TITLE = "help_title"

    // ---- components -------------------------------------------------
    const val COMP_HOST = "comp_host"; const val COMP_CLIENT = "comp_client"
    /**
     * COMP_CONNECTED, COMP_RECONNECTING and COMP_DISCONNECTING form one set; the _YOU variants of
     * drummer and autoplay below are separate keys from their plain forms.
     */
    const val COMP_CONNECTED = "comp_connected"; const val COMP_RECONNECTING = "comp_reconnecting"
    const val COMP_DISCONNECTING = "comp_disconnecting"
    const val COMP_DRUMMER_YOU = "comp_drummer_you"; const val COMP_DRUMMER = "comp_drummer"
    const val COMP_PAUSE = "comp_pause"; const val COMP_RESUME = "comp_resume"
    const val COMP_AUTOPLAY_YOU = "comp_autoplay_you"; const val COMP_AUTOPLAY = "comp_autoplay"
    const val COMP_OFFLINE = "comp_offline"
    const val COMP_PLAYING = "comp_playing"; const val COMP_PAUSED = "comp_paused"
    const val COMP_STOP = "comp_stop"

    // ---- interactive guides -----------------------------------------
    const val GUIDE_GOT_IT = "guide_got_it"
    /**
     * The trimmer guide title, GUIDE_TITLE_TRIMMER, is declared in its own later block rather than
     * with these.
     */
    const val GUIDE_TITLE_HOME = "guide_title_home"
    const val GUIDE_TITLE_PERF = "guide_title_perf"
    const val GUIDE_TITLE_SONGS = "guide_title_songs"
    const val GUIDE_TITLE_SETLISTS = "guide_title_setlists"
    const val GUIDE_TITLE_SETTINGS = "guide_title_settings"
    /**
     * Each guide step pairs a _TITLE and a _DESC key on one line; the pairing is only in the
     * naming, and the compiler does not check that both exist.
     */
    const val GUIDE_HOME_HOST_TITLE = "guide_home_host_title"; const val GUIDE_HOME_HOST_DESC = "guide_home_host_desc"
    const val GUIDE_HOME_CLIENT_TITLE = "guide_home_client_title"; const val GUIDE_HOME_CLIENT_DESC = "guide_home_client_desc"
    const val GUIDE_HOME_PERF_TITLE = "guide_home_perf_title"; const val GUIDE_HOME_PERF_DESC = "guide_home_perf_desc"
    const val GUIDE_HOME_SONGS_TITLE = "guide_home_songs_title"; const val GUIDE_HOME_SONGS_DESC = "guide_home_songs_desc"
    const val GUIDE_HOME_SETLISTS_TITLE = "guide_home_setlists_title"; const val GUIDE_HOME_SETLISTS_DESC = "guide_home_setlists_desc"
    const val GUIDE_HOME_SETTINGS_TITLE = "guide_home_settings_title"; const val GUIDE_HOME_SETTINGS_DESC = "guide_home_settings_desc"
    const val GUIDE_PERF_SLOTS_TITLE = "guide_perf_slots_title"; const val GUIDE_PERF_SLOTS_DESC = "guide_perf_slots_desc"
    const val GUIDE_PERF_SONGLIST_TITLE = "guide_perf_songlist_title"; const val GUIDE_PERF_SONGLIST_DESC = "guide_perf_songlist_desc"
    const val GUIDE_PERF_CARDS_TITLE = "guide_perf_cards_title"; const val GUIDE_PERF_CARDS_DESC = "guide_perf_cards_desc"
    const val GUIDE_PERF_SWAP_TITLE = "guide_perf_swap_title"; const val GUIDE_PERF_SWAP_DESC = "guide_perf_swap_desc"
    const val GUIDE_PERF_LYRICS_TITLE = "guide_perf_lyrics_title"; const val GUIDE_PERF_LYRICS_DESC = "guide_perf_lyrics_desc"
    const val GUIDE_PERF_METRO_TITLE = "guide_perf_metro_title"; const val GUIDE_PERF_METRO_DESC = "guide_perf_metro_desc"
    const val GUIDE_PERF_PLAYBACK_TITLE = "guide_perf_playback_title"; const val GUIDE_PERF_PLAYBACK_DESC = "guide_perf_playback_desc"
    const val GUIDE_SONGS_ADD_TITLE = "guide_songs_add_title"; const val GUIDE_SONGS_ADD_DESC = "guide_songs_add_desc"
    const val GUIDE_SONGS_DETAILS_TITLE = "guide_songs_details_title"; const val GUIDE_SONGS_DETAILS_DESC = "guide_songs_details_desc"
    const val GUIDE_SONGS_FILTER_TITLE = "guide_songs_filter_title"; const val GUIDE_SONGS_FILTER_DESC = "guide_songs_filter_desc"
    const val GUIDE_SONGS_VOCALISTS_TITLE = "guide_songs_vocalists_title"; const val GUIDE_SONGS_VOCALISTS_DESC = "guide_songs_vocalists_desc"
    const val GUIDE_SONGS_AUDIO_TITLE = "guide_songs_audio_title"; const val GUIDE_SONGS_AUDIO_DESC = "guide_songs_audio_desc"
    const val GUIDE_SONGS_LYRICS_TITLE = "guide_songs_lyrics_title"; const val GUIDE_SONGS_LYRICS_DESC = "guide_songs_lyrics_desc"
    const val GUIDE_SETLISTS_CREATE_TITLE = "guide_setlists_create_title"; const val GUIDE_SETLISTS_CREATE_DESC = "guide_setlists_create_desc"
    const val GUIDE_SETLISTS_EDIT_TITLE = "guide_setlists_edit_title"; const val GUIDE_SETLISTS_EDIT_DESC = "guide_setlists_edit_desc"
    const val GUIDE_SETLISTS_FILTER_TITLE = "guide_setlists_filter_title"; const val GUIDE_SETLISTS_FILTER_DESC = "guide_setlists_filter_desc"
    const val GUIDE_SETLISTS_SLOTS_TITLE = "guide_setlists_slots_title"; const val GUIDE_SETLISTS_SLOTS_DESC = "guide_setlists_slots_desc"
    const val GUIDE_SETTINGS_THEME_TITLE = "guide_settings_theme_title"; const val GUIDE_SETTINGS_THEME_DESC = "guide_settings_theme_desc"
    const val GUIDE_SETTINGS_LANG_TITLE = "guide_settings_lang_title"; const val GUIDE_SETTINGS_LANG_DESC = "guide_settings_lang_desc"
    const val GUIDE_SETTINGS_LYRICS_TITLE = "guide_settings_lyrics_title"; const val GUIDE_SETTINGS_LYRICS_DESC = "guide_settings_lyrics_desc"
    const val GUIDE_SETTINGS_METRO_TITLE = "guide_settings_metro_title"; const val GUIDE_SETTINGS_METRO_DESC = "guide_settings_metro_desc"
    const val GUIDE_SETTINGS_BULK_TITLE = "guide_settings_bulk_title"; const val GUIDE_SETTINGS_BULK_DESC = "guide_settings_bulk_desc"
    const val GUIDE_SETTINGS_SLOTS_TITLE = "guide_settings_slots_title"; const val GUIDE_SETTINGS_SLOTS_DESC = "guide_settings_slots_desc"
    const val GUIDE_SETTINGS_LATENCY_TITLE = "guide_settings_latency_title"; const val GUIDE_SETTINGS_LATENCY_DESC = "guide_settings_latency_desc"
    const val GUIDE_SETTINGS_DATA_TITLE = "guide_settings_data_title"; const val GUIDE_SETTINGS_DATA_DESC = "guide_settings_data_desc"
    /**
     * These two keys use the SETTINGS_ prefix although they sit under the guides heading; their
     * values follow their names, not the heading.
     */
    const val SETTINGS_SCREEN_GUIDES = "settings_screen_guides"
    const val SETTINGS_VIEW_GUIDE = "settings_view_guide"

    // ---- language picker --------------------------------------------
    const val LANG_CHOOSE = "lang_choose"
    /**
     * LANG_CHOOSE and LANG_SELECT_PROMPT are separate from SETTINGS_LANGUAGE and
     * SETTINGS_LANGUAGE_SUBTITLE.
     */
    const val LANG_SELECT_PROMPT = "lang_select_prompt"

    // ---- permissions ------------------------------------------------
    const val PERM_TITLE = "perm_title"
    /**
     * This group is separate from the PERM_CHECKLIST_* and PERM_* keys declared later under the
     * permission checklist heading.
     */
    const val PERM_SUBTITLE = "perm_subtitle"
    const val PERM_AUDIO_TITLE = "perm_audio_title"
    const val PERM_AUDIO_DESC = "perm_audio_desc"
    const val PERM_NOTIF_TITLE = "perm_notif_title"
    const val PERM_NOTIF_DESC = "perm_notif_desc"
    const val PERM_CONTINUE = "perm_continue"

    // ---- toasts -----------------------------------------------------
    const val TOAST_BACK_EXIT = "toast_back_exit"
    /**
     * TOAST_ keys are plain constants like every other key; the prefix is part of the value
     * ("toast_client_connected").
     */
    const val TOAST_CLIENT_CONNECTED = "toast_client_connected"
    const val TOAST_CLIENT_DISCONNECTED = "toast_client_disconnected"
    /**
     * TOAST_EDIT_REQUEST and TOAST_EDIT_REQUESTED differ only by their suffix
     * ("toast_edit_request" and "toast_edit_requested"), so a slip between them still compiles.
     */
    const val TOAST_EDIT_REQUEST = "toast_edit_request"
    const val TOAST_EDIT_GRANTED = "toast_edit_granted"
    const val TOAST_EDIT_DENIED = "toast_edit_denied"
    const val TOAST_EDIT_REVOKED = "toast_edit_revoked"
    const val TOAST_EDIT_REQUESTED = "toast_edit_requested"
    const val TOAST_EDIT_NEEDED = "toast_edit_needed"
    const val TOAST_EDIT_PERMISSION_GRANTED_CLIENT = "toast_edit_permission_granted_client"
    const val TOAST_SYNCED = "toast_synced"
    const val TOAST_DRUMMER_APPROVED = "toast_drummer_approved"
    const val TOAST_DRUMMER_DENIED = "toast_drummer_denied"
    const val TOAST_DRUMMER_CLEARED = "toast_drummer_cleared"
    const val TOAST_DRUMMER_ASSIGNED = "toast_drummer_assigned"
    const val TOAST_DRUMMER_ENABLED = "toast_drummer_enabled"
    const val TOAST_AUTOPLAY_APPROVED = "toast_autoplay_approved"
    const val TOAST_AUTOPLAY_DENIED = "toast_autoplay_denied"
    const val TOAST_AUTOPLAY_CLEARED = "toast_autoplay_cleared"
    /**
     * TOAST_TUTORIALS_RESET and TOAST_GUIDE_RESET are two distinct keys.
     */
    const val TOAST_TUTORIALS_RESET = "toast_tutorials_reset"
    const val TOAST_GUIDE_RESET = "toast_guide_reset"
    const val TOAST_ALL_CLEARED = "toast_all_cleared"
    const val TOAST_CLICK_ASSIGNED = "toast_click_assigned"
    const val TOAST_CLICK_REMOVED = "toast_click_removed"
    const val TOAST_VOCALISTS_CLEARED = "toast_vocalists_cleared"
    const val TOAST_GLOBAL_LATENCY = "toast_global_latency"
    const val TOAST_LOCAL_LATENCY = "toast_local_latency"
    const val TOAST_EXPORTED_CSV = "toast_exported_csv"
    const val TOAST_LYRICS_IMPORTED = "toast_lyrics_imported"
    const val TOAST_CLICKS_MATCHED = "toast_clicks_matched"
    const val TOAST_SAMPLES_MATCHED = "toast_samples_matched"
    const val TOAST_SWAPPED = "toast_swapped"
    const val TOAST_REPLACED = "toast_replaced"

    /**
     * CONNECT_VPN_TIP and CONNECT_VPN_HINT use the connect_ prefix but sit after the toasts, away
     * from the other CONNECT_ keys.
     */
    const val CONNECT_VPN_TIP = "connect_vpn_tip"
    const val CONNECT_VPN_HINT = "connect_vpn_hint"

    // ----- host setup ----------------------------------------------
    const val HOST_CONNECTION_TYPE = "host_connection_type"
    /**
     * The host-setup keys use a HOST_ prefix, distinct from HOME_HOST and COMP_HOST.
     */
    const val HOST_SAME_WIFI = "host_same_wifi"
    const val HOST_SAME_WIFI_DESC = "host_same_wifi_desc"
    const val HOST_PHONE_HOTSPOT = "host_phone_hotspot"
    const val HOST_PHONE_HOTSPOT_DESC = "host_phone_hotspot_desc"
    const val HOST_HOTSPOT_WARNING = "host_hotspot_warning"
    const val HOST_NOT_PROVIDER = "host_not_provider"
    const val HOST_CONFIRM_TITLE = "host_confirm_title"
    const val HOST_CONFIRM_MSG = "host_confirm_msg"
    const val HOST_START = "host_start"
    /**
     * The firewall title, message and allow keys form a group of three.
     */
    const val HOST_FIREWALL_TITLE = "host_firewall_title"
    const val HOST_FIREWALL_MSG = "host_firewall_msg"
    const val HOST_FIREWALL_ALLOW = "host_firewall_allow"
    /**
     * HOST_INTERNET_MODE and CLIENT_INTERNET_MODE are separate keys, each with its own _DESC.
     */
    const val HOST_INTERNET_MODE = "host_internet_mode"
    const val HOST_INTERNET_MODE_DESC = "host_internet_mode_desc"
    const val HOST_INTERNET_SETUP_TITLE = "host_internet_setup_title"
    const val HOST_NAME_LABEL = "host_name_label"
    const val HOST_NAME_HINT = "host_name_hint"
    const val HOST_PASSWORD_LABEL = "host_password_label"
    const val HOST_PASSWORD_HINT = "host_password_hint"

    // ----- client mode choice --------------------------------------
    const val CLIENT_MODE_TITLE = "client_mode_title"
    const val CLIENT_LOCAL_NETWORK = "client_local_network"
    const val CLIENT_LOCAL_NETWORK_DESC = "client_local_network_desc"
    const val CLIENT_INTERNET_MODE = "client_internet_mode"
    const val CLIENT_INTERNET_MODE_DESC = "client_internet_mode_desc"

    // ----- internet client -----------------------------------------
    const val CONNECT_SEARCHING_INTERNET = "connect_searching_internet"
    /**
     * The internet-client keys share the CONNECT_ prefix with the local connect keys, so a new
     * name must avoid clashing with both groups.
     */
    const val CONNECT_PASSWORD_REQUIRED = "connect_password_required"
    const val CONNECT_ENTER_PASSWORD = "connect_enter_password"
    const val CONNECT_WRONG_PASSWORD = "connect_wrong_password"
    const val CONNECT_SESSION_LOCKED = "connect_session_locked"
    const val CONNECT_ROOM_ID = "connect_room_id"

    // ----- Pro upgrade ---------------------------------------------
    const val PRO_UPGRADE = "pro_upgrade"
    /**
     * The PRO_ keys here are separate from the PRO_DIALOG_TITLE and PRO_FEATURE_* keys declared
     * later.
     */
    const val PRO_REMOVE_ADS = "pro_remove_ads"
    const val PRO_PRICE = "pro_price"
    const val PRO_ACTIVE = "pro_active"
    const val PRO_RESTORED = "pro_restored"
    const val PRO_THANK_YOU = "pro_thank_you"
    const val PRO_ERROR = "pro_error"

    // ----- window & touch ------------------------------------------
    const val SETTINGS_ALWAYS_ON_TOP = "settings_always_on_top"
    /**
     * The window and touch keys use the SETTINGS_ prefix although they are declared apart from the
     * main settings block.
     */
    const val SETTINGS_ALWAYS_ON_TOP_DESC = "settings_always_on_top_desc"
    const val SETTINGS_TOUCH_MODE = "settings_touch_mode"
    const val SETTINGS_TOUCH_MODE_DESC = "settings_touch_mode_desc"
    /**
     * The touch setting has three keys, AUTO, ON and OFF, each a separate string.
     */
    const val SETTINGS_TOUCH_AUTO = "settings_touch_auto"
    const val SETTINGS_TOUCH_ON = "settings_touch_on"
    const val SETTINGS_TOUCH_OFF = "settings_touch_off"

    // ----- performance ---------------------------------------------
    const val PERF_POP_OUT_LYRICS = "perf_pop_out_lyrics"
    /**
     * This is a second block under a performance heading. Names added here must not repeat any
     * PERF_ name above, or the object fails to compile.
     */
    const val PERF_CONTEXT_CLIENTS = "perf_context_clients"
    const val PERF_CONTEXT_NO_LYRICS = "perf_context_no_lyrics"
    const val PERF_SONG_DETAIL = "perf_song_detail"
    const val PERF_SESSION_INFO = "perf_session_info"

    // ----- detached lyrics window ----------------------------------
    const val LYRICS_DETACHED_TITLE = "lyrics_detached_title"
    /**
     * The detached-lyrics window keys use a LYRICS_ prefix, distinct from PERF_LYRICS,
     * SONGS_LYRICS and SETTINGS_LYRICS.
     */
    const val LYRICS_AUTO_ADVANCE = "lyrics_auto_advance"
    const val LYRICS_FONT_INCREASE = "lyrics_font_increase"
    const val LYRICS_FONT_DECREASE = "lyrics_font_decrease"

    // ----- user manual ----------------------------------------------
    const val SETTINGS_USER_MANUAL = "settings_user_manual"
    /**
     * SETTINGS_USER_MANUAL and its _DESC are separate from HELP_OPEN_MANUAL on the next line.
     */
    const val SETTINGS_USER_MANUAL_DESC = "settings_user_manual_desc"
    const val HELP_OPEN_MANUAL = "help_open_manual"

    // ----- songs content badges -------------------------------------
    const val SONGS_HAS_AUDIO = "songs_has_audio"
    /**
     * Badges come in has and no pairs for audio and lyrics, giving four independent strings.
     */
    const val SONGS_NO_AUDIO = "songs_no_audio"
    const val SONGS_HAS_LYRICS = "songs_has_lyrics"
    const val SONGS_NO_LYRICS = "songs_no_lyrics"
    const val SONGS_ACTIONS = "songs_actions"

    // ----- select detail states -------------------------------------
    const val SONGS_SELECT_DETAIL = "songs_select_detail"
    /**
     * SONGS_SELECT_DETAIL and SETLISTS_SELECT_DETAIL share a suffix but carry different prefixes
     * and values.
     */
    const val SETLISTS_SELECT_DETAIL = "setlists_select_detail"

    /**
     * SETLISTS_TOTAL_DURATION stands alone, apart from the main setlists block.
     */
    const val SETLISTS_TOTAL_DURATION = "setlists_total_duration"

    // ----- disconnect recovery --------------------------------------
    const val HOST_DISCONNECTED_TITLE = "host_disconnected_title"
    /**
     * The disconnect-recovery keys share the HOST_ prefix with the host-setup group, so a new name
     * must be unique across both.
     */
    const val HOST_DISCONNECTED_MSG = "host_disconnected_msg"
    const val HOST_STAY = "host_stay"
    const val HOST_GO_HOME = "host_go_home"

    // ----- pro tools -------------------------------------------------
    const val HOME_PRO_TOOLS = "home_pro_tools"
    /**
     * These keys use the HOME_ prefix, not PRO_ or TRIMMER_.
     */
    const val HOME_SAMPLE_TRIMMER = "home_sample_trimmer"
    const val HOME_SAMPLE_TRIMMER_DESC = "home_sample_trimmer_desc"

    // ----- pro dialog ------------------------------------------------
    const val PRO_DIALOG_TITLE = "pro_dialog_title"
    /**
     * Each PRO_FEATURE_ key is a separate line item, so removing one does not touch the others.
     */
    const val PRO_FEATURE_AD_FREE = "pro_feature_ad_free"
    const val PRO_FEATURE_TRIMMER = "pro_feature_trimmer"
    const val PRO_FEATURE_PITCH_SPEED = "pro_feature_pitch_speed"
    const val PRO_FEATURE_BPM_KEY = "pro_feature_bpm_key"
    const val PRO_FEATURE_EXPORT = "pro_feature_export"
    const val PRO_FEATURE_FUTURE = "pro_feature_future"

    // ----- sample trimmer -------------------------------------------
    const val TRIMMER_TITLE = "trimmer_title"
    /**
     * TRIMMER_STOP_PREVIEW is separate from SONGS_STOP_PREVIEW and SETTINGS_STOP_PREVIEW.
     */
    const val TRIMMER_PICK_AUDIO = "trimmer_pick_audio"
    const val TRIMMER_NO_FILE = "trimmer_no_file"
    const val TRIMMER_TRIM_START = "trimmer_trim_start"
    const val TRIMMER_TRIM_END = "trimmer_trim_end"
    /**
     * TRIMMER_PITCH and TRIMMER_PITCH_SEMITONES are distinct strings, as are TRIMMER_SPEED and
     * TRIMMER_SPEED_PERCENT.
     */
    const val TRIMMER_PITCH = "trimmer_pitch"
    const val TRIMMER_PITCH_SEMITONES = "trimmer_pitch_semitones"
    const val TRIMMER_SPEED = "trimmer_speed"
    const val TRIMMER_SPEED_PERCENT = "trimmer_speed_percent"
    const val TRIMMER_PREVIEW = "trimmer_preview"
    const val TRIMMER_STOP_PREVIEW = "trimmer_stop_preview"
    const val TRIMMER_EXPORT = "trimmer_export"
    const val TRIMMER_EXPORT_NAME = "trimmer_export_name"
    const val TRIMMER_EXPORT_NAME_HINT = "trimmer_export_name_hint"
    const val TRIMMER_PICK_OUTPUT = "trimmer_pick_output"
    const val TRIMMER_EXPORTING = "trimmer_exporting"
    const val TRIMMER_EXPORT_SUCCESS = "trimmer_export_success"
    const val TRIMMER_EXPORT_ERROR = "trimmer_export_error"
    const val TRIMMER_PRO_REQUIRED = "trimmer_pro_required"
    const val TRIMMER_DURATION = "trimmer_duration"
    const val TRIMMER_TRIMMED_DURATION = "trimmer_trimmed_duration"
    const val TRIMMER_RESET = "trimmer_reset"
    /**
     * TRIMMER_BPM and TRIMMER_KEY are separate from their _DETECTED forms, and from PERF_BPM and
     * SONGS_KEY.
     */
    const val TRIMMER_BPM = "trimmer_bpm"
    const val TRIMMER_KEY = "trimmer_key"
    const val TRIMMER_ANALYZING = "trimmer_analyzing"
    const val TRIMMER_BPM_DETECTED = "trimmer_bpm_detected"
    const val TRIMMER_KEY_DETECTED = "trimmer_key_detected"

    // ----- trimmer guide ---------------------------------------------
    const val GUIDE_TITLE_TRIMMER = "guide_title_trimmer"
    /**
     * The trimmer guide uses _TITLE and _DESC pairs, the same pattern as the guide keys above.
     */
    const val GUIDE_TRIMMER_PICK_TITLE = "guide_trimmer_pick_title"
    const val GUIDE_TRIMMER_PICK_DESC = "guide_trimmer_pick_desc"
    const val GUIDE_TRIMMER_WAVEFORM_TITLE = "guide_trimmer_waveform_title"
    const val GUIDE_TRIMMER_WAVEFORM_DESC = "guide_trimmer_waveform_desc"
    const val GUIDE_TRIMMER_EFFECTS_TITLE = "guide_trimmer_effects_title"
    const val GUIDE_TRIMMER_EFFECTS_DESC = "guide_trimmer_effects_desc"
    const val GUIDE_TRIMMER_EXPORT_TITLE = "guide_trimmer_export_title"
    const val GUIDE_TRIMMER_EXPORT_DESC = "guide_trimmer_export_desc"
    const val GUIDE_TRIMMER_ANALYSIS_TITLE = "guide_trimmer_analysis_title"
    const val GUIDE_TRIMMER_ANALYSIS_DESC = "guide_trimmer_analysis_desc"
    /**
     * This key sits under the trimmer guide heading but uses the TRIMMER_ prefix, and its value
     * follows that name.
     */
    const val TRIMMER_FFMPEG_NOT_FOUND = "trimmer_ffmpeg_not_found"

    // ----- permission checklist ---------------------------------------
    const val PERM_CHECKLIST_TITLE = "perm_checklist_title"
    /**
     * The checklist keys share the PERM_ prefix with the earlier permissions group, so names must
     * be unique across both groups.
     */
    const val PERM_PLAY_SONGS = "perm_play_songs"
    const val PERM_FIRE_CUES = "perm_fire_cues"
    const val PERM_EDIT_LIBRARY = "perm_edit_library"
    const val PERM_EDIT_CUES = "perm_edit_cues"
    const val PERM_LIVE_REORDER = "perm_live_reorder"
    const val PERM_CHANGE_SLOTS = "perm_change_slots"
    const val PERM_DRAWER_CONTROLS = "perm_drawer_controls"

    // perf: timestamps
    const val PERF_TIMESTAMPS = "perf_timestamps"
    /**
     * The keys in this block use the plural PERF_TIMESTAMPS_ stem, while those just below use the
     * singular PERF_TIMESTAMP_. Their values differ in the same way ("perf_timestamps_none" and
     * "perf_timestamp_name"), which makes the two easy to mix up.
     */
    const val PERF_TIMESTAMPS_MANAGE = "perf_timestamps_manage"
    const val PERF_TIMESTAMPS_NONE = "perf_timestamps_none"
    const val PERF_TIMESTAMPS_CLEAR_ALL = "perf_timestamps_clear_all"

    const val PERF_TIMESTAMP_NAME = "perf_timestamp_name"
    const val PERF_TIMESTAMP_POSITION = "perf_timestamp_position"
    const val PERF_TIMESTAMP_PREVIEW = "perf_timestamp_preview"
    const val PERF_TIMESTAMP_CAPTURE = "perf_timestamp_capture"
    const val PERF_TIMESTAMP_SAVE = "perf_timestamp_save"
    const val PERF_TIMESTAMP_EDIT = "perf_timestamp_edit"
    const val PERF_TIMESTAMP_NO_AUDIO = "perf_timestamp_no_audio"

    // settings: library backup
    const val SETTINGS_BACKUP = "settings_backup"
    /**
     * SETTINGS_BACKUP_IMPORT, its _TITLE, _WARNING and _CONFIRM are four independent strings.
     */
    const val SETTINGS_BACKUP_DESC = "settings_backup_desc"
    const val SETTINGS_BACKUP_EXPORT = "settings_backup_export"
    const val SETTINGS_BACKUP_IMPORT = "settings_backup_import"
    const val SETTINGS_BACKUP_IMPORT_TITLE = "settings_backup_import_title"
    const val SETTINGS_BACKUP_IMPORT_WARNING = "settings_backup_import_warning"
    const val SETTINGS_BACKUP_IMPORT_CONFIRM = "settings_backup_import_confirm"

    // speed and volume
    const val PERF_SONG_SPEED = "perf_song_speed"
    /**
     * PERF_SONG_SPEED and PERF_GLOBAL_SPEED are separate keys, as are PERF_SONG_VOLUME and the
     * earlier PERF_VOLUME_* group.
     */
    const val PERF_GLOBAL_SPEED = "perf_global_speed"
    const val PERF_SONG_VOLUME = "perf_song_volume"
    const val PERF_SAVED_TO_SONG = "perf_saved_to_song"
    const val PERF_WHOLE_SET = "perf_whole_set"
    const val PERF_PLAYS_AT = "perf_plays_at"
    const val PERF_SPEED_STACKED = "perf_speed_stacked"

    /**
     * PERF_RESET_ALL_SPEEDS stands alone after the speed block.
     */
    const val PERF_RESET_ALL_SPEEDS = "perf_reset_all_speeds"

    // plain-text import
    const val IMPORT_TEXT_TITLE = "import_text_title"
    /**
     * The plain-text import keys all use the IMPORT_TEXT_ prefix, separate from the common IMPORT
     * key.
     */
    const val IMPORT_TEXT_HINT = "import_text_hint"
    const val IMPORT_TEXT_READ = "import_text_read"
    const val IMPORT_TEXT_NOTHING = "import_text_nothing"
    const val IMPORT_TEXT_REVIEW = "import_text_review"
    const val IMPORT_TEXT_NEED_CHOICE = "import_text_need_choice"
    const val IMPORT_TEXT_CONFIRM = "import_text_confirm"
    const val IMPORT_TEXT_CREATED = "import_text_created"
    /**
     * TYPO, REMEMBERED, PICKED, DUPLICATE, DID_YOU_MEAN and NOT_FOUND are independent keys, so
     * none is derived from another.
     */
    const val IMPORT_TEXT_TYPO = "import_text_typo"
    const val IMPORT_TEXT_REMEMBERED = "import_text_remembered"
    const val IMPORT_TEXT_PICKED = "import_text_picked"
    const val IMPORT_TEXT_DUPLICATE = "import_text_duplicate"
    const val IMPORT_TEXT_DID_YOU_MEAN = "import_text_did_you_mean"
    const val IMPORT_TEXT_NOT_FOUND = "import_text_not_found"
    const val IMPORT_TEXT_PICK = "import_text_pick"
    const val IMPORT_TEXT_ADD_NEW = "import_text_add_new"
    /**
     * IMPORT_TEXT_LEAVE_OUT and IMPORT_TEXT_LEFT_OUT are distinct strings ("import_text_leave_out"
     * and "import_text_left_out").
     */
    const val IMPORT_TEXT_LEAVE_OUT = "import_text_leave_out"
    const val IMPORT_TEXT_LEFT_OUT = "import_text_left_out"
    const val IMPORT_TEXT_NEW_SONG = "import_text_new_song"
    const val IMPORT_TEXT_SONG_TITLE = "import_text_song_title"
    const val IMPORT_TEXT_FILTER = "import_text_filter"
    const val IMPORT_TEXT_TAP_HINT = "import_text_tap_hint"

    // samples filter
    const val SONGS_FILTER_ALL_SAMPLES = "songs_filter_all_samples"
    /**
     * The three samples-filter keys share the SONGS_FILTER_ stem, separate from SONGS_CLEAR_FILTER
     * and PERF_FILTER_VOCALIST.
     */
    const val SONGS_FILTER_WITH_SAMPLE = "songs_filter_with_sample"
    const val SONGS_FILTER_NO_SAMPLE = "songs_filter_no_sample"
}
