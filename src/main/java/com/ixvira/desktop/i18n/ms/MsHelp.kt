/*
 * Holds the Malay help content as a fixed, ordered list of sections, each a HelpSectionData made
 * of a title and an ordered list of paragraph strings. Nothing here computes or changes anything:
 * the whole list is built once and then only read through sections. The sections run in the order
 * a band would meet the features: first setup, then songs, audio and click tracks, bulk audio
 * setup, lyrics, CSV import and export, set lists and slots, performance mode, host and client
 * networking, latency offsets, display and metronome settings, and finally tips. Sections appear
 * in list order, and so do the paragraphs inside each one.
 */
package com.ixvira.desktop.i18n.ms

import com.ixvira.desktop.i18n.HelpSectionData

/**
 * As a Kotlin object this has exactly one instance, and its property initializer runs on first
 * access, so all the section data is built in a single pass at that point. It has no mutable state
 * and no methods, so reading sections is the only way to use it.
 */
object MsHelp {
    val sections = listOf(
        HelpSectionData(
            title = "Bermula",
            paragraphs = listOf(
                "IxviRa membolehkan seluruh kumpulan anda menyegerakkan main balik, trek klik, dan senarai set merentasi pelbagai telefon melalui WiFi. Tidak memerlukan internet — berfungsi dengan hotspot juga.",
                "Satu telefon bertindak sebagai HOS (ketua kumpulan), yang lain menyertai sebagai KLIEN. Hos mengawal lagu mana yang dimainkan dan semua peranti disegerakkan serentak.",
                "PEMAIN DRAM mendapat trek klik di telinga kiri dan trek iringan di telinga kanan (melalui pembahagi stereo ke PA). Semua orang lain mendengar audio iringan seperti biasa."
            )
        ),
        HelpSectionData(
            title = "Mengurus Lagu",
            paragraphs = listOf(
                "Pergi ke Lagu dari skrin utama untuk menambah pustaka lagu anda. Setiap lagu memerlukan sekurang-kurangnya tajuk dan BPM.",
                "Medan pilihan: Kunci (kunci asas seperti C, D, Eb), Transpos (-12 hingga +12 seminada), Tempoh (mm:ss), Tanda Masa, Aksen Rentak, dan Subbahagian.",
                "TETAPAN METRONOM setiap lagu: Tetapkan tanda masa (2/4 hingga 12/8), tahap aksen setiap rentak (mati/lembut/biasa/kuat), dan subbahagian (Rentak/8th/Triplet/16th). Butang pratonton membolehkan anda mendengar metronom semasa menambah/menyunting lagu.",
                "Gunakan menu 3-titik pada setiap lagu untuk: menyunting butiran, menetapkan vokalis, menambah patch papan kekunci, menetapkan fail audio/klik, atau memadam.",
                "Dengan 460+ lagu, gunakan bar tapisan huruf di atas atau ketuk ikon carian untuk mencari lagu dengan cepat.",
                "VOKALIS: Tetapkan satu atau lebih vokalis kepada setiap lagu. Ini membantu semasa membina senarai set — anda boleh menapis mengikut vokalis.",
                "PATCH PAPAN KEKUNCI: Tambah nombor patch (cth. C45, A12) untuk pemain papan kekunci. Ini disimpan secara setempat pada setiap peranti dan TIDAK disegerakkan ke yang lain."
            )
        ),
        HelpSectionData(
            title = "Audio & Trek Klik",
            paragraphs = listOf(
                "Setiap lagu boleh mempunyai DUA fail audio ditetapkan:",
                "1. SAMPEL / TREK IRINGAN (MP3) — Audio iringan yang dimainkan melalui PA. Tetapkan melalui menu lagu > 'Tetapkan Audio'.",
                "2. TREK KLIK (M4A) — Klik metronom yang hanya didengar oleh pemain dram di telinga kiri. Tetapkan melalui menu lagu > 'Tetapkan Trek Klik'.",
                "Apabila kedua-duanya ditetapkan, pemain dram mendengar: Telinga KIRI = klik, Telinga KANAN = trek iringan. Gunakan kabel pembahagi stereo — kiri ke monitor in-ear pemain dram, kanan ke PA/mixer.",
                "Jika tiada fail trek klik ditetapkan, IxviRa menjana bunyi bip metronom secara automatik berdasarkan BPM lagu.",
                "Fail audio adalah SETEMPAT pada setiap peranti. Ia tidak disegerakkan merentasi rangkaian. Setiap ahli kumpulan menetapkan fail mereka sendiri."
            )
        ),
        HelpSectionData(
            title = "Tetapan Audio Pukal (Tetapan)",
            paragraphs = listOf(
                "Daripada menetapkan fail satu per satu, gunakan Tetapan Audio Pukal dalam Tetapan untuk memadankan keseluruhan folder fail ke pustaka lagu anda secara automatik.",
                "TREK KLIK: Namakan fail anda sebagai:\n    Clicks - TajukLagu.m4a\nContoh: \"Clicks - Shalala.m4a\" sepadan dengan lagu \"Shalala\".",
                "SAMPEL: Namakan fail anda sebagai:\n    Sample - TajukLagu.mp3\nContoh: \"Sample - Shalala.mp3\" sepadan dengan lagu \"Shalala\".",
                "Padanan tidak sensitif huruf besar/kecil. Bahagian antara awalan dan sambungan mesti sepadan dengan tajuk lagu dalam pangkalan data anda (mengabaikan huruf besar/kecil).",
                "Ketuk butang 'Trek Klik' atau 'Sampel' dalam Tetapan > Tetapan Audio Pukal, kemudian pilih folder yang mengandungi fail anda. IxviRa akan mengimbas dan memadankan secara automatik.",
                "Menetapkan trek klik tidak akan memadamkan pemetaan sampel sedia ada dan sebaliknya."
            )
        ),
        HelpSectionData(
            title = "Lirik Lagu",
            paragraphs = listOf(
                "Tetapkan lirik kepada mana-mana lagu untuk rujukan cepat semasa persembahan. Lirik disimpan SECARA SETEMPAT pada setiap peranti dan TIDAK disegerakkan ke yang lain.",
                "MENAMBAH LIRIK: Dalam skrin Lagu, ketuk menu 3-titik pada mana-mana lagu dan pilih 'Tambah/Sunting Lirik'. Tampal atau taip lirik — salin-tampal dari papan keratan disokong sepenuhnya.",
                "MELIHAT LIRIK: Dalam mod Persembahan, lagu yang mempunyai lirik menunjukkan ikon biru. Ketuk untuk membuka paparan lirik skrin penuh. Ketuk 'Tutup' atau X untuk kembali ke paparan persembahan.",
                "IMPORT PUKAL: Pergi ke Tetapan > Import Lirik Pukal, kemudian pilih folder. Namakan fail teks anda sebagai:\n    Lyrics - TajukLagu.txt\nContoh: \"Lyrics - Shalala.txt\" sepadan dengan lagu \"Shalala\".",
                "Lirik tidak termasuk dalam eksport/import CSV dan mesti ditetapkan secara berasingan bagi setiap peranti."
            )
        ),
        HelpSectionData(
            title = "Import / Eksport Lagu (CSV)",
            paragraphs = listOf(
                "Eksport pangkalan data lagu anda ke fail CSV atau import lagu dari fail CSV. Terdapat dalam Tetapan > Import / Eksport.",
                "FORMAT LAJUR CSV:\n    A: Nama Lagu\n    B: Vokalis (dipisahkan koma bertitik)\n    C: Kunci (C, C#, D, Eb, E, F, F#, G, dll.)\n    D: Transpos (-12 hingga +12)\n    E: Patch Papan Kekunci (dipisahkan koma bertitik)",
                "CONTOH BARIS:\n    Shalala,Mike;John,Eb,2,C45;A12",
                "Pelbagai vokalis atau patch dipisahkan oleh koma bertitik (;) dalam sel yang sama.",
                "KELAKUAN IMPORT: Jika tajuk lagu sudah wujud dalam pangkalan data, ia akan DIKEMAS KINI dengan data baharu. Tajuk baharu akan DITAMBAH dengan BPM lalai 120.",
                "CSV mesti mempunyai baris pengepala. Baris pertama dilangkau secara automatik jika mengandungi 'Song' atau 'Name'.",
                "Anda boleh menyunting CSV dalam Google Sheets, Excel, atau mana-mana aplikasi hamparan. Simpan sebagai .csv (dipisahkan koma) apabila selesai."
            )
        ),
        HelpSectionData(
            title = "Senarai Set & Slot",
            paragraphs = listOf(
                "SENARAI SET: Pergi ke Senarai Set untuk mencipta senarai lagu tersusun untuk persembahan. Namakan senarai set anda (cth. \"Set Malam Jumaat\") dan tandakan lagu mengikut urutan.",
                "Semasa mencipta/menyunting senarai set, gunakan dropdown tapisan vokalis untuk menunjukkan hanya lagu oleh penyanyi tertentu — berguna apabila anda mempunyai 460+ lagu.",
                "SLOT PERSEMBAHAN (1-5): Dalam Tetapan, tetapkan senarai set ke setiap 5 slot. Semasa persembahan, ketuk nombor slot untuk menukar senarai set serta-merta.",
                "Fikirkan slot sebagai pratetap pantas: Slot 1 = Set Pertama, Slot 2 = Set Kedua, Slot 3 = Tambahan, dll.",
                "Jumlah tempoh set dikira dan ditunjukkan untuk setiap senarai set berdasarkan tempoh lagu individu."
            )
        ),
        HelpSectionData(
            title = "Mod Persembahan",
            paragraphs = listOf(
                "Skrin Persembahan adalah paparan langsung utama anda. Ketuk mana-mana lagu untuk memulakan main balik — ia disegerakkan merentasi semua peranti yang disambungkan.",
                "METRONOM: Ketuk lencana BPM atau tanda masa pada mana-mana lagu untuk membuka dialog Metronom. Laraskan BPM (±1/±5), tanda masa (2/4 hingga 12/8), aksen rentak (mati/lembut/biasa/kuat setiap rentak), dan subbahagian (Rentak/8th/Triplet/16th). Semua perubahan disegerakkan ke semua peranti serta-merta.",
                "TUKAR LAGU: Ketuk ikon tukar untuk menggantikan lagu dalam set semasa. Gunakan kotak carian untuk mencari lagu mengikut tajuk dengan cepat, atau tapis mengikut vokalis — kedua-duanya berfungsi bersama. Jika pengganti sudah ada dalam susunan, kedudukan ditukar secara automatik. Perubahan ini SEMENTARA — ia tidak mengubah senarai set yang disimpan.",
                "Label \"(diubah suai)\" muncul apabila susunan langsung berbeza dari pratetap yang disimpan. Menukar slot akan mengembalikan ke versi yang disimpan.",
                "MOD PEMAIN DRAM: Ketuk ikon antena untuk menuntut peranan pemain dram. Hanya satu peranti boleh menjadi pemain dram pada satu masa. Pemain dram mendapat klik + audio dipisahkan merentasi saluran kiri/kanan."
            )
        ),
        HelpSectionData(
            title = "Rangkaian Hos & Klien",
            paragraphs = listOf(
                "HOS: Ketua kumpulan memulakan sesi dari skrin utama. Telefon hos menjalankan pelayan yang disambungkan oleh semua peranti lain.",
                "KLIEN: Ahli kumpulan lain mengetuk 'Sertai Sesi'. IxviRa menemui hos secara automatik pada rangkaian WiFi yang sama. Anda juga boleh memasukkan IP secara manual.",
                "MOD HOTSPOT: Jika tiada penghala WiFi, hos boleh menghidupkan hotspot mudah alih telefon mereka. Telefon lain menyambung ke hotspot tersebut, kemudian menyertai sesi. IxviRa menggunakan kedua-dua penemuan NSD dan siaran UDP — jika satu kaedah gagal, yang lain akan mengambil alih secara automatik.",
                "SEMUA DATA DISEGERAKKAN dari hos ke klien: lagu, senarai set, penetapan slot, arahan main balik, perubahan BPM, dan pertukaran susunan.",
                "Perkara yang TIDAK disegerakkan (setempat pada setiap peranti): fail audio, fail trek klik, patch papan kekunci, dan tetapan ofset latensi.",
                "Jika hos terputus sambungan, semua klien kehilangan sambungan. Hos boleh menyambung semula dan klien akan menyertai semula secara automatik."
            )
        ),
        HelpSectionData(
            title = "Pampasan Latensi",
            paragraphs = listOf(
                "Terdapat dalam Tetapan. Dua jenis ofset:",
                "OFSET GLOBAL: Ditetapkan oleh hos, digunakan pada SEMUA peranti. Gunakan ini untuk mengimbangi kelewatan rangkaian yang konsisten.",
                "OFSET SETEMPAT: Ditetapkan setiap peranti, ditambah di atas global. Gunakan ini jika satu peranti mempunyai kelewatan pembesar suara Bluetooth atau lag pemprosesan yang berbeza.",
                "Kedua-dua ofset mempengaruhi bila audio dan trek klik mula dimainkan. Julat: -500ms hingga +500ms.",
                "Nilai positif = audio bermula lewat. Nilai negatif = audio bermula awal. Gunakan butang pantas +/- untuk menala halus semasa pemeriksaan bunyi."
            )
        ),
        HelpSectionData(
            title = "Tetapan Paparan",
            paragraphs = listOf(
                "SAIZ FON: Laraskan skala fon global dalam Tetapan > Paparan. Gunakan Besar atau XL untuk keterbacaan yang lebih baik di atas pentas dalam tempat gelap.",
                "Aplikasi ini menggunakan tema gelap yang dioptimumkan untuk keterlihatan di atas pentas. Semua skrin mengutamakan potret untuk penggunaan satu tangan."
            )
        ),
        HelpSectionData(
            title = "Tetapan Metronom",
            paragraphs = listOf(
                "Semua tetapan metronom terdapat dalam Tetapan > Metronom.",
                "SALURAN OUTPUT: Pilih telinga mana yang mendengar klik — Kiri sahaja, Kanan sahaja, atau Kedua-dua. Gunakan Kiri jika kabel in-ear pemain dram anda mempunyai klik pada saluran kiri.",
                "KELANTANGAN KLIK: Tingkatkan metronom yang dijana melebihi 100% (sehingga 300%) apabila sukar didengar di atas bunyi kumpulan. Gunakan butang Pratonton (ditetapkan pada 120 BPM) untuk menguji tahap sebelum persembahan anda.",
                "Nota: Peningkatan kelantangan hanya digunakan pada klik metronom yang dijana oleh perisian. Jika fail trek klik M4A ditetapkan kepada lagu, fail tersebut dimainkan pada tahapnya sendiri.",
                "METRONOM SETIAP LAGU: Tanda masa, aksen rentak, dan subbahagian ditetapkan setiap lagu dalam dialog Tambah/Sunting lagu atau melalui dialog Metronom dalam mod Persembahan."
            )
        ),
        HelpSectionData(
            title = "Petua Pro",
            paragraphs = listOf(
                "Sediakan semua lagu, fail audio, dan senarai set SEBELUM persembahan. Gunakan Tetapan Audio Pukal untuk menjimatkan masa.",
                "Semasa pemeriksaan bunyi, gunakan Pampasan Latensi untuk mendapatkan penyegerakan sempurna merentasi peranti.",
                "Pemain dram harus menggunakan kabel pembahagi Y: Kiri → monitor in-ear (klik), Kanan → PA/mixer (trek iringan).",
                "Eksport pangkalan data lagu anda secara berkala sebagai sandaran CSV. Anda boleh mengimportnya semula jika anda perlu menetapkan semula aplikasi.",
                "Perubahan susunan persembahan adalah sementara secara reka bentuk — pratetap senarai set yang dirancang dengan teliti sentiasa selamat."
            )
        )
    )
}
