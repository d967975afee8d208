/*
 * Declares a server-to-client packet that syncs currency keys, each with a symbol and a color;
 * CODEC writes a count, then three blocks of that same length, and register() adds it to the
 * server-to-client play registry.
 */
package dev.braralin.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class CurrencyListSyncPayload(
    val keys: List<String>,
    val symbols: List<String> = emptyList(),
    val colors: List<Int> = emptyList()
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<CurrencyListSyncPayload> = ID
    companion object {
        val ID = class_8710.class_9154<CurrencyListSyncPayload>(
            class_2960.method_60655("braralin", "currency_list_sync"))
        // Symbols and colors are written once per key; missing entries fall back to "" and white
        val CODEC: class_9139<class_2540, CurrencyListSyncPayload> =
            class_9139.method_56438(
                { p: CurrencyListSyncPayload, buf: class_2540 ->
                    buf.method_53002(p.keys.size)
                    // The blocks are sent one after another, not interleaved per key, so the
                    // decoder must read them in this same order.
                    p.keys.forEach { buf.method_10814(it) }
                    p.keys.indices.forEach { buf.method_10814(p.symbols.getOrNull(it) ?: "") }
                    // List lengths come from keys alone, so symbols or colors beyond keys.size are
                    // dropped; with two keys and colors [5], this block carries 5 then 0xFFFFFF.
                    p.keys.indices.forEach { buf.method_53002(p.colors.getOrNull(it) ?: 0xFFFFFF) }
                },
                { buf: class_2540 ->
                    val n = buf.readInt()
                    val keys = (0 until n).map { buf.method_19772() }
                    val symbols = (0 until n).map { buf.method_19772() }
                    val colors = (0 until n).map { buf.readInt() }
                    CurrencyListSyncPayload(keys, symbols, colors)
                }
            )
        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
