/*
 * Sends a category id, a species string, a minPerfectIv value and a price from client to server
 * under lanvenix:admin_add_pokemon. The codec and register() are laid out like those of the other
 * admin payloads.
 */
package dev.lanvenix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** แอดมินเพิ่ม Pokemon เข้าหมวด */
data class AdminAddPokemonPayload(
    val categoryId: String,
    val species: String,
    val minPerfectIv: Int,
    val price: Double
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<AdminAddPokemonPayload> = ID

    companion object {
        val ID = class_8710.class_9154<AdminAddPokemonPayload>(
            class_2960.method_60655("lanvenix", "admin_add_pokemon")
        )

        val CODEC: class_9139<class_2540, AdminAddPokemonPayload> =
            class_9139.method_56438(
                { p, buf ->
                    buf.method_10814(p.categoryId)
                    buf.method_10814(p.species)
                    // minPerfectIv goes as an int after the two strings and comes back through
                    // readInt in that same slot. The codec sets no bounds, so any int, including a
                    // negative one, survives the round trip unchanged.
                    buf.method_53002(p.minPerfectIv)
                    buf.method_52940(p.price)
                },
                { buf ->
                    AdminAddPokemonPayload(buf.method_19772(), buf.method_19772(), buf.readInt(), buf.readDouble())
                }
            )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
