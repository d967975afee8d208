package dev.dravozo.util

/**
 * 文字规格：文字、起始色、结束色（十六进制字符串）以及是否渐变。
 */
data class TextSpec(
    var text: String = "",
    var start: String = "",
    var end: String = "",
    var gradient: Boolean = false,
)
