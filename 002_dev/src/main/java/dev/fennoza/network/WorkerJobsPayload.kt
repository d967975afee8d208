/*
 * Defines a server-to-client payload that carries a key, a name and a list of string/boolean
 * pairs, and a codec that writes and reads those fields on a packet buffer. The reader must
 * consume fields in exactly the order the writer emits them, or later values are misread.
 * register() binds ID to CODEC and must run before this payload is sent.
 */
package dev.fennoza.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class WorkerJobsPayload(
    val key: String,
    val name: String,
    val jobs: List<Pair<String, Boolean>>
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<WorkerJobsPayload> = ID

    companion object {
        val ID = class_8710.class_9154<WorkerJobsPayload>(class_2960.method_60655("fennoza", "jobs_data"))

        val CODEC: class_9139<class_2540, WorkerJobsPayload> = class_9139.method_56438<class_2540, WorkerJobsPayload>(
            { p, buf ->
                buf.method_10814(p.key)
                buf.method_10814(p.name)
                // The entry count goes first so the reader knows how many pairs follow; two jobs
                // are written as 2, then string, boolean, string, boolean.
                buf.method_53002(p.jobs.size)
                p.jobs.forEach {
                    buf.method_10814(it.first)
                    buf.method_52964(it.second)
                }
            },
            { buf ->
                val key = buf.method_19772()
                val name = buf.method_19772()
                // Reads the count once, then one string and one boolean per index, in the writer's
                // order; a count of 0 yields an empty list.
                val list = (0 until buf.readInt()).map {
                    val id: String = buf.method_19772()
                    id to buf.readBoolean()
                }
                WorkerJobsPayload(key, name, list)
            }
        )

        fun register() {
            // Registered only for server-to-client play traffic.
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
