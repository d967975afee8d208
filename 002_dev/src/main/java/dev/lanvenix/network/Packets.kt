/*
 * Converts purchase limits between their config form and packet form, and writes and reads shop
 * items and categories on a class_2540 buffer in a fixed field order. Each read function must
 * consume fields in exactly the order its write counterpart emits them, or every later field is
 * misread. Lists are sent as an int count followed by the entries. Categories nest, so the
 * category functions call themselves for subcategories.
 */
package dev.lanvenix.network

import dev.lanvenix.config.LimitResetType
import dev.lanvenix.config.PurchaseLimit
import net.minecraft.class_2540

// --- Factory functions to convert between config rows and packet rows ---

fun PurchaseLimit.toPacket() = PurchaseLimitPacket(
    type          = type.name,
    maxPerPeriod  = maxPerPeriod,
    resetHour     = resetHour,
    resetMinute   = resetMinute,
    resetDayOfWeek = resetDayOfWeek
)

/**
 * An unrecognised reset type name becomes LimitResetType.NONE instead of throwing, so a bad name
 * still decodes.
 */
fun PurchaseLimitPacket.toLimit() = PurchaseLimit(
    type           = try { LimitResetType.valueOf(type) } catch (e: Exception) { LimitResetType.NONE },
    maxPerPeriod   = maxPerPeriod,
    resetHour      = resetHour,
    resetMinute    = resetMinute,
    resetDayOfWeek = resetDayOfWeek
)

// --- Shared serialization helpers ---

private fun class_2540.writeLimit(l: PurchaseLimitPacket) {
    // The order is type, maxPerPeriod, resetHour, resetMinute, resetDayOfWeek, and readLimit reads
    // them back in that order.
    method_10814(l.type);        method_53002(l.maxPerPeriod)
    method_53002(l.resetHour);      method_53002(l.resetMinute);  method_53002(l.resetDayOfWeek)
}

private fun class_2540.readLimit() = PurchaseLimitPacket(
    type = method_19772(), maxPerPeriod = readInt(),
    resetHour = readInt(), resetMinute = readInt(), resetDayOfWeek = readInt()
)

internal fun class_2540.writeShopItem(i: ShopItemPacket) {
    method_10814(i.id);            method_10814(i.itemId);        method_53002(i.customModelData)
    // Lore goes out as its size and then each line; readShopItem uses that size to know how many
    // strings follow.
    method_10814(i.displayName);   method_53002(i.lore.size);        i.lore.forEach { method_10814(it) }
    method_53002(i.amount);           method_10814(i.nbt);           method_10814(i.stackNbt)

    // Pokemon fields
    method_52964(i.isPokemon);    method_10814(i.pokemonSpecies); method_53002(i.minPerfectIv)

    method_52940(i.price);         method_52940(i.sellPrice)
    method_53002(i.permissions.size); i.permissions.forEach { method_10814(it) }
    method_10814(i.groupKey);      method_53002(i.priority)
    // The three limits are written as limit, globalLimit, sellLimit, and readShopItem reads them
    // back in that order.
    writeLimit(i.limit);          writeLimit(i.globalLimit); writeLimit(i.sellLimit)
    method_53002(i.sortOrder)
    method_53002(i.currentCount);     method_53002(i.globalCurrentCount); method_53002(i.sellCurrentCount)
}

internal fun class_2540.readShopItem(): ShopItemPacket {
    val id = method_19772();        val itemId = method_19772();    val cmd = readInt()
    val displayName = method_19772()
    val loreSize = readInt()
    // A negative count from a corrupt buffer makes List throw.
    val lore = List(loreSize) { method_19772() }
    val amount = readInt();       val nbt = method_19772();       val stackNbt = method_19772()

    val isPkmn = readBoolean()
    val species = method_19772()
    val iv = readInt()

    val price = readDouble();     val sellPrice = readDouble()
    val permSize = readInt()
    val perms = List(permSize) { method_19772() }
    val groupKey = method_19772();  val priority = readInt()
    val limit = readLimit();      val globalLimit = readLimit(); val sellLimit = readLimit()
    val sort = readInt()
    val cur = readInt();          val gcur = readInt();         val scur = readInt()
    // Arguments are positional, so their order must match the ShopItemPacket constructor.
    return ShopItemPacket(id, itemId, cmd, displayName, lore, amount, nbt, stackNbt, 
        isPkmn, species, iv,
        price, sellPrice, perms, groupKey, priority, limit, globalLimit, sellLimit, sort, cur, gcur, scur)
}

internal fun class_2540.writeShopCategory(c: ShopCategoryPacket) {
    method_10814(c.id)
    method_10814(c.name)
    method_10814(c.icon)
    method_53002(c.customModelData)
    method_10814(c.imageUrl)
    method_10814(c.description)
    method_10814(c.currencyKey)
    method_10814(c.currencySymbol)
    method_52940(c.balance)
    method_53002(c.sortOrder)
    method_53002(c.items.size)
    // All of a category's items are written before its subcategories. The subcategories are
    // written depth-first through recursion.
    c.items.forEach { writeShopItem(it) }
    method_53002(c.subCategories.size)
    c.subCategories.forEach { writeShopCategory(it) }
}

internal fun class_2540.readShopCategory(): ShopCategoryPacket {
    val id = method_19772()
    val name = method_19772()
    val icon = method_19772()
    val cmd = readInt()
    val imageUrl = method_19772()
    val desc = method_19772()
    val curKey = method_19772()
    val curSym = method_19772()
    val bal = readDouble()
    val sort = readInt()
    // Each count is read just before its own entries, which matches the write order.
    val items = List(readInt()) { readShopItem() }
    val subCats = List(readInt()) { readShopCategory() }
    return ShopCategoryPacket(id, name, icon, cmd, imageUrl, desc, curKey, curSym, bal, sort, items, subCats)
}
