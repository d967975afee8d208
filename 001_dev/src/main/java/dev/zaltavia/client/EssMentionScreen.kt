/*
 * Edits the mention settings in EssModel.config.mention: sound, volume, pitch, cooldown, title
 * timing and the title and subtitle text. Init builds the two text fields. Each content pass
 * copies their text into the config and then draws rows whose stepper and button callbacks write
 * the config directly. The sound can be changed through SoundPickScreen, which gets a callback
 * that stores the chosen ID. Two Test buttons, one for the sound and one for the whole title, read
 * the live config, so they reflect unsaved edits.
 */
package dev.zaltavia.client

import dev.gardaren.client.TField
import dev.gardaren.client.TUi
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/** ตั้งค่า mention action (MMention) */
@Environment(EnvType.CLIENT)
class EssMentionScreen(parent: class_437?) : EssScreen("Mention", parent) {

    override val ph = 290
    private val cfg get() = EssModel.config.mention

    private lateinit var fTitle: TField
    private lateinit var fSub: TField

    override fun method_25426() {
        super.method_25426()
        fields.clear()
        fTitle = field(px + 14, py + 172, pw - 28, cfg.title, "{player}")
        fSub = field(px + 14, py + 206, pw - 28, cfg.subtitle, "")
    }

    override fun content(ctx: class_332, mouseX: Int, mouseY: Int) {
        // Both texts are copied every frame so the preview and the Test title use what is
        // currently typed.
        cfg.title = fTitle.text
        cfg.subtitle = fSub.text

        var y = py + 28
        label(ctx, y, "Enabled"); toggle(ctx, y, cfg.enabled, mouseX, mouseY) { cfg.enabled = it }; y += 22

        label(ctx, y, "Sound")
        // The namespace is dropped before clipping to 104, so "minecraft:block.note_block.bell"
        // shows as "block.note_block.bell".
        TUi.t(
            ctx,
            field_22793,
            "§f" + clip(cfg.sound.removePrefix("minecraft:"), 104),
            px + 150,
            y + 4,
            0xFFFFFF
        )
        button(ctx, px + 150 + 112, y, 46, 16, "Pick", 0xCC2E6DAA.toInt(), mouseX, mouseY) {
            // This screen is passed as the parent, and the callback writes the chosen sound back
            // into cfg.sound.
            class_310.method_1551().method_1507(
                SoundPickScreen(this, cfg.sound, cfg.soundVolume, cfg.soundPitch) { cfg.sound = it }
            )
        }
        button(ctx, px + 150 + 162, y, 46, 16, "Test", 0xCC3A3A52.toInt(), mouseX, mouseY) {
            playSound(cfg.sound, cfg.soundVolume, cfg.soundPitch)
        }
        y += 22

        label(ctx, y, "Volume")
        // Steps of 0.1, with bounds 0 and 1 passed to stepFloat.
        stepper(ctx, y, fmt(cfg.soundVolume), mouseX, mouseY,
            { cfg.soundVolume = stepFloat(cfg.soundVolume, -0.1f, 0f, 1f) },
            { cfg.soundVolume = stepFloat(cfg.soundVolume, 0.1f, 0f, 1f) }); y += 22

        label(ctx, y, "Pitch")
        // Pitch uses bounds 0.5 and 2, so it has a different range from volume.
        stepper(ctx, y, fmt(cfg.soundPitch), mouseX, mouseY,
            { cfg.soundPitch = stepFloat(cfg.soundPitch, -0.1f, 0.5f, 2f) },
            { cfg.soundPitch = stepFloat(cfg.soundPitch, 0.1f, 0.5f, 2f) }); y += 22

        label(ctx, y, "Cooldown")
        // Whole seconds, with bounds 0 and 300.
        stepper(ctx, y, "${cfg.cooldownSeconds}s", mouseX, mouseY,
            { cfg.cooldownSeconds = stepInt(cfg.cooldownSeconds, -1, 0, 300) },
            { cfg.cooldownSeconds = stepInt(cfg.cooldownSeconds, 1, 0, 300) }); y += 22

        label(ctx, y, "Fade / Stay")
        // Three steppers share one row, 62 pixels apart: fade-in and fade-out step by 1 within 0
        // to 100, and stay steps by 5 within 5 to 200.
        smallStepper(ctx, px + 150, y, "${cfg.fadeInTicks}", mouseX, mouseY,
            { cfg.fadeInTicks = stepInt(cfg.fadeInTicks, -1, 0, 100) },
            { cfg.fadeInTicks = stepInt(cfg.fadeInTicks, 1, 0, 100) })
        smallStepper(ctx, px + 150 + 62, y, "${cfg.stayTicks}", mouseX, mouseY,
            { cfg.stayTicks = stepInt(cfg.stayTicks, -5, 5, 200) },
            { cfg.stayTicks = stepInt(cfg.stayTicks, 5, 5, 200) })
        smallStepper(ctx, px + 150 + 124, y, "${cfg.fadeOutTicks}", mouseX, mouseY,
            { cfg.fadeOutTicks = stepInt(cfg.fadeOutTicks, -1, 0, 100) },
            { cfg.fadeOutTicks = stepInt(cfg.fadeOutTicks, 1, 0, 100) })

        hint(ctx, py + 162, "บรรทัดใหญ่ / title — {player} = คนที่เรียก")
        hint(ctx, py + 196, "บรรทัดเล็ก / subtitle")
        colorBar(ctx, py + 234, mouseX, mouseY)
        hint(ctx, py + 248, "ตัวอย่าง / preview")
        // The title and subtitle are joined with a grey bar so both can be read on one preview
        // line.
        preview(ctx, py + 258, cfg.title + " §8| §r" + cfg.subtitle, "")

        button(ctx, px + pw - 128, py + ph - 20, 58, 16, "Test", 0xCC2E6DAA.toInt(), mouseX, mouseY) {
            showTestTitle()
        }
    }

    /**
     * Replaces {player} with the local player's name, or "Player" when there is no player. It
     * passes the three tick values before setting the texts, then plays the configured sound.
     */
    private fun showTestTitle() {
        val mc = class_310.method_1551()
        val me = mc.field_1724?.method_5477()?.string ?: "Player"
        mc.field_1705.method_34001(cfg.fadeInTicks, cfg.stayTicks, cfg.fadeOutTicks)
        mc.field_1705.method_34004(class_2561.method_43470(cfg.title.replace("{player}", me)))
        mc.field_1705.method_34002(class_2561.method_43470(cfg.subtitle.replace("{player}", me)))
        playSound(cfg.sound, cfg.soundVolume, cfg.soundPitch)
    }

    /**
     * One decimal place, so 0.7f is shown as 0.7.
     */
    private fun fmt(v: Float): String = "%.1f".format(v)
}
