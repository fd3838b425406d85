package pl.tajchert.canary.common

import java.util.Locale

/**
 * Shared text search utilities.
 */
object TextSearchTools {

    /**
     * Normalizes Polish diacritical marks, converting them to their ASCII equivalents,
     * causing more search results when used.
     * Example translations:
     * "ą" => "a"
     * "ć" => "c"
     * "ł" => "l"
     */
    fun normalizePolishText(text: String): String {
        // Lowercasing first means only lowercase marks need mapping. The default locale governs
        // case conversion.
        return text.lowercase(Locale.getDefault())
            .replace("ć", "c")
            .replace("ó", "o")
            .replace("ł", "l")
            .replace("ę", "e")
            .replace("ą", "a")
            .replace("ź", "z")
            .replace("ż", "z")
            .replace("ń", "n")
            .replace("ś", "s")
    }
}
