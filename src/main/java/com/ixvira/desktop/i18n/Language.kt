/*
 * Enumerates the UI languages, and EN is the default that AppStrings starts with. Each entry must
 * be mapped in both of AppStrings' exhaustive when expressions.
 */
package com.ixvira.desktop.i18n

/** Supported UI languages with their display names. */
enum class Language(val code: String, val nativeName: String, val englishName: String) {
    EN("en", "English", "English"),
    /**
     * Native names outside Latin script are written as Unicode escapes.
     */
    ZH("zh", "\u4E2D\u6587", "Chinese"),
    JA("ja", "\u65E5\u672C\u8A9E", "Japanese"),
    KO("ko", "\uD55C\uAD6D\uC5B4", "Korean"),
    ES("es", "Espa\u00F1ol", "Spanish"),
    DE("de", "Deutsch", "German"),
    TH("th", "\u0E44\u0E17\u0E22", "Thai"),
    NE("ne", "\u0928\u0947\u092A\u093E\u0932\u0940", "Nepali"),
    RU("ru", "\u0420\u0443\u0441\u0441\u043A\u0438\u0439", "Russian"),
    MS("ms", "Bahasa Melayu", "Malay"),
    KM("km", "\u1797\u17B6\u179F\u17B6\u1781\u17D2\u1798\u17C2\u179A", "Khmer")
}
