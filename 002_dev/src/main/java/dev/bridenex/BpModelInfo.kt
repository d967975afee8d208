package dev.bridenex

/**
 * Holds a name, a sha1 text and a size, and every field has a default.
 */
data class BpModelInfo(val name: String = "", val sha1: String = "", val size: Long = 0)
