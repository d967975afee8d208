package dev.solrovio.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Communication du client vers le serveur pour agir sur le panneau du boss.
 * action = l'action demandee ; bossId = l'identifiant du boss concerne.
 */
data class BossPanelActionPayload(val action: String, val bossId: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BossPanelActionPayload> = ID

    companion object {
        val ID = class_8710.class_9154<BossPanelActionPayload>(id("panel_action"))

        val CODEC: class_9139<class_2540, BossPanelActionPayload> = class_9139.method_56438(
            { value, buf ->
                buf.method_10814(value.action)
                buf.method_10814(value.bossId)
            },
            { buf -> BossPanelActionPayload(buf.method_19772(), buf.method_19772()) }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
