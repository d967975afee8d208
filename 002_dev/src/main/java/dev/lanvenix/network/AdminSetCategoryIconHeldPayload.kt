/*
 * Carries one category id from client to server in the play phase, as the request behind setting a
 * category icon; register binds ID to CODEC so the payload can be sent and decoded.
 */
package dev.lanvenix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class AdminSetCategoryIconHeldPayload(val categoryId: String) : class_8710 {
    override fun method_56479() = ID
    companion object {
        val ID    = class_8710.class_9154<AdminSetCategoryIconHeldPayload>(class_2960.method_60655("lanvenix", "admin_set_cat_icon"))
        /**
         * The encoder writes a single string and the decoder reads one back.
         */
        val CODEC = class_9139.method_56438<class_2540, AdminSetCategoryIconHeldPayload>(
            { p, buf -> buf.method_10814(p.categoryId) },
            { buf -> AdminSetCategoryIconHeldPayload(buf.method_19772()) },
        )
        fun register() { PayloadTypeRegistry.playC2S().register(ID, CODEC) }
    }
}
