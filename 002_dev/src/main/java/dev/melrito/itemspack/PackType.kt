/*
 * Enumerates the two pack kinds, ITEMS and RANDOM, with no attached data.
 */
package dev.melrito.itemspack

enum class PackType {
    ITEMS,
    RANDOM,
}
