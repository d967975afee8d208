/*
 * Represents one party Pokémon on the client. failsFor checks it against a trade entry's
 * requirements in a fixed order, and card passes its fields to NpcPokeCard to build display lines.
 */
package dev.dalvomex.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561

/** ข้อมูล pokemon ใน party ของผู้เล่น ใช้เช็คว่าตรงกับเงื่อนไข trade ไหม */
@Environment(EnvType.CLIENT)
class NpcPartyDto(
    val slot: Int,
    val icon: String,
    val species: String,
    val form: String,
    val level: Int,
    val shiny: Boolean,
    val ha: Boolean,
    val perfectIvs: Int,
    val unbreed: Boolean,
    val display: String,
) {
    /** null = ผ่านทุกเงื่อนไข · ไม่งั้น reason แรกที่ไม่ผ่าน */
    fun failsFor(e: NpcTradeEntryDto): String? = when {
        // Species and form compare case-insensitively, and a blank required form accepts any form.
        !species.equals(e.species, true) -> "คนละตัว"
        e.form.isNotBlank() && !form.equals(e.form, true) -> "ต้องเป็น Form ${e.form}"
        e.shiny && !shiny -> "ต้อง Shiny"
        // A required level of 1 or below, or zero perfect IVs, skips that check; for example, an
        // entry level of 30 rejects a level 29 Pokémon.
        e.level > 1 && level < e.level -> "ต้อง Lv.${e.level} ขึ้นไป"
        e.perfectIvs > 0 && perfectIvs < e.perfectIvs -> "ต้อง IV ${e.perfectIvs}/6 ขึ้นไป"
        e.ha && !ha -> "ต้องมี HA"
        e.unbreed && !unbreed -> "ต้องเป็น Unbreed"
        else -> null
    }

    /** lines การ์ด pokemon */
    fun card(): List<class_2561> = NpcPokeCard.lines(species, form, level, shiny, ha, perfectIvs, unbreed, false)
}
