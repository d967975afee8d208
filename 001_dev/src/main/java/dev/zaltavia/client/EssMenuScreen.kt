/*
 * Draws six clickable tiles in rows of three inside the panel from EssScreen, and opens the
 * matching settings screen when a tile is clicked. Each content call works out tile positions from
 * px and py, draws every tile with drawCard, and appends a Hit for it. It then prints the hovered
 * tile's description under the grid, or a default prompt if no tile is hovered. The tile screens
 * are only constructed when clicked, and each receives this screen as its argument.
 */
package dev.zaltavia.client

import dev.gardaren.client.TUi
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_4587

/**
 * Card-grid picker for the Essentials settings menu: square tiles, several per row,
 * description of the hovered tile underneath.
 */
@Environment(EnvType.CLIENT)
class EssMenuScreen : EssScreen("Essentials Settings", null) {

    override val pw = 280
    override val ph = 236

    private data class Card(val glyph: String, val name: String, val desc: String, val open: () -> class_437)

    private val cards: List<Card> by lazy { listOf(
        Card("§f✎", "Chat", "รูปแบบข้อความแชทสาธารณะ") { EssChatScreen(this) },
        Card("§b✦", "Showcase", "อวดโปรเกม่อน/ไอเทมในแชท") { EssShowcaseScreen(this) },
        Card("§d»", "Whisper", "ข้อความกระซิบ + เสียง") { EssWhisperScreen(this) },
        Card("§e★", "Mention", "เรียกชื่อ = Title + เสียง") { EssMentionScreen(this) },
        Card("§a✧", "Staff", "/fly และ /v") { EssStaffScreen(this) },
        Card("§6◆", "Announce", "ประกาศตามเวลา + สปอว์น") { EssAnnounceScreen(this) },
    ) }

    private val cardSize = 74
    private val gap = 8
    private val perRow = 3

    override fun content(ctx: class_332, mouseX: Int, mouseY: Int) {
        // With three 74-pixel tiles and two 8-pixel gaps the row is 238 wide, so on a 280-wide
        // panel startX is px + 21.
        val rowW = perRow * cardSize + (perRow - 1) * gap
        val startX = px + (pw - rowW) / 2
        val startY = py + 32
        var hovered: Card? = null
        cards.forEachIndexed { i, card ->
            val cx = startX + (i % perRow) * (cardSize + gap)
            // Index 4 gives column 1 and row 1, so its offsets are 82 on both axes. The second row
            // ends at py + 188, just above the description drawn at py + 194.
            val cy = startY + (i / perRow) * (cardSize + gap)
            // The ranges are inclusive, but the 8-pixel gaps stop two tiles from claiming the same
            // point.
            val hov = mouseX in cx..(cx + cardSize) && mouseY in cy..(cy + cardSize)
            if (hov) hovered = card
            drawCard(ctx, card, cx, cy, hov)
            // card.open() builds a fresh screen on every click.
            hits += Hit(cx, cy, cardSize, cardSize) { class_310.method_1551().method_1507(card.open()) }
        }
        val desc = hovered?.desc ?: "เลือกหมวดที่จะตั้งค่า"
        // The description is clipped to pw - 24, which leaves a 12-pixel margin on each side.
        TUi.c(ctx, field_22793, "§7" + clip(desc, pw - 24), px + pw / 2, py + 194, 0xFFFFFF)
    }

    private fun drawCard(ctx: class_332, card: Card, x: Int, y: Int, hovered: Boolean) {
        val bg = if (hovered) 0xBB3D3D6BL.toInt() else 0x882D2D55L.toInt()
        ctx.method_25296(x, y, x + cardSize, y + cardSize, bg, 0x88151530L.toInt())
        ctx.method_25294(x, y, x + cardSize, y + 1, if (hovered) 0xAABBBBFF.toInt() else 0x44FFFFFF)
        ctx.method_25294(x, y, x + 1, y + cardSize, if (hovered) 0xAABBBBFF.toInt() else 0x44FFFFFF)
        // Bold glyph centered in the upper part of the tile.
        val m: class_4587 = ctx.method_51448()
        // Push and pop limit the translate and the 2x scale to the glyph. Drawing at 0,0 then
        // centers it on the tile's middle, 20 pixels down.
        m.method_22903()
        m.method_22904((x + cardSize / 2).toDouble(), (y + 20).toDouble(), 0.0)
        m.method_22905(2f, 2f, 1f)
        TUi.c(ctx, field_22793, card.glyph, 0, 0, 0xFFFFFF)
        m.method_22909()
        // Name label across the bottom.
        val labelH = field_22793.field_2000 + 6
        ctx.method_25294(x, y + cardSize - labelH, x + cardSize, y + cardSize, 0x88000000L.toInt())
        TUi.c(
            ctx, field_22793,
            if (hovered) "§f${card.name}" else "§7${card.name}",
            x + cardSize / 2, y + cardSize - labelH + 3, 0xFFFFFF,
        )
    }
}
