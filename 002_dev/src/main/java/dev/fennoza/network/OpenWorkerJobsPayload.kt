/*
 * Client-to-server request to open the jobs panel for one worker, identified by a key string. Its
 * codec writes and reads that string alone, and register() puts the ID and codec into the C2S play
 * registry.
 */
package dev.fennoza.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** C2S：请求打开某牧虫的打工面板。 */
data class OpenWorkerJobsPayload(val key: String) : class_8710 {
    override fun method_56479() = ID

    companion object {
        val ID: class_8710.class_9154<OpenWorkerJobsPayload> =
            class_8710.class_9154(class_2960.method_60655("fennoza", "jobs_open"))
        /**
         * Decoding mirrors encoding, with one string out and one string back in.
         */
        val CODEC: class_9139<class_2540, OpenWorkerJobsPayload> = class_9139.method_56438(
            { v: OpenWorkerJobsPayload, buf: class_2540 -> buf.method_10814(v.key) },
            { buf: class_2540 -> OpenWorkerJobsPayload(buf.method_19772()) }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
