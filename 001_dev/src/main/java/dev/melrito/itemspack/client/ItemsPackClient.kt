/*
 * Client entry point. It calls PackPackets.registerCommon and then ItemsPackClientNet.register,
 * and logs once both have run.
 */
package dev.melrito.itemspack.client

import dev.melrito.itemspack.PackPackets
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

import org.slf4j.LoggerFactory

@Environment(EnvType.CLIENT)
class ItemsPackClient : ClientModInitializer {
    private val logger = LoggerFactory.getLogger("SampleItemsPack/Client")

    override fun onInitializeClient() {
        PackPackets.registerCommon()
        ItemsPackClientNet.register()
        logger.info("Items Pack client ready!")
    }
}
