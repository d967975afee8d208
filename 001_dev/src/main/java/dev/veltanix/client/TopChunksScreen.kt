/*
 * Shows the chunks listed in a TopChunksData with their entity counts, and lets a click teleport
 * the player to one of them. Rendering and click handling both iterate data.entries with the same
 * row formula, so each TP button drawn matches the one hit-tested. TP sends a
 * ClearlagTpChunkPayload carrying the entry's dimension and chunk coordinates and then closes the
 * screen; Esc returns to parent instead.
 */
package dev.veltanix.client

import dev.veltanix.config.TopChunksData
import dev.veltanix.network.ClearlagTpChunkPayload
import dev.elvirix.client.ImageUi
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class TopChunksScreen(
    private val parent: class_437?,
    private val data: TopChunksData,
) : class_437(class_2561.method_43470("Top Chunks")) {

    private val pw = 460
    private val ph = 280
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2
    private val rowH = 21
    private val listY get() = py + 30

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)
        ImageUi.panel(context, px, py, pw, ph)
        context.method_25303(field_22793, "§7← Esc", px + 10, py + 7, 0xAAAAAA)
        context.method_25300(
            field_22793,
            "§b🔍 Top Lag Chunks — chunk ที่ entity หนาแน่นสุด",
            px + pw / 2, py + 7, 0xFFFFFF,
        )
        if (data.entries.isEmpty()) {
            context.method_25300(
                field_22793, "§7โลกสะอาด — ไม่มี chunk ไหนน่าเป็นห่วง",
                px + pw / 2, listY + 40, 0xFFFFFF,
            )
        }
        // Every entry is drawn, with no scrolling or limit; rows step 23 pixels (21 tall plus a 2
        // gap) from listY.
        data.entries.forEachIndexed { i, e ->
            val ry = listY + i * (rowH + 2)
            val hov = ImageUi.hit(px + 10, ry, pw - 20, rowH, mouseX, mouseY)
            val bg = if (hov) 0x88253040.toInt() else 0x55151820
            context.method_25296(px + 10, ry, px + pw - 10, ry + rowH, bg, ImageUi.darker(bg))

            // The first three ranks get distinct colours; every later one prints its 1-based
            // position in grey.
            val rank = when (i) {
                0 -> "§c#1"
                1 -> "§6#2"
                2 -> "§e#3"
                else -> "§7#${i + 1}"
            }
            // Drops the namespace, e.g. "minecraft:the_nether" becomes "the_nether".
            val dim = e.dimension.substringAfterLast(':')
            // Shows the centre block of the chunk: chunkX -3 gives -3 * 16 + 8 = -40.
            context.method_25303(
                field_22793,
                "$rank §f$dim §7(${e.chunkX * 16 + 8}, ${e.chunkZ * 16 + 8})",
                px + 16, ry + 2, 0xFFFFFF,
            )
            context.method_25303(
                field_22793,
                "§c${e.total} §7= ไอเทม §f${e.items} §7• ม็อบ §f${e.mobs} §7• โปเกมอน §f${e.pokemon} §7• อื่น §f${e.other}",
                px + 16, ry + 11, 0xFFFFFF,
            )
            ImageUi.btn(
                context, field_22793, px + pw - 58, ry + 2, 44, 16, "§bTP",
                0x99113355.toInt(), 0xCC2244AA.toInt(), mouseX, mouseY,
            )
        }
        context.method_25300(
            field_22793,
            "§8นับเฉพาะ chunk ที่โหลดอยู่ • พิกัดคือจุดกลาง chunk",
            px + pw / 2, py + ph - 20, 0xFFFFFF,
        )
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = mouseX.toInt(); val my = mouseY.toInt()
        data.entries.forEachIndexed { i, e ->
            val ry = listY + i * (rowH + 2)
            // Only the TP button rectangle is tested, at the same offset the render pass draws it.
            if (ImageUi.hit(px + pw - 58, ry + 2, 44, 16, mx, my)) {
                ClientPlayNetworking.send(ClearlagTpChunkPayload(e.dimension, e.chunkX, e.chunkZ))
                // Passing null leaves no screen open after the teleport request, rather than going
                // back to parent.
                class_310.method_1551().method_1507(null)
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        // 256 is the GLFW escape key; it goes back to parent without sending anything.
        if (k == 256) {
            class_310.method_1551().method_1507(parent); return true
        }
        return super.method_25404(k, s, m)
    }

    override fun method_25421() = false
}
