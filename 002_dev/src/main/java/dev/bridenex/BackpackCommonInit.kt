/*
 * Mod entry point: registers the backpack item, then the network packets, then logs the build
 * revision REV.
 */
package dev.bridenex

import dev.bridenex.network.BackpackPackets
import net.fabricmc.api.ModInitializer
import org.slf4j.LoggerFactory

class BackpackCommonInit : ModInitializer {
    override fun onInitialize() {
        BackpackApi.registerItem()
        BackpackPackets.registerAll()
        LoggerFactory.getLogger("HuataewBackpack")
            .info("[HuataewBackpack] common revision ${BackpackApi.REV} loaded")
    }
}
