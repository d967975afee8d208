/*
 * Groups the register() calls of thirteen payload types, so a single call from common
 * initialization adds all their IDs and codecs to the Fabric payload registries.
 */
package dev.fennoza.network

object PasturePackets {
    fun registerCommon() {
        OpenPastureMenuPayload.register()
        PastureSyncPayload.register()
        ShowPastureScreenPayload.register()
        BreakPasturePayload.register()
        GlowPasturePayload.register()
        FeedbackPayload.register()
        AdminSyncPayload.register()
        AdminSaveConfigPayload.register()
        AdminResetPlayerPayload.register()
        RenamePasturePayload.register()
        OpenWorkerJobsPayload.register()
        WorkerJobTogglePayload.register()
        WorkerJobsPayload.register()
    }
}
