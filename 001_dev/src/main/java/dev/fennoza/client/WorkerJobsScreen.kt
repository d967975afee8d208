/*
 * Draws a centred panel listing one pasture's jobs, each with an ON/OFF button, plus a Back
 * button, and routes left clicks to them. Buttons are added to a hit list while rendering, so a
 * click acts on the rectangles drawn in the last frame. A toggle only sends a request; the rows
 * change when refresh is called with the server's new payload, which rebuilds the layout.
 */
package dev.fennoza.client

import dev.fennoza.network.WorkerJobTogglePayload
import dev.fennoza.network.WorkerJobsPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Per-pasture worker jobs: the pasture's name and an ON/OFF row per job.
 * A click asks the server to flip the job; its jobs_data reply refreshes the rows.
 * Back or Esc returns to [parent].
 */
@Environment(EnvType.CLIENT)
class WorkerJobsScreen(private var p: WorkerJobsPayload, private val parent: class_437?) : class_437(class_2561.method_43470("Worker Jobs")) {

    companion object {
        const val W = 240
        const val PAD = 12
        const val ROW_H = 20
    }

    private var px = 0
    private var py = 0
    private var h = 0

    private val hits = ArrayList<Hit>()
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    /**
     * The game keeps running while this screen is open.
     */
    override fun method_25421() = false

    fun refresh(p: WorkerJobsPayload) {
        this.p = p
        // Re-runs the init step, so the panel height follows the new job count.
        method_41843()
    }

    override fun method_25426() {
        super.method_25426()
        // Padding, header and footer space plus one row per job: 3 jobs give 24 + 62 + 60 = 146
        // px.
        h = PAD * 2 + 62 + p.jobs.size * ROW_H
        px = (field_22789 - W) / 2
        py = (field_22790 - h) / 2
    }

    private fun btn(ctx: class_332, x: Int, y: Int, w: Int, bh: Int, mx: Int, my: Int,
                    base: Int, bright: Int, label: String, action: () -> Unit) {
        PastureUi.button(ctx, x, y, w, bh, mx, my, base, bright, label)
        hits += Hit(x, y, w, bh, action)
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Cleared every frame, so buttons from an earlier layout can't be clicked.
        hits.clear()
        method_25420(ctx, mouseX, mouseY, delta)
        PastureUi.drawPanel(ctx, px, py, W, h)

        ctx.method_25303(field_22793, "§7← Esc", px + PAD, py + PAD - 4, 0xAAAAAA)
        ctx.method_25300(field_22793, "§bWorker Jobs", px + W / 2, py + PAD - 4, 0xFFFFFF)
        ctx.method_25300(field_22793, "§f" + field_22793.method_27523(p.name, W - 2 * PAD), px + W / 2, py + PAD + 16, 0xFFFFFF)

        val listTop = py + PAD + 32
        p.jobs.forEachIndexed { i, (jobId, enabled) ->
            val y = listTop + i * ROW_H
            ctx.method_25296(px + PAD, y, px + W - PAD, y + ROW_H - 2, 0x882D3D44.toInt(), PastureUi.darker(0x882D3D44.toInt()))
            ctx.method_25303(field_22793, "§f" + field_22793.method_27523(jobId, W - 2 * PAD - 60), px + PAD + 6, y + 5, 0xFFFFFF)
            btn(ctx, px + W - PAD - 48, y + 2, 44, 14, mouseX, mouseY,
                if (enabled) PastureUi.GREEN else PastureUi.RED, if (enabled) PastureUi.GREEN_HI else PastureUi.RED_HI,
                if (enabled) "§fON" else "§fOFF") {
                // Sends the inverse of the shown state; nothing local changes until the reply
                // arrives.
                ClientPlayNetworking.send(WorkerJobTogglePayload(p.key, jobId, !enabled))
            }
        }

        btn(ctx, px + PAD, py + h - PAD - 16, 84, 16, mouseX, mouseY, PastureUi.SLATE, PastureUi.SLATE_HI, "§fBack") {
            method_25419()
        }
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) for (hit in hits) {
            // Edges are inclusive, and the first matching button in draw order wins.
            if (mouseX >= hit.x && mouseX <= hit.x + hit.w && mouseY >= hit.y && mouseY <= hit.y + hit.h) {
                PastureSounds.click(); hit.action(); return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /** Esc (and Back) go back to the screen beneath. */
    override fun method_25419() {
        // A null parent closes to no screen.
        field_22787?.method_1507(parent)
    }
}
