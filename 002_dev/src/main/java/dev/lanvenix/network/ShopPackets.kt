/*
 * Registers the shop's network payload types by calling each payload's own register function in
 * turn, which ties that payload's ID to its codec so its packets can be encoded and decoded.
 */
package dev.lanvenix.network

object ShopPackets {

    @Volatile private var done = false

    fun registerAll() {
        // Later calls return here, so the payload IDs are not registered a second time.
        if (done) return
        done = true

        ShopSyncPayload.register()
        OpenShopPayload.register()
        BuyItemPayload.register()
        SellItemPayload.register()
        TransactionResultPayload.register()
        AdminAddCategoryPayload.register()
        AdminAddSubCategoryPayload.register()
        AdminRenameCategoryPayload.register()
        AdminSetCategoryIconHeldPayload.register()
        AdminSetCategoryCurrencyPayload.register()
        AdminRemoveCategoryPayload.register()
        AdminUpsertItemPayload.register()
        AdminAddPokemonPayload.register()
        AdminRemoveItemPayload.register()
        AdminAddHeldItemPayload.register()
        AdminReloadPayload.register()
    }
}
