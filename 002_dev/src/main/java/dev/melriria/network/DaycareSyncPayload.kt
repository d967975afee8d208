/*
 * Carries a daycare snapshot from server to client: the nest and egg lists, the player's balance
 * and claim cost, an ownership flag, and the storage, timing, shiny and breeding-rule settings.
 * The companion's codec writes every field in a fixed order and reads them back in that same
 * order. register must run before the payload is sent, so that the type is known for the
 * server-to-client play phase.
 */
package dev.melriria.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * The last four parameters have defaults, but the codec always writes and reads them, so the
 * defaults only matter to Kotlin code that builds the payload directly.
 */
data class DaycareSyncPayload(
    val nests: List<NestPacket>,
    val eggs: List<EggPacket>,
    val balance: Double,
    val claimCost: Double,
    val isOwner: Boolean,
    val maxEggStorage: Int,
    val breedingDurSec: Int,
    val hatchDurSec: Int,
    val shinyChanceOneIn: Int,
    val requireEggGroupCompat: Boolean = true,
    val enableInheritance: Boolean = true,
    val requireOppositeGender: Boolean = true,
    val deleteCost: Double = 2500.0
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<DaycareSyncPayload> = ID

    companion object {
        val ID: class_8710.class_9154<DaycareSyncPayload> =
            class_8710.class_9154(class_2960.method_60655("melriria", "sync"))

        val CODEC: class_9139<class_2540, DaycareSyncPayload> = class_9139.method_56438(
                { p: DaycareSyncPayload, buf: class_2540 ->
                    buf.method_53002(p.nests.size)
                    // Each list goes out as an int count followed by its entries, so an empty list
                    // writes just 0 and decodes back to an empty list.
                    p.nests.forEach { buf.writeNest(it) }
                    buf.method_53002(p.eggs.size)
                    p.eggs.forEach { buf.writeEgg(it) }
                    buf.method_52940(p.balance)
                    buf.method_52940(p.claimCost)
                    buf.method_52964(p.isOwner)
                    buf.method_53002(p.maxEggStorage)
                    buf.method_53002(p.breedingDurSec)
                    buf.method_53002(p.hatchDurSec)
                    buf.method_53002(p.shinyChanceOneIn)
                    buf.method_52964(p.requireEggGroupCompat)
                    buf.method_52964(p.enableInheritance)
                    buf.method_52964(p.requireOppositeGender)
                    buf.method_52940(p.deleteCost)
                },
                { buf: class_2540 ->
                    val nests = (0 until buf.readInt()).map { buf.readNest() }
                    val eggs = (0 until buf.readInt()).map { buf.readEgg() }
                    // Kotlin evaluates these arguments left to right, so the reads take the fields
                    // in exactly the order the encoder wrote them. Reordering either side shifts
                    // every later value.
                    DaycareSyncPayload(nests, eggs, buf.readDouble(), buf.readDouble(), buf.readBoolean(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readDouble())
                }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
