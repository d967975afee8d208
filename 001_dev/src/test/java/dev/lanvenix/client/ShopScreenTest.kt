/*
 * Drives the shop client with lanvenix packets written as command strings, then checks screens,
 * per-render texts, PNG pixels, sounds and buy or sell payloads. SYNC is a fixed one-category
 * shop. lim, item, cat and sync build the same typed, positional token layout with chosen limits,
 * stock, permissions and usage, so each test sets up its own items. frames joins the output,
 * splits it at each rendered marker, and drops the chunk after the last render. It keeps the text
 * after "<< text x y", so "<< text 172 146 A B" yields "A B".
 */
package dev.lanvenix.client

import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

/** The issue's example: one category "ores" with one item "diamond_x1" (price 500, sell 250), balance 1000. */
internal const val SYNC = "recv lanvenix:shop_sync str:Shop int:6 int:5 bool:true bool:true bool:true str:$ double:1000 int:1 " +
    "str:ores str:Ores str:minecraft:diamond int:0 str:\"\" str:\"\" str:impactor:pokedollars str:$ double:1000 int:0 int:1 " +
    "str:diamond_x1 str:minecraft:diamond int:0 str:Diamond int:0 int:1 str:\"\" str:\"\" bool:false str:\"\" int:0 double:500 double:250 " +
    "int:0 str:\"\" int:0 str:NONE int:0 int:0 int:0 int:1 str:NONE int:0 int:0 int:0 int:1 str:NONE int:0 int:0 int:0 int:1 int:0 int:0 int:0 " +
    "int:0 int:0 int:1 str:impactor:pokedollars str:$ double:0"
internal const val OPEN = "recv lanvenix:open_shop bool:true"

/**
 * Every render in this file writes to this one path, and frames splits the output on it.
 */
internal val png: String = Files.createTempFile("lanvenix", ".png").toString()

/** The texts drawn by each `render`, in order. */
internal fun frames(out: List<String>): List<List<String>> =
    out.joinToString("\n").split("<< rendered $png").dropLast(1).map { f -> f.lines().filter { it.startsWith("<< text ") }.map { it.split(" ", limit = 5)[4] } }

/**
 * Unlike the world-quest helper, this keeps the whole ">> send" line, channel and payload.
 */
internal fun sends(out: List<String>) = out.filter { it.startsWith(">> send") }

/**
 * A purchase limit with the given type and max and fixed reset values, matching the five tokens a
 * limit takes in SYNC.
 */
private fun lim(type: String = "NONE", max: Int = 0) = "str:$type int:$max int:0 int:0 int:1"
/**
 * Item tokens in the same order as in SYNC; used fills both usage counters.
 */
private fun item(id: String, price: Int, sell: Int, limit: String = lim(), stock: String = lim(), perms: String = "int:0", used: Int = 0) =
    "str:$id str:minecraft:diamond int:0 str:$id int:0 int:1 str:\"\" str:\"\" bool:false str:\"\" int:0 double:$price double:$sell $perms " +
        "str:\"\" int:0 $limit $stock ${lim()} int:0 int:$used int:$used int:0"
/**
 * A category whose upper-cased id is its display name, followed by its item count and items, then
 * its sub-category count and sub-categories.
 */
private fun cat(id: String, items: List<String>, subs: List<String> = listOf()) =
    "str:$id str:${id.uppercase()} str:minecraft:chest int:0 str:\"\" str:\"\" str:impactor:pokedollars str:$ double:1000 int:0 " +
        "int:${items.size} ${items.joinToString(" ")} int:${subs.size} ${subs.joinToString(" ")}"
/**
 * A shop with the given categories and one currency. It ends with double:10 where SYNC ends with
 * double:0, and the browse test's tooltip shows a 10% discount.
 */
private fun sync(vararg cats: String) =
    "recv lanvenix:shop_sync str:Shop int:6 int:5 bool:false bool:true bool:true str:$ double:1000 int:${cats.size} ${cats.joinToString(" ")} " +
        "int:1 str:impactor:pokedollars str:$ double:10"

class ShopScreenTest {
    @Test
    fun `a sync then open_shop opens the shop with its balance, categories, grid and footer`() {
        val out = Launch.run(listOf(), SYNC, "screen", OPEN, "render $png")
        assertEquals(listOf("<< screen none", "<< screen dev.lanvenix.client.ShopScreen"), out.filter { it.startsWith("<< screen") })
        // Exact list in draw order: title, balance, category, price, mode toggle, admin button.
        assertEquals(listOf("Shop", "1000 $", "Ores", "500", "○ Buy mode", "⚙ Admin"), frames(out)[0])
        // The background is drawn once, under the panel: the footer's green label is not dimmed.
        val img = ImageIO.read(File(png))
        // Searches a strip 180..249 wide and 308..319 high for a pixel of exactly 0x55FF55.
        assertTrue((180 until 250).any { x -> (308 until 320).any { y -> img.getRGB(x, y) and 0xFFFFFF == 0x55FF55 } })
    }

    @Test
    fun `open_shop opens nothing before a sync or over another screen`() {
        // The first OPEN, before any sync, opens nothing. After SYNC it opens the shop, and a tile
        // click opens the detail. A further OPEN leaves the detail in place.
        val out = Launch.run(listOf(), OPEN, "screen", SYNC, OPEN, "click 265 85", OPEN, "screen")
        assertEquals(listOf("<< screen none", "<< screen dev.lanvenix.client.ShopScreen", "<< screen dev.lanvenix.client.ItemDetailScreen",
            "<< screen dev.lanvenix.client.ItemDetailScreen"), out.filter { it.startsWith("<< screen") })
    }

    @Test
    fun `browse unfolds sub-categories, scrolls, shows tooltips, toggles sell mode and marks the discount`() {
        // With a daily limit of 5, a weekly stock of 10 and used 1, the tooltip shows 4/5 and
        // 9/10. "int:1 str:vip" is a one-entry permission list shown as Requires: vip.
        val a = item("a", 100, 0, lim("DAILY", 5), lim("WEEKLY", 10), "int:1 str:vip", used = 1)
        // ores gets 32 items and the sub-category gems, so its grid needs scrolling.
        val ores = cat("ores", listOf(a, item("b", 0, 40)) + (0 until 30).map { item("x$it", 10, 0) }, listOf(cat("gems", listOf(item("ruby", 20, 5)))))
        val out = Launch.run(listOf(), sync(ores, cat("misc", listOf(item("m", 1, 1)))), OPEN, "click 150 130", "render $png",
            "click 150 75", "scroll 265 85 0", "render $png", "scroll 300 100 -1", "scroll 265 85 0", "render $png",
            "click 200 310", "scroll 265 85 0", "render $png")
        // The four frames are misc selected, ores unfolded, after scrolling one step down, and in
        // sell mode.
        val (misc, top, scrolled, sell) = frames(out)
        assertFalse("» GEMS" in misc)
        assertTrue("» GEMS" in top && "▾" in top)
        assertTrue(listOf("a", "Price: 100 $ (ลดราคา 10%)", "Your limit: 4/5 (resets daily at 00:00)", "Stock: 9/10 (restocks Mon 00:00)", "Requires: vip")
            .all { it in top })
        // After one scroll step down the first row has gone, so a is hidden and x5 shows.
        assertTrue("x5" in scrolled && "a" !in scrolled)
        // Sell mode shows b, which sells for 40 but costs 0, and hides a's 100 buy price.
        assertTrue("● Sell mode" in sell && "b" in sell && "Sell price: 40 $" in sell && "100" !in sell)
    }

    @Test
    fun `a tile opens its detail, the quantity buttons set it and Buy or Enter sends it`() {
        // The quantity starts at 1: two + clicks and one − give 2, which the frame shows and Buy
        // sends. A fresh detail starts at 1 again, and Enter sends that.
        val out = Launch.run(listOf(), SYNC, OPEN, "click 265 85", "click 358 215", "click 358 215", "click 282 215", "render $png",
            "click 320 285", "screen", "click 265 85", "key ENTER")
        assertTrue("2" in frames(out)[0] && "1000 $" in frames(out)[0])
        assertEquals(listOf(">> send lanvenix:buy_item BuyItemPayload(categoryId=ores, itemId=diamond_x1, quantity=2)",
            ">> send lanvenix:buy_item BuyItemPayload(categoryId=ores, itemId=diamond_x1, quantity=1)"), sends(out))
        // After the first buy is sent, the shop screen is shown again.
        assertTrue("<< screen dev.lanvenix.client.ShopScreen" in out.subList(out.indexOf(sends(out)[0]), out.size))
    }

    @Test
    fun `a buy over the balance plays the error sound and sends nothing`() {
        // The typed quantity at 500 each exceeds the 1000 balance, so both the Buy click and Enter
        // play the error sound and the detail screen stays open.
        val out = Launch.run(listOf(), SYNC, OPEN, "click 265 85", "type 3", "click 320 285", "key ENTER", "screen")
        assertTrue(sends(out).isEmpty())
        assertEquals(2, out.count { it == "<< sound minecraft:item.shield.break 0.6 2.0" })
        assertEquals("<< screen dev.lanvenix.client.ItemDetailScreen", out.last { it.startsWith("<< screen") })
    }

    @Test
    fun `the quantity is capped by the player's limit and locked to 1 for stock-limited items`() {
        // lim allows 5 a day with 1 used, so typing 9 is capped to 4. stock has a LIFETIME stock
        // limit of 9, which locks its quantity to 1 and hides the + button even after typing 9 and
        // clicking +.
        val out = Launch.run(listOf(), sync(cat("ores", listOf(item("lim", 1, 0, lim("DAILY", 5), used = 1), item("stock", 1, 0, stock = lim("LIFETIME", 9))))),
            OPEN, "click 265 85", "type 9", "key ENTER", "click 312 85", "type 9", "click 358 215", "render $png", "key ENTER")
        assertFalse("+" in frames(out)[0])
        assertEquals(listOf(">> send lanvenix:buy_item BuyItemPayload(categoryId=ores, itemId=lim, quantity=4)",
            ">> send lanvenix:buy_item BuyItemPayload(categoryId=ores, itemId=stock, quantity=1)"), sends(out))
    }

    @Test
    fun `sell mode sells one, and Sell All sells what the player carries after the confirm, by click or Enter`() {
        // The click at 200,310 switches to sell mode, and one sale sends 1. With 3 diamonds given,
        // Sell All waits for a confirm and then sends 3, first by click and again by Enter.
        val out = Launch.run(listOf(), SYNC, OPEN, "click 200 310", "click 265 85", "click 260 285", "click 265 85",
            "give minecraft:diamond 3", "click 370 285", "click 260 230", "click 265 85", "click 370 285", "key ENTER")
        assertEquals(listOf(">> send lanvenix:sell_item SellItemPayload(categoryId=ores, itemId=diamond_x1, quantity=1)",
            ">> send lanvenix:sell_item SellItemPayload(categoryId=ores, itemId=diamond_x1, quantity=3)",
            ">> send lanvenix:sell_item SellItemPayload(categoryId=ores, itemId=diamond_x1, quantity=3)"), sends(out))
    }

    @Test
    fun `a transaction result goes to chat with a green or red prefix and the message's colours`() {
        // §b and #ff0000 act as colour codes: the chat text has them removed, while the pixels
        // show their colours.
        val out = Launch.run(listOf(), "recv lanvenix:tx_result bool:true str:\"Bought §b1 Diamond\" double:500",
            "recv lanvenix:tx_result bool:false str:\"No #ff0000money\" double:500", "render $png")
        assertTrue("<< message [Shop] Bought 1 Diamond" in out && "<< message [Shop] No money" in out)
        val img = ImageIO.read(File(png))
        // Collects the colours in a 146-by-9 block starting at row y, one chat line high.
        fun colours(y: Int) = (4 until 150).flatMap { x -> (y until y + 9).map { img.getRGB(x, it) and 0xFFFFFF } }.toSet()
        // The success line is drawn at row 303 and the failure line at row 312.
        val ok = colours(303); val bad = colours(312)
        // Success shows a green prefix and aqua from §b, with no red. Failure shows a red prefix
        // and pure red from #ff0000, with no green.
        assertTrue(0x55FF55 in ok && 0x55FFFF in ok && 0xFF5555 !in ok)
        assertTrue(0xFF5555 in bad && 0xFF0000 in bad && 0x55FF55 !in bad)
    }
}
