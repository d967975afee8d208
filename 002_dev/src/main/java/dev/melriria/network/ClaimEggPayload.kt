/*
 * Sends a single egg identifier string from client to server. The codec writes the string and
 * reads it back as the only field, and register() adds the type to the client-to-server registry.
 */
package dev.melriria.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class ClaimEggPayload(val eggId: String) : class_8710 {
    companion object {
        val ID: class_8710.class_9154<ClaimEggPayload> = class_8710.class_9154(class_2960.method_60655("melriria","claim"))
        val CODEC: class_9139<class_2540, ClaimEggPayload> = class_9139.method_56438({ p,b -> b.method_10814(p.eggId) },{b -> ClaimEggPayload(b.method_19772()) })
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
    override fun method_56479(): class_8710.class_9154<ClaimEggPayload> = ID
}
