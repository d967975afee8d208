/*
 * Orders strings on the client by comparing their lowercased forms, so letter case never affects
 * ordering.
 */
package dev.gardaren.client.screens

import java.util.Comparator

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Sorts string lists case-insensitively. */
@Environment(EnvType.CLIENT)
class CaseInsensitiveNameComparator<T> : Comparator<String> {
    /**
     * Example: "Bob" and "alice" become "bob" and "alice", so the result is positive and "alice"
     * sorts first.
     */
    override fun compare(a: String, b: String): Int = a.lowercase().compareTo(b.lowercase())
}
