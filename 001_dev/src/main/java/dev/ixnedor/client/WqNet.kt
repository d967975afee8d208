/*
 * Sends a client action and its argument to the server as WqActionPayload packets; arguments over
 * CHUNK characters go as a big_begin header, then one big_part packet per chunk, in order.
 */
package dev.ixnedor.client

import dev.ixnedor.network.WqActionPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

// arg ที่ยาวเกิน CHUNK จะแบ่งส่ง: big_begin ("จำนวนชิ้น/action") ตามด้วย big_part ทีละชิ้น
@Environment(EnvType.CLIENT)
object WqNet {
    private const val CHUNK = 8000
    fun send(action: String, arg: String) {
        if (arg.length <= CHUNK) { ClientPlayNetworking.send(WqActionPayload(action, arg)); return }
        // A 20000-character arg gives three parts of 8000, 8000 and 4000, so the header sent next
        // is "3/" plus the action.
        val parts = arg.chunked(CHUNK)
        ClientPlayNetworking.send(WqActionPayload("big_begin", parts.size.toString() + "/" + action))
        for (p in parts) ClientPlayNetworking.send(WqActionPayload("big_part", p))
    }
}
