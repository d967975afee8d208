/*
 * Carries daycare settings from client to server as one payload of ten values: two durations in
 * seconds, a shiny one-in value, two costs, egg storage and nest limits and three rule toggles.
 * The companion builds the identifier and codec. register() must run before the payload can be
 * sent or received.
 */
package dev.melriria.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class AdminUpdateConfigPayload(
    val breedingDurSec: Int,
    val hatchDurSec: Int,
    val shinyOneIn: Int,
    val claimCost: Double,
    val maxEggStorage: Int,
    val nestCount: Int,
    val requireEggGroupCompat: Boolean,
    val enableInheritance: Boolean,
    val requireOppositeGender: Boolean,
    val deleteCost: Double
) : class_8710 {
    companion object {
        val ID: class_8710.class_9154<AdminUpdateConfigPayload> = class_8710.class_9154(class_2960.method_60655("melriria", "admin_cfg"))
        /**
         * The reader pulls int, int, int, double, int, int, three booleans, then a double. The
         * writer must emit the fields in exactly this order and with these types, since changing
         * one side alone shifts every later value.
         */
        val CODEC: class_9139<class_2540, AdminUpdateConfigPayload> = class_9139.method_56438(
            { p, b ->
                b.method_53002(p.breedingDurSec); b.method_53002(p.hatchDurSec); b.method_53002(p.shinyOneIn); b.method_52940(p.claimCost); b.method_53002(p.maxEggStorage); b.method_53002(p.nestCount); b.method_52964(p.requireEggGroupCompat); b.method_52964(p.enableInheritance); b.method_52964(p.requireOppositeGender); b.method_52940(p.deleteCost)
            },
            { b -> AdminUpdateConfigPayload(b.readInt(), b.readInt(), b.readInt(), b.readDouble(), b.readInt(), b.readInt(), b.readBoolean(), b.readBoolean(), b.readBoolean(), b.readDouble()) }
        )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
    override fun method_56479(): class_8710.class_9154<AdminUpdateConfigPayload> = ID
}
