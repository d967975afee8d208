package dev.prilerio

/**
 * Одна запись легендарки.
 *
 * biomes — список подходящих биомов. Пустой список = «любой биом» (любое значение принимается).
 * weather — название погоды или "ANY" (любая погода).
 */
data class LegendEntry(
    var pokemon: String,
    var displayName: String,
    var hourStart: Int,
    var hourEnd: Int,
    var weather: String,
    var maxY: Int = -1,
    var biomes: MutableList<String> = mutableListOf()
) {
    /** Пустой список биомов = подходит в любой. Иначе должен точно совпасть (без учёта регистра). */
    fun matchesBiome(biomeName: String): Boolean =
        if (biomes.isEmpty()) true
        else biomes.any { it.equals(biomeName, ignoreCase = true) }

    /** Поддерживает переход через полночь: hourStart=22, hourEnd=6 — это вечер и ночь. */
    fun matchesHour(hour: Int): Boolean =
        if (hourStart <= hourEnd) hour in hourStart..hourEnd
        else hour >= hourStart || hour <= hourEnd

    /** Указанное значение должно совпасть с текущей погодой (без учёта регистра), "ANY" — любая. */
    fun matchesWeather(current: String): Boolean =
        weather.equals("ANY", ignoreCase = true) || weather.equals(current, ignoreCase = true)

    /** maxY < 0 означает без ограничения. Иначе — моб допустим только если Y <= maxY (глубже/ниже). */
    fun matchesY(y: Int): Boolean = maxY < 0 || y <= maxY
}
