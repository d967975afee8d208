/*
 * Tests the shop admin screen by opening the shop from the shared SYNC and OPEN, clicking into
 * admin, then scripting inputs. It compares the lanvenix payloads sent, in order. The only
 * category in SYNC is ores, so every category request names it. Rejected inputs are checked by the
 * notice text in a rendered frame and by an empty send list.
 */
package dev.lanvenix.client

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class AdminScreenTest {
    /**
     * The click at 409,310 follows the shop opening; the later tests check that the screen is
     * still AdminScreen at the end.
     */
    private fun admin(vararg commands: String) = Launch.run(listOf(), SYNC, OPEN, "click 409 310", *commands)

    @Test
    fun `the category buttons send their requests for the selected category`() {
        // Fields left unedited go out with their defaults, icon minecraft:chest and currency
        // impactor:pokedollars. The sub-category's name is never typed, yet it is expected as
        // sub1, the typed id.
        val out = admin("click 140 198", "type gems", "click 210 198", "type Gems", "click 160 235",
            "click 140 72", "click 140 198", "type sub1", "click 140 214", "type https://x/a.png", "click 210 235",
            "click 210 198", "type Rocks", "click 160 295", "give minecraft:diamond", "click 230 295",
            "click 300 261", "click 210 255", "click 160 255")
        // The held-icon request carries only the category id; the diamond given just before it is
        // the item held at that moment.
        assertEquals(listOf(
            "admin_add_cat AdminAddCategoryPayload(id=gems, name=Gems, icon=minecraft:chest, imageUrl=, currencyKey=impactor:pokedollars)",
            "admin_add_subcat AdminAddSubCategoryPayload(parentId=ores, id=sub1, name=sub1, icon=minecraft:chest, imageUrl=https://x/a.png)",
            "admin_rename_cat AdminRenameCategoryPayload(categoryId=ores, name=Rocks)",
            "admin_set_cat_icon AdminSetCategoryIconHeldPayload(categoryId=ores)",
            "admin_set_cat_currency AdminSetCategoryCurrencyPayload(categoryId=ores, currencyKey=impactor:pokedollars)",
            "admin_reload AdminReloadPayload(d=true)",
            "admin_rm_cat AdminRemoveCategoryPayload(id=ores)").map { ">> send lanvenix:$it" }, sends(out))
    }

    @Test
    fun `+ Cat with an empty id shows a notice and sends nothing`() {
        // Clicking + Cat with the id field empty draws a notice in the first render and sends
        // nothing.
        val out = admin("click 160 235", "render $png")
        assertTrue("กรุณากรอก ID หมวดหมู่ก่อน" in frames(out)[0])
        assertTrue(sends(out).isEmpty())
    }

    @Test
    fun `items are added from the hand, removed, and edited into an upsert`() {
        // The held diamond is added with price 500 and sell 250, removed as diamond_x1, and then
        // edited. The upsert carries the synced item's other fields unchanged, with X appended to
        // the name and a weekly limit of 5.
        val out = admin("click 140 72", "give minecraft:diamond", "click 300 198", "type 500", "click 360 198", "type 250", "click 450 200",
            "click 300 72", "click 300 220", "click 300 72", "click 420 220", "click 300 80", "type X", "click 150 160", "click 150 160",
            "click 280 160", "type 5", "click 150 310", "screen")
        assertEquals(listOf(">> send lanvenix:admin_add_held AdminAddHeldItemPayload(categoryId=ores, price=500.0, sellPrice=250.0)",
            ">> send lanvenix:admin_rm_item AdminRemoveItemPayload(categoryId=ores, itemId=diamond_x1)",
            ">> send lanvenix:admin_upsert AdminUpsertItemPayload(categoryId=ores, item=ShopItemPacket(id=diamond_x1, itemId=minecraft:diamond, " +
                "customModelData=0, displayName=DiamondX, lore=[], amount=1, nbt=, stackNbt=, isPokemon=false, pokemonSpecies=, minPerfectIv=0, " +
                "price=500.0, sellPrice=250.0, permissions=[], groupKey=, priority=0, " +
                "limit=PurchaseLimitPacket(type=WEEKLY, maxPerPeriod=5, resetHour=0, resetMinute=0, resetDayOfWeek=1), " +
                "globalLimit=PurchaseLimitPacket(type=NONE, maxPerPeriod=0, resetHour=0, resetMinute=0, resetDayOfWeek=1), " +
                "sellLimit=PurchaseLimitPacket(type=NONE, maxPerPeriod=0, resetHour=0, resetMinute=0, resetDayOfWeek=1), " +
                "sortOrder=0, currentCount=0, globalCurrentCount=0, sellCurrentCount=0))"), sends(out))
        // After the upsert the admin screen is still the one shown.
        assertEquals("<< screen dev.lanvenix.client.AdminScreen", out.last { it.startsWith("<< screen") })
    }

    @Test
    fun `a Pokemon entry needs a name and a price above 0`() {
        // Adding with no name, then with no valid price, draws a notice in each render. Only after
        // species pikachu, IV 3 and price 1000 is the payload sent.
        val out = admin("click 140 72", "click 300 240", "click 250 245", "render $png", "click 250 128", "type pikachu",
            "click 250 168", "key BACKSPACE", "type 3", "click 250 245", "render $png", "click 250 208", "type 1000", "click 250 245")
        assertTrue("ใส่ชื่อโปเกม่อนก่อน" in frames(out)[0] && "ใส่ราคาซื้อให้ถูกต้อง" in frames(out)[1])
        assertEquals(listOf(">> send lanvenix:admin_add_pokemon AdminAddPokemonPayload(categoryId=ores, species=pikachu, minPerfectIv=3, price=1000.0)"),
            sends(out))
        assertEquals("<< screen dev.lanvenix.client.AdminScreen", out.last { it.startsWith("<< screen") })
    }
}
