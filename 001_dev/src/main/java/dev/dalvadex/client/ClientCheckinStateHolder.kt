/*
 * Holds the latest check-in state, which the client payload receivers replace on each open or
 * sync.
 */
package dev.dalvadex.client

import com.google.gson.Gson
import dev.dalvadex.network.ClientCheckinState
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
object ClientCheckinStateHolder {
    private val gson = Gson()

    @Volatile
    var state: ClientCheckinState = ClientCheckinState()

    fun parse(json: String) {
        // Any parse exception or null result resets to a default ClientCheckinState instead of
        // keeping the previous state.
        state = try {
            gson.fromJson(json, ClientCheckinState::class.java) ?: ClientCheckinState()
        } catch (e: Exception) {
            ClientCheckinState()
        }
    }
}
