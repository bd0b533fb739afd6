/*
 * Holds the Spanish-language help content as a fixed, ordered list of sections. A single object
 * exposes one read-only property built from literal strings. Each section pairs a heading with the
 * paragraphs shown under it. No logic runs beyond building the list. Any change to the help text
 * is an edit to the literals themselves.
 */
package com.ixvira.desktop.i18n.es

import com.ixvira.desktop.i18n.HelpSectionData

/**
 * As a Kotlin object, this is a single instance. Its property is built the first time the object
 * is accessed, and every caller then reads that same list. No state is set from outside, so there
 * is nothing to initialize or call first.
 */
object EsHelp {
    /**
     * Each HelpSectionData gets two positional arguments: a heading string and a list of paragraph
     * strings. Section order and paragraph order follow their order in listOf, from the
     * getting-started section to the tips section. There are 13 sections. Some paragraphs contain
     * "\n" followed by four spaces, which puts a sample file name or CSV column on its own
     * indented line. Quoted song titles use escaped double quotes. The numbers and patterns in the
     * text, such as the ±500 ms range, -12 to +12 semitones, the prefixes "Clicks - ", "Sample - "
     * and "Lyrics - ", and the A–E column order, are plain text. Nothing here checks them against
     * how the app actually behaves.
     */
    val sections: List<HelpSectionData> = listOf(
        HelpSectionData(
            "Primeros pasos",
            listOf(
                "IxviRa permite que toda tu banda sincronice la reproducción, pistas de click y listas de temas en múltiples teléfonos por WiFi. No se necesita internet — también funciona con punto de acceso.",
                "Un teléfono actúa como ANFITRIÓN (líder de la banda), los demás se unen como CLIENTES. El anfitrión controla qué canción se reproduce y todos los dispositivos se sincronizan simultáneamente.",
                "El BATERISTA recibe la pista de click en el oído izquierdo y la pista de acompañamiento en el oído derecho (a través de un divisor estéreo al PA). Los demás escuchan el audio de acompañamiento normalmente."
            )
        ),
        HelpSectionData(
            "Administrar canciones",
            listOf(
                "Ve a Canciones desde la pantalla principal para agregar tu biblioteca de canciones. Cada canción necesita al menos un título y BPM.",
                "Campos opcionales: Tonalidad (tonalidad raíz como C, D, Eb), Transposición (-12 a +12 semitonos), Duración (mm:ss), Compás, Acentos de pulso y Subdivisión.",
                "AJUSTES DE METRÓNOMO por canción: Configura el compás (de 2/4 a 12/8), nivel de acento por pulso (apagado/suave/normal/fuerte) y subdivisión (Pulso/8va/Tresillo/16va). Un botón de vista previa te permite escuchar el metrónomo mientras agregas o editas una canción.",
                "Usa el menú de 3 puntos en cada canción para: editar detalles, asignar vocalistas, agregar patches de teclado, asignar archivos de audio/click o eliminar.",
                "Con más de 460 canciones, usa la barra de filtro por letra en la parte superior o toca el icono de búsqueda para encontrar canciones rápidamente.",
                "VOCALISTAS: Asigna uno o más vocalistas a cada canción. Esto ayuda al crear listas de temas — puedes filtrar por vocalista.",
                "PATCHES DE TECLADO: Agrega números de patch (ej. C45, A12) para tecladistas. Se guardan localmente en cada dispositivo y NO se sincronizan con otros."
            )
        ),
        HelpSectionData(
            "Audio y pistas de click",
            listOf(
                "Cada canción puede tener DOS archivos de audio asignados:",
                "1. MUESTRA / PISTA DE ACOMPAÑAMIENTO (MP3) — El audio de acompañamiento que suena a través del PA. Asígnalo desde el menú de la canción > 'Asignar audio'.",
                "2. PISTA DE CLICK (M4A) — El click del metrónomo que solo el baterista escucha en el oído izquierdo. Asígnalo desde el menú de la canción > 'Asignar pista de click'.",
                "Cuando ambos están asignados, el baterista escucha: OÍDO IZQUIERDO = click, OÍDO DERECHO = pista de acompañamiento. Usa un cable divisor estéreo — izquierdo al monitor in-ear del baterista, derecho al PA/mezclador.",
                "Si no se asigna un archivo de pista de click, IxviRa genera automáticamente un pitido de metrónomo basado en el BPM de la canción.",
                "Los archivos de audio son LOCALES de cada dispositivo. No se sincronizan a través de la red. Cada miembro de la banda asigna sus propios archivos."
            )
        ),
        HelpSectionData(
            "Asignación masiva de audio (Ajustes)",
            listOf(
                "En lugar de asignar archivos uno por uno, usa la asignación masiva en Ajustes para asociar automáticamente una carpeta completa de archivos con tu biblioteca de canciones.",
                "PISTAS DE CLICK: Nombra tus archivos como:\n    Clicks - TituloCanción.m4a\nEjemplo: \"Clicks - Shalala.m4a\" coincide con la canción \"Shalala\".",
                "MUESTRAS: Nombra tus archivos como:\n    Sample - TituloCanción.mp3\nEjemplo: \"Sample - Shalala.mp3\" coincide con la canción \"Shalala\".",
                "La coincidencia no distingue mayúsculas de minúsculas. La parte entre el prefijo y la extensión debe coincidir exactamente con el título de la canción en tu base de datos (ignorando mayúsculas/minúsculas).",
                "Toca el botón 'Pistas de click' o 'Muestras' en Ajustes > Asignación masiva, luego elige la carpeta que contiene tus archivos. IxviRa escaneará y asociará automáticamente.",
                "Asignar clicks no borrará las asignaciones de muestras existentes y viceversa."
            )
        ),
        HelpSectionData(
            "Letras de canciones",
            listOf(
                "Asigna letras a cualquier canción para referencia rápida durante la actuación. Las letras se almacenan LOCALMENTE en cada dispositivo y NO se sincronizan con otros.",
                "AGREGAR LETRAS: En la pantalla de Canciones, toca el menú de 3 puntos en cualquier canción y selecciona 'Agregar/Editar letras'. Pega o escribe las letras — copiar y pegar desde el portapapeles es totalmente compatible.",
                "VER LETRAS: En el modo de actuación, las canciones con letras muestran un icono azul. Tócalo para abrir la vista de letras a pantalla completa. Toca 'Cerrar' o la X para volver a la vista de actuación.",
                "IMPORTACIÓN MASIVA: Ve a Ajustes > Importación masiva de letras, luego selecciona una carpeta. Nombra tus archivos de texto como:\n    Lyrics - TituloCanción.txt\nEjemplo: \"Lyrics - Shalala.txt\" coincide con la canción \"Shalala\".",
                "Las letras no se incluyen en la exportación/importación CSV y deben asignarse por dispositivo por separado."
            )
        ),
        HelpSectionData(
            "Importar / Exportar canciones (CSV)",
            listOf(
                "Exporta tu base de datos de canciones a un archivo CSV o importa canciones desde uno. Se encuentra en Ajustes > Importar / Exportar.",
                "FORMATO DE COLUMNAS CSV:\n    A: Nombre de la canción\n    B: Vocalista (separado por punto y coma)\n    C: Tonalidad (C, C#, D, Eb, E, F, F#, G, etc.)\n    D: Transposición (-12 a +12)\n    E: Patch de teclado (separado por punto y coma)",
                "EJEMPLO DE FILA:\n    Shalala,Mike;John,Eb,2,C45;A12",
                "Múltiples vocalistas o patches se separan con punto y coma (;) dentro de la misma celda.",
                "COMPORTAMIENTO DE IMPORTACIÓN: Si un título de canción ya existe en la base de datos, se ACTUALIZA con los nuevos datos. Los títulos nuevos se AGREGAN con un BPM predeterminado de 120.",
                "El CSV debe tener una fila de encabezado. La primera fila se omite automáticamente si contiene 'Song' o 'Name'.",
                "Puedes editar el CSV en Google Sheets, Excel o cualquier aplicación de hojas de cálculo. Guárdalo como .csv (separado por comas) al terminar."
            )
        ),
        HelpSectionData(
            "Listas de temas y slots",
            listOf(
                "LISTAS DE TEMAS: Ve a Listas de temas para crear listas ordenadas de canciones para un show. Nombra tu lista (ej. \"Set del viernes\") y marca las canciones en orden.",
                "Al crear o editar una lista de temas, usa el filtro desplegable de vocalista para mostrar solo canciones de un cantante específico — útil cuando tienes más de 460 canciones.",
                "SLOTS DE ACTUACIÓN (1-5): En Ajustes, asigna una lista de temas a cada uno de los 5 slots. Durante un show, toca un número de slot para cambiar de lista instantáneamente.",
                "Piensa en los slots como presets rápidos: Slot 1 = Primer set, Slot 2 = Segundo set, Slot 3 = Encore, etc.",
                "La duración total del set se calcula y muestra para cada lista de temas según las duraciones individuales de las canciones."
            )
        ),
        HelpSectionData(
            "Modo de actuación",
            listOf(
                "La pantalla de actuación es tu vista principal en vivo. Toca cualquier canción para iniciar la reproducción — se sincroniza en todos los dispositivos conectados.",
                "METRÓNOMO: Toca la insignia de BPM o compás en cualquier canción para abrir el diálogo del metrónomo. Ajusta BPM (±1/±5), compás (de 2/4 a 12/8), acentos de pulso (apagado/suave/normal/fuerte por pulso) y subdivisión (Pulso/8va/Tresillo/16va). Todos los cambios se sincronizan a todos los dispositivos inmediatamente.",
                "INTERCAMBIO DE CANCIONES: Toca el icono de intercambio para reemplazar una canción en el set actual. Usa el cuadro de búsqueda para encontrar una canción por título rápidamente, o filtra por vocalista — ambos funcionan juntos. Si el reemplazo ya está en la lista, las posiciones se intercambian automáticamente. Estos cambios son TEMPORALES — no modifican tu lista guardada.",
                "La etiqueta \"(modificado)\" aparece cuando la lista en vivo difiere del preset guardado. Cambiar de slot restablece a la versión guardada.",
                "MODO BATERISTA: Toca el icono de antena para tomar el rol de baterista. Solo un dispositivo puede ser baterista a la vez. El baterista recibe click + audio divididos entre los canales izquierdo/derecho."
            )
        ),
        HelpSectionData(
            "Red de anfitrión y cliente",
            listOf(
                "ANFITRIÓN: El líder de la banda inicia una sesión desde la pantalla principal. El teléfono del anfitrión ejecuta un servidor al que se conectan todos los demás dispositivos.",
                "CLIENTE: Los demás miembros de la banda tocan 'Unirse a sesión'. IxviRa descubre automáticamente al anfitrión en la misma red WiFi. También puedes ingresar la IP manualmente.",
                "MODO PUNTO DE ACCESO: Si no hay un router WiFi, el anfitrión puede activar el punto de acceso móvil de su teléfono. Los otros teléfonos se conectan a ese punto de acceso y luego se unen a la sesión. IxviRa usa tanto descubrimiento NSD como broadcast UDP — si un método falla, el otro lo detecta automáticamente.",
                "TODOS LOS DATOS SE SINCRONIZAN del anfitrión a los clientes: canciones, listas de temas, asignaciones de slots, comandos de reproducción, cambios de BPM e intercambios en la lista.",
                "Cosas que NO se sincronizan (locales en cada dispositivo): archivos de audio, archivos de pistas de click, patches de teclado y ajustes de compensación de latencia.",
                "Si el anfitrión se desconecta, todos los clientes pierden la conexión. El anfitrión puede reconectarse y los clientes se reunirán automáticamente."
            )
        ),
        HelpSectionData(
            "Compensación de latencia",
            listOf(
                "Se encuentra en Ajustes. Dos tipos de compensación:",
                "COMPENSACIÓN GLOBAL: Configurada por el anfitrión, aplicada a TODOS los dispositivos. Úsala para compensar el retraso constante de la red.",
                "COMPENSACIÓN LOCAL: Configurada por dispositivo, se suma a la global. Úsala si un dispositivo tiene un retraso diferente por altavoz Bluetooth o retardo de procesamiento.",
                "Ambas compensaciones afectan cuándo comienzan a reproducirse el audio y las pistas de click. Rango: -500ms a +500ms.",
                "Valores positivos = el audio comienza más tarde. Valores negativos = el audio comienza antes. Usa los botones rápidos +/- para ajustar finamente durante la prueba de sonido."
            )
        ),
        HelpSectionData(
            "Ajustes de pantalla",
            listOf(
                "TAMAÑO DE FUENTE: Ajusta la escala global de fuente en Ajustes > Pantalla. Usa Grande o XL para mejor legibilidad en el escenario en lugares oscuros.",
                "La app usa un tema oscuro optimizado para visibilidad en el escenario. Todas las pantallas están diseñadas para uso vertical con una sola mano."
            )
        ),
        HelpSectionData(
            "Ajustes del metrónomo",
            listOf(
                "Todos los ajustes del metrónomo se encuentran en Ajustes > Metrónomo.",
                "CANAL DE SALIDA: Elige qué oído escucha el click — solo izquierdo, solo derecho o ambos. Usa izquierdo si el cable in-ear del baterista tiene el click en el canal izquierdo.",
                "VOLUMEN DEL CLICK: Aumenta el metrónomo generado por encima del 100% (hasta 300%) cuando es difícil escucharlo sobre la banda. Usa el botón de vista previa (fijo a 120 BPM) para probar el nivel antes del show.",
                "Nota: El aumento de volumen solo se aplica al click de metrónomo generado por software. Si un archivo de pista de click M4A está asignado a una canción, ese archivo se reproduce a su propio nivel.",
                "METRÓNOMO POR CANCIÓN: El compás, los acentos de pulso y la subdivisión se configuran por canción en el diálogo de agregar/editar canción o a través del diálogo del metrónomo en el modo de actuación."
            )
        ),
        HelpSectionData(
            "Consejos profesionales",
            listOf(
                "Configura todas las canciones, archivos de audio y listas de temas ANTES del show. Usa la asignación masiva para ahorrar tiempo.",
                "Durante la prueba de sonido, usa la compensación de latencia para lograr una sincronización perfecta entre dispositivos.",
                "El baterista debe usar un cable divisor Y: Izquierdo → monitor in-ear (click), Derecho → PA/mezclador (pista de acompañamiento).",
                "Exporta tu base de datos de canciones regularmente como respaldo CSV. Puedes reimportarla si alguna vez necesitas restablecer la app.",
                "Los cambios en la lista de actuación son temporales por diseño — tus presets de listas de temas cuidadosamente planificados siempre están seguros."
            )
        )
    )
}
