/*
 * Shows a centred 260×84 panel that asks the player to choose between the server's music and
 * streamer mode; each of its two buttons stores its MusicController.Choice and closes the screen.
 * The panel and its two lines of text are drawn in the background pass, so the buttons added in
 * init render on top of them.
 */
package dev.norrolia.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_4185
import net.minecraft.class_437

/** First-run choice after each join: the server's music, or leave the audio alone (streamers). */
@Environment(EnvType.CLIENT)
class MusicPopupScreen : class_437(class_2561.method_43470("Music")) {

    private val pw = 260; private val ph = 84
    /**
     * These are recomputed on every read, so the panel stays centred after a resize; for example,
     * a screen 427 wide gives px = (427 − 260) / 2 = 83.
     */
    private val px get() = (field_22789 - pw) / 2; private val py get() = (field_22790 - ph) / 2

    override fun method_25426() {
        // Both buttons are 115×20 and sit 28 px above the panel's bottom edge, one 10 px in from
        // each side.
        method_37063(class_4185.method_46430(class_2561.method_43470("♪ Music ON")) { choose(MusicController.Choice.MUSIC_ON) }
            .method_46434(px + 10, py + ph - 28, 115, 20).method_46431())
        method_37063(class_4185.method_46430(class_2561.method_43470("Streamer")) { choose(MusicController.Choice.STREAMER) }
            .method_46434(px + pw - 125, py + ph - 28, 115, 20).method_46431())
    }

    private fun choose(c: MusicController.Choice) {
        MusicController.choice = c
        method_25419()
    }

    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(ctx, mouseX, mouseY, delta)
        ctx.musicPanel(px, py, pw, ph)
        ctx.method_25300(field_22793, "§b♪ เพลงของเซิฟ", px + pw / 2, py + 7, 0xFFFFFF)
        ctx.method_25300(field_22793, "§7เปิดเพลงประกอบ หรือโหมดสตรีมเมอร์?", px + pw / 2, py + 30, 0xFFFFFF)
    }

    override fun method_25421() = false
}
