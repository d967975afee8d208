/*
 * Carries a full set of admin-edited settings from client to server as one play-phase packet. The
 * companion pairs a fixed identifier with a codec whose writer and reader walk the fields in the
 * same order. Each list is sent as an int count followed by its entries. register() adds both to
 * the client-to-server registry so the payload can be sent and decoded.
 */
package dev.fennoza.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class AdminSaveConfigPayload(
    val pastureBlockId: String,
    val defaultLimit:   Int,
    val permissionLimits: List<PermLimitPacket>,
    val messageLimitReached: String,
    val messagePlaced:       String,
    val messageCannotBreak:  String,
    val messageCannotUse:    String,
    val messageBrokeOwn:     String,
    val messageAdminBroke:   String,
    val baseWalkSpeed:   Double,
    val blocksScannedPerTick: Int,
    val searchHeight:    Int,
    val workerJobs:      List<Pair<String, Boolean>>,
    val rankSpeeds:      List<Pair<String, Double>>
) : class_8710 {

    /**
     * Returns the shared ID, which the networking layer uses to match this packet to the codec
     * registered under it.
     */
    override fun method_56479(): class_8710.class_9154<AdminSaveConfigPayload> = ID

    companion object {
        val ID: class_8710.class_9154<AdminSaveConfigPayload> =
            class_8710.class_9154(class_2960.method_60655("fennoza", "admin_save"))

        val CODEC: class_9139<class_2540, AdminSaveConfigPayload> =
            class_9139.method_56438(
                { p, buf ->
                    buf.method_10814(p.pastureBlockId)
                    // Every write here has a matching read in the same position in the reader
                    // below. Kotlin evaluates named arguments in the order they are written, so
                    // adding, removing or reordering a field on only one side shifts every later
                    // value.
                    buf.method_53002(p.defaultLimit)
                    // The count goes first so the reader knows how many permission entries to read
                    // back; an empty list sends just 0.
                    buf.method_53002(p.permissionLimits.size)
                    p.permissionLimits.forEach { buf.writePerm(it) }
                    buf.method_10814(p.messageLimitReached)
                    buf.method_10814(p.messagePlaced)
                    buf.method_10814(p.messageCannotBreak)
                    buf.method_10814(p.messageCannotUse)
                    buf.method_10814(p.messageBrokeOwn)
                    buf.method_10814(p.messageAdminBroke)
                    buf.method_52940(p.baseWalkSpeed)
                    buf.method_53002(p.blocksScannedPerTick)
                    buf.method_53002(p.searchHeight)
                    buf.method_53002(p.workerJobs.size)
                    // Each job is written as its string, then its boolean, so two jobs give int 2,
                    // string, boolean, string, boolean.
                    p.workerJobs.forEach { (job, en) -> buf.method_10814(job); buf.method_52964(en) }
                    buf.method_53002(p.rankSpeeds.size)
                    // Speeds follow the same layout with a double in place of the boolean. On the
                    // reading side a zero or negative count yields an empty range and so an empty
                    // list.
                    p.rankSpeeds.forEach { (rank, spd) -> buf.method_10814(rank); buf.method_52940(spd) }
                },
                { buf ->
                    AdminSaveConfigPayload(
                        pastureBlockId       = buf.method_19772(),
                        defaultLimit         = buf.readInt(),
                        permissionLimits     = (0 until buf.readInt()).map { buf.readPerm() },
                        messageLimitReached  = buf.method_19772(),
                        messagePlaced        = buf.method_19772(),
                        messageCannotBreak   = buf.method_19772(),
                        messageCannotUse     = buf.method_19772(),
                        messageBrokeOwn      = buf.method_19772(),
                        messageAdminBroke    = buf.method_19772(),
                        baseWalkSpeed        = buf.readDouble(),
                        blocksScannedPerTick = buf.readInt(),
                        searchHeight         = buf.readInt(),
                        workerJobs           = (0 until buf.readInt()).map { buf.method_19772() to buf.readBoolean() },
                        rankSpeeds           = (0 until buf.readInt()).map { buf.method_19772() to buf.readDouble() }
                    )
                }
            )

        /**
         * Must run before this payload is sent or handled. It registers only the client-to-server
         * play direction.
         */
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
