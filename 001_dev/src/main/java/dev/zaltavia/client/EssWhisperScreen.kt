/*
 * Edits the whisper section of EssModel.config in place. method_25426 builds the incoming and
 * outgoing format fields from the stored formats. content then runs on each draw: it first writes
 * the fields' text back into the config, then draws a toggle, sound Pick and Test buttons, volume
 * and pitch steppers and two previews, and their callbacks change the config directly.
 */
package dev.zaltavia.client

import dev.gardaren.client.TField
import dev.gardaren.client.TUi

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class EssWhisperScreen(parent: class_437?) : EssScreen("Whisper", parent) {
    private val whisperConfig: MWhisper get() = EssModel.config.whisper
    /**
     * Both fields are assigned in method_25426, and content reads them, so content must not run
     * before init.
     */
    private lateinit var fIn: TField; private lateinit var fOut: TField
    override val ph = 280

    override fun method_25426() {
        super.method_25426()
        // The list is cleared before the fields are added, so a repeated init does not keep the
        // earlier fields beside the new ones.
        fields.clear()
        fIn = field(px + 14, py + 148, pw - 28, whisperConfig.formatIncoming, "{prefix} {name} ... {message}")
        fOut = field(px + 14, py + 180, pw - 28, whisperConfig.formatOutgoing, "{prefix} {name} ... {message}")
    }

    override fun content(ctx: class_332, mouseX: Int, mouseY: Int) {
        // The field text is copied on every frame, so the previews below already show what was
        // typed this frame.
        whisperConfig.formatIncoming = fIn.text; whisperConfig.formatOutgoing = fOut.text
        var y = py + 28
        label(ctx, y, "Enabled"); toggle(ctx, y, whisperConfig.enabled, mouseX, mouseY) { whisperConfig.enabled = it }; y += 22
        label(ctx, y, "Sound")
        // The minecraft: namespace is dropped first, so minecraft:block.note_block.bell shows as
        // block.note_block.bell, and the result is then clipped to 104.
        TUi.t(ctx, field_22793, "§f" + clip(shortSound(whisperConfig.sound), 104), px + 150, y + 4, 0xFFFFFF)
        button(ctx, px + 150 + 112, y, 46, 16, "Pick", 0xCC2E6DAA.toInt(), mouseX, mouseY) {
            // The picker gets this screen as its parent, plus the current sound, volume and
            // incoming pitch, and the chosen id is written back into the config.
            class_310.method_1551().method_1507(SoundPickScreen(this, whisperConfig.sound, whisperConfig.soundVolume, whisperConfig.soundPitchIncoming) { whisperConfig.sound = it })
        }
        button(ctx, px + 150 + 162, y, 46, 16, "Test", 0xCC3A3A52.toInt(), mouseX, mouseY) {
            // Test plays with the incoming pitch only.
            playSound(whisperConfig.sound, whisperConfig.soundVolume, whisperConfig.soundPitchIncoming)
        }
        y += 22
        label(ctx, y, "Volume")
        // The first lambda steps the volume down by 0.1 and the trailing one steps it up by 0.1,
        // with 0.0 and 1.0 passed to stepFloat as bounds.
        stepper(ctx, y, fmt(whisperConfig.soundVolume), mouseX, mouseY, { whisperConfig.soundVolume = stepFloat(whisperConfig.soundVolume, -0.1f, 0.0f, 1.0f) }) { whisperConfig.soundVolume = stepFloat(whisperConfig.soundVolume, 0.1f, 0.0f, 1.0f) }
        y += 22
        label(ctx, y, "Pitch (in)")
        // The pitch steppers pass 0.5 and 2.0 as bounds instead.
        stepper(ctx, y, fmt(whisperConfig.soundPitchIncoming), mouseX, mouseY, { whisperConfig.soundPitchIncoming = stepFloat(whisperConfig.soundPitchIncoming, -0.1f, 0.5f, 2.0f) }) { whisperConfig.soundPitchIncoming = stepFloat(whisperConfig.soundPitchIncoming, 0.1f, 0.5f, 2.0f) }
        y += 22
        label(ctx, y, "Pitch (out)")
        stepper(ctx, y, fmt(whisperConfig.soundPitchOutgoing), mouseX, mouseY, { whisperConfig.soundPitchOutgoing = stepFloat(whisperConfig.soundPitchOutgoing, -0.1f, 0.5f, 2.0f) }) { whisperConfig.soundPitchOutgoing = stepFloat(whisperConfig.soundPitchOutgoing, 0.1f, 0.5f, 2.0f) }
        hint(ctx, py + 138, "ฝั่งผู้รับ / incoming — {prefix} {name} {message}")
        hint(ctx, py + 170, "ฝั่งผู้ส่ง / outgoing")
        colorBar(ctx, py + 210, mouseX, mouseY)
        hint(ctx, py + 226, "ตัวอย่าง / preview")
        // Both previews put messageColor before the same sample text and differ only in which
        // format they use.
        preview(ctx, py + 236, whisperConfig.formatIncoming, whisperConfig.messageColor + "รับอะไรดี")
        preview(ctx, py + 246, whisperConfig.formatOutgoing, whisperConfig.messageColor + "รับอะไรดี")
    }

    private fun fmt(v: Float) = "%.1f".format(v)
    private fun shortSound(id: String) = id.removePrefix("minecraft:")
}
