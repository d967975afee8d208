/*
 * Mod start-up entry point: registers the packet types through MpPackets, then the marketplace
 * items, then logs the licence item's identifier.
 */
package dev.bravilio

import dev.bravilio.network.MpPackets
import net.fabricmc.api.ModInitializer

import org.slf4j.LoggerFactory

class MpCommonInit : ModInitializer {
    override fun onInitialize() {
        MpPackets.registerCommon()
        // Register marketplace items.
        MpItems.register()
        LoggerFactory.getLogger("HuataewMarketplace")
            .info("[Marketplace] licence item registered as ${MpItems.LICENSE_ID}")
    }
}
