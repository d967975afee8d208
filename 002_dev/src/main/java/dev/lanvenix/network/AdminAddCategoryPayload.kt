/*
 * Carries a new category's id, name, icon, image URL and currency key from client to server under
 * the lanvenix:admin_add_cat identifier. The companion holds that identifier and a codec that
 * writes the five strings in one fixed order and reads them back in the same order. register()
 * enters both with Fabric's client-to-server play registry before the payload is used.
 */
package dev.lanvenix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Client → Server ส่ง id, name, icon, imageUrl และ currencyKey
 */
data class AdminAddCategoryPayload(
    val id: String,
    val name: String,
    val icon: String,
    val imageUrl: String = "",
    val currencyKey: String = ""
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<AdminAddCategoryPayload> = ID

    companion object {
        val ID = class_8710.class_9154<AdminAddCategoryPayload>(
            class_2960.method_60655("lanvenix", "admin_add_cat")
        )

        val CODEC: class_9139<class_2540, AdminAddCategoryPayload> =
            class_9139.method_56438(
                { p, buf ->
                    buf.method_10814(p.id)
                    buf.method_10814(p.name)
                    buf.method_10814(p.icon)
                    // imageUrl and currencyKey default to empty strings, so five strings always go
                    // out and the decoder always reads exactly five.
                    buf.method_10814(p.imageUrl)
                    buf.method_10814(p.currencyKey)
                },
                { buf ->
                    AdminAddCategoryPayload(
                        buf.method_19772(),
                        buf.method_19772(),
                        buf.method_19772(),
                        buf.method_19772(),
                        buf.method_19772()
                    )
                }
            )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
