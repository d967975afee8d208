package dev.dralavex.config

import java.util.Locale

/** Thai title for a quest, built from its type, target and amount.
 *  Element and tier targets use their Thai display names (Elements.THAI, Tiers.DISPLAY).
 *  Other quest types keep their displayName; unnamed ones fall back to the id. */
public fun questTitle(q: Quest): String {
    val tk = q.target.lowercase().trim()
    val mon = when {
        tk.isBlank() -> "โปเกม่อนใดก็ได้"
        Elements.isElement(tk) -> "โปเกม่อนธาตุ" + (Elements.THAI[tk] ?: tk)
        Tiers.ALL.contains(tk) -> "โปเกม่อน" + (Tiers.DISPLAY[tk] ?: tk)
        else -> questTitlePretty(q.target)
    }
    val ball = if (q.target.isBlank()) "บอลใดก็ได้" else questTitlePretty(q.target)
    return when (q.type) {
        "CATCH" -> "จับ $mon ${q.amount} ตัว"
        "DEFEAT" -> "เอาชนะ $mon ${q.amount} ตัว"
        "CRAFT_BALL" -> "คราฟ $ball ${q.amount} ลูก"
        else -> q.displayName.ifBlank { q.id }
    }
}

private fun questTitlePretty(id: String): String =
    id.substringAfter(':').split("_").joinToString(" ") {
        it.replaceFirstChar { c -> c.uppercase() }
    }
