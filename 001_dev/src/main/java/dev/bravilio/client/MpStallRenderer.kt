package dev.bravilio.client

import com.mojang.authlib.GameProfile
import com.mojang.authlib.properties.Property

import dev.ixvonor.bbmodel.BbAnimRender
import dev.ixvonor.bbmodel.BbAnimatedModel

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import kotlin.math.sin

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_1068
import net.minecraft.class_1921
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_239
import net.minecraft.class_243
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_3965
import net.minecraft.class_4184
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_746
import net.minecraft.class_761
import net.minecraft.class_7833
import net.minecraft.class_8685

import org.slf4j.LoggerFactory

/**
 * Draws marketplace stalls as bbmodels after entities, each with a nameplate,
 * an optional bobbing arrow, and slot patches for admins or licence holders.
 * Nearby stalls play their animation through [MpClientState.animPlayer].
 */
@Environment(EnvType.CLIENT)
object MpStallRenderer {

    private var loggedError = false
    private var loggedNoMatrix = false
    private const val FULL_BRIGHT = 0xF000F0

    /**
     * Right-click in empty air on a stall sends `click_stall`; right-click on a
     * slot block sends `click_slot` in admin mode or while holding a licence
     * card. Vanilla reports a MISS when the aim ray hits no block, so the look
     * ray is intersected against the stall hitboxes client-side. Fires on the
     * use key's press edge, at most once per 250 ms.
     */
    fun registerEmptyHandClick() {
        var wasDown = false
        var lastSent = 0L
        ClientTickEvents.END_CLIENT_TICK.register { mc ->
            // Poll the use-key binding.
            val down = try { mc.field_1690.field_1904.method_1434() } catch (e: Throwable) { false }
            val player = mc.field_1724
            if (down && !wasDown && mc.field_1755 == null && player != null
                && System.currentTimeMillis() - lastSent > 250L) {
                // Set before any return below, because those returns skip the update at the end. A
                // held key therefore fires once per press, even when nothing is sent.
                wasDown = true
                val hit = mc.field_1765
                val stall = lookedStall(player)
                if (stall != null && player.method_6047().method_7960()
                    && hit?.method_17783() == class_239.class_240.field_1333) {
                    // Empty air (MISS) with an empty hand opens the stall; block
                    // hits fall through to click_slot below.
                    if (MpClientState.clickBlocked(stall.key)) return@register
                    // The 250 ms throttle starts only on an actual send, so a blocked or ignored
                    // click does not delay the next one.
                    lastSent = System.currentTimeMillis()
                    MpClientState.send("click_stall", """{"key":"${stall.key}"}""")
                    return@register
                }
                if (hit is class_3965) {
                    val p = hit.method_17777()
                    val dim = player.method_37908()?.method_27983()?.method_29177()?.toString() ?: return@register
                    val isSlot = MpClientState.slots.any {
                        it.world == dim && it.x == p.method_10263() && it.y == p.method_10264() && it.z == p.method_10260()
                    }
                    val holdingCard = MpClientState.isLicence(player.method_6047())
                    // Outside admin mode only a slot block clicked with a licence card is sent.
                    if (!MpClientState.adminMode && (!isSlot || !holdingCard)) return@register
                    lastSent = System.currentTimeMillis()
                    MpClientState.send(
                        "click_slot",
                        """{"x":${p.method_10263()},"y":${p.method_10264()},"z":${p.method_10260()}}""",
                    )
                    return@register
                }
                return@register
            }
            // Reached only on ticks without a fresh press; the press tick already stored true
            // above.
            wasDown = down
        }
    }

    /** Nearest stall whose hitbox the player is aiming at within reach, or null. */
    private fun lookedStall(player: class_746): MpStallDto? {
        val dim = player.method_37908()?.method_27983()?.method_29177()?.toString() ?: return null
        val eye = player.method_5836(1f)
        val end = eye.method_1019(player.method_5828(1f).method_1021(REACH))
        var best: MpStallDto? = null
        var bestDist = Double.MAX_VALUE
        // Ties along the ray go to the closest hit point, so the front stall wins when hitboxes
        // overlap.
        for (s in MpClientState.stalls) {
            if (s.world != dim) continue
            val cx = s.x + 0.5; val cz = s.z + 0.5
            // Example: a stall at x = 10 gives a box from x 10.05 to 10.95, reaching HEIGHT above
            // surfaceY.
            val box = class_238(cx - HALF_W, s.surfaceY, cz - HALF_W, cx + HALF_W, s.surfaceY + HEIGHT, cz + HALF_W)
            val hit = box.method_992(eye, end).orElse(null) ?: continue
            val d = eye.method_1025(hit)
            if (d < bestDist) { bestDist = d; best = s }
        }
        return best
    }

    // Invisible right-click hitbox around each stall.
    private const val HALF_W = 0.45
    private const val HEIGHT = 2.0
    private const val REACH = 5.0

    fun register() {
        WorldRenderEvents.AFTER_ENTITIES.register { ctx ->
            try { render(ctx) } catch (e: Exception) {
                // Logged only once per session so a failure that repeats every frame cannot flood
                // the log. Later failures are still caught silently.
                if (!loggedError) {
                    loggedError = true
                    LoggerFactory.getLogger("HuataewMarketplace")
                        .error("[Marketplace] stall render failed: ${e.message}", e)
                }
            }
        }
    }

    private const val SLOT_A = 0.55f                  // enabled patches: vivid, pulsing green
    private const val BLOCKED_A = 0.46f               // blocked: red, pulsing
    private const val PAD_LIFT = 0.02
    private const val PAD_INSET = 0.06

    /** Top of the slot block's outline shape (a full block when the shape is
     *  empty, the world is missing or the lookup fails). Memoised per slot
     *  for 2 s to keep per-frame cost down. */
    private val surfaceCache = HashMap<String, Pair<Long, Double>>()
    private fun surfaceOf(s: MpSlotDto): Double {
        val now = System.currentTimeMillis()
        // Fallback values are memoised too, so a slot first read before the world loads keeps y +
        // 1 for up to 2 s.
        surfaceCache[s.key]?.let { if (now - it.first < 2000L) return it.second }
        val level = class_310.method_1551().field_1687
        val y = if (level == null) s.y + 1.0 else try {
            val pos = class_2338(s.x, s.y, s.z)
            val shape = level.method_8320(pos).method_26220(level, pos)
            s.y + if (shape.method_1110()) 1.0
            else shape.method_1105(class_2350.class_2351.field_11052)
        } catch (_: Throwable) { s.y + 1.0 }
        // Clearing everything past 4096 entries bounds memory; entries are rebuilt on the next
        // frames.
        if (surfaceCache.size > 4096) surfaceCache.clear()
        surfaceCache[s.key] = now to y
        return y
    }

    private fun render(ctx: WorldRenderContext) {
        val mc = class_310.method_1551()
        val level = mc.field_1687 ?: return
        val consumers = ctx.consumers() ?: return
        val cam = ctx.camera().method_19326()
        val dim = level.method_27983().method_29177().toString()
        val renderDist = MpClientState.renderDistance
        val animDist = MpClientState.animDistance

        // Nearest first, capped at maxRendered.
        val visible = MpClientState.stalls
            .filter { it.world == dim }
            .map { it to distSq(it, cam.field_1352, cam.field_1351, cam.field_1350) }
            .filter { it.second <= renderDist * renderDist }
            .sortedBy { it.second }
            .take(MpClientState.maxRendered)

        // A missing matrix stack is logged once and then skipped quietly on every frame.
        val m = ctx.matrixStack() ?: run {
            if (!loggedNoMatrix) {
                loggedNoMatrix = true
                LoggerFactory.getLogger("HuataewMarketplace")
                    .error("[Marketplace] WorldRenderContext.matrixStack() is null — cannot draw stalls")
            }
            return
        }
        for ((s, d2) in visible) {
            val model = MpClientState.modelFor(s.model) ?: continue
            val near = d2 <= animDist * animDist
            // Must be popped before drawSign and drawArrow, which set their own transforms from
            // the unscaled stack.
            m.method_22903()
            // Offsets are relative to the camera. Example: stall x 10, camera x 12.3 gives -1.8.
            m.method_22904(s.x + 0.5 - cam.field_1352, s.surfaceY - cam.field_1351, s.z + 0.5 - cam.field_1350)
            // 180 - yaw turns the model to the stall's facing.
            m.method_22907(class_7833.field_40716.rotationDegrees(180f - s.yaw))
            // One bbmodel unit = 1/16 block.
            m.method_22905(0.0625f, 0.0625f, 0.0625f)
            // Light is sampled one block above the stall's block position.
            val light = class_761.method_23794(level, class_2338(s.x, s.y + 1, s.z))
            val skinMap = skinOverride(model, s)
            // Nearby stalls animate; far ones are drawn still and opaque.
            BbAnimRender.draw(
                model, if (near) MpClientState.animPlayer(s.key) else null,
                m, consumers, light, skinMap, !near,
                armBonesToHide(model, s),
            )
            m.method_22909()
            drawSign(model, s, m, consumers, light, ctx.camera())
            if (MpClientState.arrowActive(s.key)) {
                drawArrow(s, m, consumers, cam)
            }
        }

        // Slot patches: shown to ops in admin mode, and as a preview (blocked
        // slots in red) to a player holding a licence card.
        val admin = MpClientState.isOp && MpClientState.adminMode
        val card = mc.field_1724?.let { MpClientState.isLicence(it.method_6047()) } ?: false
        if (admin || card)
            // Admins get preview = false, so every slot shows green for them.
            drawSlots(ctx, dim, cam.field_1352, cam.field_1351, cam.field_1350, !admin)
    }

    /** Bobbing arrow model above the stall, drawn at full brightness. */
    private fun drawArrow(s: MpStallDto, m: class_4587, consumers: class_4597, cam: class_243) {
        val arwModel = MpClientState.modelFor(MpClientState.arrowModel, false) ?: return
        // Height above the stall surface comes from arrowHeight.
        val bob = sin((System.currentTimeMillis() % 2000L) / 2000f * 2f * Math.PI.toFloat()) * 0.12f
        m.method_22903()
        m.method_22904(
            s.x + 0.5 - cam.field_1352,
            s.surfaceY + MpClientState.arrowHeight + bob - cam.field_1351,
            s.z + 0.5 - cam.field_1350,
        )
        m.method_22907(class_7833.field_40716.rotationDegrees(180f - s.yaw))
        // Example: arrowScale 2 gives 0.125, twice the model's normal size.
        val f = 0.0625f * MpClientState.arrowScale.toFloat()
        m.method_22905(f, f, f)
        // Every stall shares the "arrow" player, so all arrows animate in step.
        BbAnimRender.draw(arwModel, MpClientState.animPlayer("arrow"), m, consumers, FULL_BRIGHT)
        m.method_22909()
    }

    /**
     * Nameplate at the model's `name` bone pivot (or just above the model top),
     * either facing the camera or following the stall yaw, drawn on both sides
     * with a translucent background behind the title.
     */
    private fun drawSign(
        model: BbAnimatedModel, s: MpStallDto, m: class_4587,
        consumers: class_4597, light: Int, camera: class_4184,
    ) {
        val cam = camera.method_19326()
        val font = class_310.method_1551().field_1772
        // Where the name bone lands on the shop: bone pivot converted to world
        // units, rotated by the model yaw, offset by the shop position.
        val p = model.pivotOf("name")
        val ax = (if (p != null) p[0] else 0f) / 16.0
        // Without a name bone, the sign sits 3 model units (3/16 block) above the model top.
        val ay = (if (p != null) p[1] else model.maxY + 3f) / 16.0
        val az = (if (p != null) p[2] else 0f) / 16.0
        // Same angle as the model rotation, so the sign stays on the bone. Example: yaw 0 gives
        // cos -1, sin 0, so wx = x + 0.5 - ax and wz = z + 0.5 - az.
        val rad = Math.toRadians((180f - s.yaw).toDouble())
        val sin = Math.sin(rad)
        val cos = Math.cos(rad)
        val wx = s.x + 0.5 + (ax * cos + az * sin)
        val wz = s.z + 0.5 + (-ax * sin + az * cos)
        val wy = s.surfaceY + ay
        val title = MpUi.trimW(s.shopName, 140)
        // §a and §c colour the status green when open and red when closed.
        val sub = if (s.shopOpen) "§aเปิดอยู่" else "§cปิดอยู่"
        val follow = MpClientState.signFollowPlayer

        m.method_22903()
        m.method_22904(wx - cam.field_1352, wy - cam.field_1351, wz - cam.field_1350)
        if (follow) {
            // Billboard toward the camera.
            m.method_22907(class_7833.field_40716.rotationDegrees(180f - camera.method_19330()))
            m.method_22907(class_7833.field_40714.rotationDegrees(-camera.method_19329()))
        } else {
            m.method_22907(class_7833.field_40716.rotationDegrees(180f - s.yaw))
        }
        m.method_22905(-0.025f, -0.025f, 0.025f)
        // Full brightness so the nameplate stays readable in the dark.
        val maxLight = FULL_BRIGHT
        // Two planes so the sign reads from both sides.
        for (flip in 0 until 2) {
            m.method_22903()
            if (flip == 1) m.method_22907(class_7833.field_40716.rotationDegrees(180f))
            val mat = m.method_23760().method_23761()
            // Each side is drawn in both text modes. Only the first gives the title a background,
            // black at alpha 0x40; the status line never gets one.
            for (bgMode in listOf(class_327.class_6415.field_33994, class_327.class_6415.field_33993)) {
                val bg = if (bgMode == class_327.class_6415.field_33994) 0x40000000 else 0
                font.method_27521(title, -font.method_1727(title) / 2f, 0f,
                    0xFFFFFF, false, mat, consumers, bgMode, bg, maxLight)
                font.method_27521(sub, -font.method_1727(sub) / 2f, 10f,
                    0xFFFFFF, false, mat, consumers, bgMode, 0, maxLight)
            }
            m.method_22909()
        }
        m.method_22909()
    }

    /**
     * Maps the model's skin slot (and, for models with untextured faces, the
     * sentinel id -1) to the owner's skin texture. Empty for a model that
     * declares neither, or when no skin is available.
     */
    private fun skinOverride(model: BbAnimatedModel, s: MpStallDto): Map<Int, class_2960> {
        val slot = model.skinSlot()
        // No skin lookup happens for models that could not use one.
        if (slot < 0 && !model.hasUntexturedFaces) return emptyMap()
        // Live skin, else the cached profile skin, else the default skin for the owner's UUID.
        val tex = liveSkin(s)?.comp_1626() ?: return emptyMap()
        val out = HashMap<Int, class_2960>(2)
        if (slot >= 0) out[slot] = tex
        // -1 is the key BbAnimRender receives for untextured faces.
        if (model.hasUntexturedFaces) out[-1] = tex
        return out
    }

    /**
     * Both maps are keyed by stall, not owner. They are concurrent because the skin future
     * completes off the render thread.
     */
    private val skinCache = ConcurrentHashMap<String, class_8685>()
    private val skinPending = ConcurrentHashMap.newKeySet<String>()

    /** True when the owner uses the slim arm variant. Any failure counts as wide. */
    private fun isSlimOwner(s: MpStallDto): Boolean = try {
        liveSkin(s)?.comp_1629() == class_8685.class_7920.field_41122
    } catch (_: Throwable) { false }

    /** Which arm bones to hide so only one arm pair shows: slim skin → hide the
     *  wide arms, wide skin → hide the slim arms. Empty for models without
     *  both pairs. */
    private fun armBonesToHide(model: BbAnimatedModel, s: MpStallDto): Set<String> {
        val names = model.boneNames.map { BbAnimRender.normalizeBone(it) }
            .toSet()
        // With only one arm pair there is nothing to choose, so no bones are hidden.
        if (!names.containsAll(SLIM_ARMS) || !names.containsAll(WIDE_ARMS)) return emptySet()
        return if (isSlimOwner(s)) WIDE_ARMS else SLIM_ARMS
    }

    private val WIDE_ARMS = setOf("right arm", "left arm")
    private val SLIM_ARMS = setOf("right arm slim", "left arm slim")

    /** Owner's skin: the live player if loaded, else the cached profile skin
     *  (fetched once in the background from the stall's texture property),
     *  else the default skin for the owner's UUID. Null when the owner is not
     *  a valid UUID. */
    private fun liveSkin(s: MpStallDto): class_8685? {
        val uuid = try { UUID.fromString(s.owner) } catch (_: Exception) { return null }
        val live = class_310.method_1551().field_1687?.method_18456()?.firstOrNull { it.method_5667() == uuid }
        if (live != null) {
            // If the live lookup fails, fall back to the cache and the default skin rather than
            // failing the frame.
            try { return live.method_52814() } catch (_: Throwable) { /* fall through to the cache */ }
        }
        skinCache[s.key]?.let { return it }
        // Rebuild the owner's profile from the stored texture property and
        // resolve the skin asynchronously into the cache.
        if (s.skinValue.isNotBlank() && skinPending.add(s.key)) {
            try {
                val profile = GameProfile(uuid, s.ownerName.ifBlank { "Shop" })
                // The signature is optional; without it the property carries only the value.
                val prop = if (s.skinSig.isBlank())
                    Property("textures", s.skinValue)
                else Property("textures", s.skinValue, s.skinSig)
                profile.properties.put("textures", prop)
                class_310.method_1551().method_1582().method_52863(profile).thenAccept { st ->
                    if (st != null) skinCache[s.key] = st
                }
            } catch (e: Throwable) {
                LoggerFactory.getLogger("HuataewMarketplace")
                    .warn("[Marketplace] profile skin lookup failed for ${s.ownerName}: ${e.message}")
            }
        }
        // Used while the fetch is pending or after it yields nothing.
        return try { class_1068.method_4648(uuid) }
            catch (_: Throwable) { null }
    }

    private fun drawSlots(
        ctx: WorldRenderContext, dim: String,
        cx: Double, cy: Double, cz: Double, preview: Boolean,
    ) {
        val consumers = ctx.consumers() ?: return
        val m = ctx.matrixStack() ?: return
        // One buffer receives every slot quad of the frame.
        val vc = consumers.getBuffer(class_1921.method_49042())
        // Blocked slots (and every slot once at the stall limit) render RED in
        // preview; everything else GREEN.
        val blocked = if (preview) MpClientState.blockedSlots() else emptySet()
        val limit = preview && MpClientState.atStallLimit()
        val mat = m.method_23760().method_23761()
        // Pulse (0.78..1.0 of the alpha), period 4 s, phase-shifted per slot.
        val t = ((System.currentTimeMillis() % 4000L) / 4000f)
        for (s in MpClientState.slots) {
            if (s.world != dim) continue
            // Outside preview every slot counts as free. In preview, reaching the stall limit
            // turns every slot red.
            val free = !preview || (!limit && s.key !in blocked)
            // The x/z phase offset keeps neighbouring slots from pulsing in unison.
            val pulse = 0.5f + 0.5f * sin(t * 2f * Math.PI.toFloat() + (s.x * 0.7f + s.z * 1.3f))
            val a = (if (free) SLOT_A else BLOCKED_A) * (0.78f + 0.22f * pulse)
            val r: Float
            val g: Float
            val b: Float
            if (free) {
                // vivid mint
                r = 0.1f + 0.35f * pulse; g = 0.85f + 0.15f * pulse; b = 0.28f + 0.45f * pulse
            } else {
                // vivid red
                r = 0.78f + 0.22f * pulse; g = 0.10f + 0.12f * pulse; b = 0.14f + 0.10f * pulse
            }
            // An inset of 0.06 on each side leaves a 0.88-block patch centred on the block.
            val x0 = (s.x + PAD_INSET - cx).toFloat(); val x1 = (s.x + 1.0 - PAD_INSET - cx).toFloat()
            val z0 = (s.z + PAD_INSET - cz).toFloat(); val z1 = (s.z + 1.0 - PAD_INSET - cz).toFloat()
            // Sits just above the block's top surface.
            val y = (surfaceOf(s) + PAD_LIFT - cy).toFloat()
            // One flat quad per slot.
            vc.method_22918(mat, x0, y, z0).method_22915(r, g, b, a)
            vc.method_22918(mat, x0, y, z1).method_22915(r, g, b, a)
            vc.method_22918(mat, x1, y, z1).method_22915(r, g, b, a)
            vc.method_22918(mat, x1, y, z0).method_22915(r, g, b, a)
        }
    }

    private fun distSq(s: MpStallDto, x: Double, y: Double, z: Double): Double {
        val dx = s.x + 0.5 - x
        // Height is measured to one block above the surface, the middle of the 2-block hitbox.
        val dy = s.surfaceY + 1.0 - y
        val dz = s.z + 0.5 - z
        return dx * dx + dy * dy + dz * dz
    }

    /**
     * Uses only the UUID's default skin; unlike isSlimOwner, it ignores live or cached skins.
     */
    fun isSlim(uuid: UUID): Boolean = try {
        class_1068.method_4648(uuid).comp_1629() == class_8685.class_7920.field_41122
    } catch (_: Throwable) { false }
}
