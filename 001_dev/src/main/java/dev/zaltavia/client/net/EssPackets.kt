/*
 * Registers six zaltavia payload codecs with Fabric, three server-to-client and three
 * client-to-server, and offers send helpers for two of the client-to-server types.
 */
package dev.zaltavia.client.net

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry

@Environment(EnvType.CLIENT)
object EssPackets {

    /**
     * Must run before save() or action() sends anything, because sending relies on the payload
     * type already being registered for the play phase.
     */
    fun registerAll() {
        PayloadTypeRegistry.playS2C().register(EssLimitPayload.ID, EssLimitPayload.CODEC)
        PayloadTypeRegistry.playS2C().register(EssCooldownPayload.ID, EssCooldownPayload.CODEC)
        PayloadTypeRegistry.playC2S().register(ReqEssConfigPayload.ID, ReqEssConfigPayload.CODEC)
        PayloadTypeRegistry.playC2S().register(EssSavePayload.ID, EssSavePayload.CODEC)
        PayloadTypeRegistry.playC2S().register(EssActionPayload.ID, EssActionPayload.CODEC)
        PayloadTypeRegistry.playS2C().register(EssConfigPayload.ID, EssConfigPayload.CODEC)
    }

    fun save(json: String) {
        ClientPlayNetworking.send(EssSavePayload(json))
    }

    fun action(action: String) {
        ClientPlayNetworking.send(EssActionPayload(action))
    }
}
