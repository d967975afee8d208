/*
 * Holds the client's copy of the server's pack and currency lists. ItemsPackClientNet fills it
 * through updateManager and resets it through clear on disconnect. The setters are private, so
 * only these methods change it, and loaded marks whether a list arrived since the last clear.
 */
package dev.melrito.itemspack.client

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dev.melrito.itemspack.CurrencyInfo
import dev.melrito.itemspack.Pack
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
object PackClientState {

    var packs: List<Pack> = emptyList()
        private set
    var currencies: List<CurrencyInfo> = emptyList()
        private set
    var isOp: Boolean = false
        private set
    var loaded: Boolean = false
        private set

    private val gson = Gson()

    fun updateManager(packsJson: String, currenciesJson: String, op: Boolean) {
        // Each list is parsed on its own, so bad JSON for one becomes an empty list, and loaded is
        // still set to true.
        packs = runCatching {
            // The TypeToken keeps the List element type, which Gson needs at runtime.
            gson.fromJson<List<Pack>>(packsJson, object : TypeToken<List<Pack>>() {}.type)
        }.getOrDefault(emptyList())
        currencies = runCatching {
            gson.fromJson<List<CurrencyInfo>>(currenciesJson, object : TypeToken<List<CurrencyInfo>>() {}.type)
        }.getOrDefault(emptyList())
        isOp = op
        loaded = true
    }

    /**
     * With duplicate ids, the first match wins; null is returned when no pack matches.
     */
    fun pack(id: String): Pack? = packs.firstOrNull { it.id == id }

    /**
     * A parse failure returns null instead of throwing.
     */
    fun parsePack(json: String): Pack? = runCatching { gson.fromJson(json, Pack::class.java) }.getOrNull()

    fun clear() {
        packs = emptyList()
        currencies = emptyList()
        isOp = false
        loaded = false
    }
}
