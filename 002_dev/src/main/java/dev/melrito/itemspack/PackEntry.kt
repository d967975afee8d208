package dev.melrito.itemspack

// 1 รายการในแพ็ก
// kind=ITEM: itemSnbt + count ; POKEMON: species/level/flags ; CURRENCY: currencyId/amount
data class PackEntry(
    var kind: String = "ITEM",

    // kind=ITEM
    var itemSnbt: String? = null,
    var count: Int = 1,

    // kind=POKEMON
    var species: String? = null,
    var level: Int = 1,
    var minPerfectIv: Int = 0,
    var shiny: Boolean = false,
    var hiddenAbility: Boolean = false,
    var unbreed: Boolean = false,

    // kind=CURRENCY
    var currencyId: String? = null,
    var amount: Double = 0.0,
    var minAmount: Double = 0.0,     // จำนวนต่ำสุด
    var maxAmount: Double = 0.0,     // จำนวนสูงสุด
    var percent: Double = -1.0
) {
    // kind ที่อ่านไม่ออกถือเป็น ITEM
    fun kindEnum(): EntryKind = runCatching { EntryKind.valueOf(kind) }.getOrDefault(EntryKind.ITEM)
}
