/*
 * Carries a client-to-server request to sell the Pokemon in a party slot at a price, under the id
 * fenrelor:sell_pokemon. Registering it on the C2S registry ties this id to the codec below.
 */
package dev.fenrelor.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** C2S: ส่งข้อมูลการขาย Pokemon */
data class GtsSellPokemonPayload(
    val slot: Int,
    val price: Double
) : class_8710 {

    companion object {
        val ID: class_8710.class_9154<GtsSellPokemonPayload> =
            class_8710.class_9154(class_2960.method_60655("fenrelor", "sell_pokemon"))

        /**
         * The wire layout is slot as an int, then price as a double; the decoder passes its reads
         * to the constructor by position, so both orders must change together.
         */
        val CODEC: class_9139<class_2540, GtsSellPokemonPayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_53002(p.slot)
                buf.method_52940(p.price)
            },
            { buf ->
                GtsSellPokemonPayload(buf.readInt(), buf.readDouble())
            }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }

    override fun method_56479(): class_8710.class_9154<GtsSellPokemonPayload> = ID
}
