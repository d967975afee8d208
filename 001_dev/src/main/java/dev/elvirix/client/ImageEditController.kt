package dev.elvirix.client

import com.google.gson.Gson

import dev.elvirix.config.ImagePlacement
import dev.elvirix.network.ImageCreatePayload
import dev.elvirix.network.ImageDeletePayload
import dev.elvirix.network.ImageUpdatePayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2350
import net.minecraft.class_239
import net.minecraft.class_243
import net.minecraft.class_310
import net.minecraft.class_3959
import net.minecraft.class_3965
import net.minecraft.class_4184
import net.minecraft.class_437

import org.joml.Quaternionf
import org.joml.Vector3f
import org.lwjgl.glfw.GLFW

/**
 * All client edit-mode interaction logic: hover picking, drag, scroll
 * resize/rotate, placement ghost, modifiers, and throttled live sync. Pure
 * functions in [ImageRenderMath] do the geometry; this class owns state and
 * networking.
 *
 * Scroll edits and UI changes flow through [markDirty] / [applyAndSync], which
 * sends an immediate transient update and schedules a committed save that
 * [tick] flushes.
 */
@Environment(EnvType.CLIENT)
object ImageEditController {
    private val gson = Gson()
    private const val REACH = 128.0
    private const val TRANSIENT_INTERVAL_MS = 100L
    private const val COMMIT_DELAY_MS = 450L

    /** Placement under the crosshair, recomputed by [frameTick]. */
    var hoveredId: String? = null
        private set
    var draggingId: String? = null
        private set

    /** Recomputed each frame by [frameTick]. */
    var ghost: ImagePlacement? = null
        private set

    private var drag: Drag? = null
    private var swallowNextRightRelease = false
    private var lastTransientMs = 0L
    private var pendingCommitId: String? = null
    private var pendingCommitAt = 0L

    /** Deadline for the "this placement is locked" HUD notice. */
    var lockedNoticeUntil = 0L
        private set

    // --- Input hooks -------------------------------------------------------

    /**
     * @return true to consume the click. Applies to placing mode *and* edit
     * mode.
     */
    @JvmStatic
    fun onMouseButton(button: Int, action: Int): Boolean {
        val mc = class_310.method_1551()
        if (mc.field_1755 != null || mc.field_1687 == null || mc.field_1724 == null) return false
        val st = ImageClientState

        // Always finish a grab on right release, regardless of mode (if a
        // screen opened mid-drag, tick's safety cancel handles it instead).
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && action == GLFW.GLFW_RELEASE) {
            if (draggingId != null) {
                commitDrag()
                return true
            }
            // Swallow the release matching a place-on-press even if placing
            // already ended this frame.
            if (swallowNextRightRelease) {
                swallowNextRightRelease = false
                return true
            }
            return false
        }

        // ---- Placing mode: right-click places, left-click cancels ----
        if (st.placing != null) {
            if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && action == GLFW.GLFW_PRESS) {
                ghost?.let { g ->
                    ClientPlayNetworking.send(ImageCreatePayload(gson.toJson(g)))
                    if (!class_437.method_25442()) {
                        st.placing = null   // single place; shift keeps stamping
                        ghost = null
                    }
                }
                swallowNextRightRelease = true
                return true
            }
            if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && action == GLFW.GLFW_PRESS) {
                st.placing = null
                ghost = null
                return true
            }
            return false
        }

        // ---- Edit mode: right press begins a drag, sneak + right press opens settings
        if (!st.editMode || !st.canEdit) return false
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && action == GLFW.GLFW_PRESS) {
            val id = hoveredId ?: return false
            val p = placement(id) ?: return false
            if (mc.field_1724!!.method_5715()) {
                // Sneak + RMB edits the exact values instead of free-dragging.
                mc.method_1507(PlacementSettingsScreen(id, null))
                swallowNextRightRelease = true
                return true
            }
            if (p.locked) {
                // Locked: announce it via the HUD notice instead of a silent no-op.
                lockedNoticeUntil = System.currentTimeMillis() + 1500
                swallowNextRightRelease = true
                return true
            }
            val (o, d) = ray(mc) ?: return false
            val cam = camera(mc) ?: return false
            val hit = ImageRenderMath.rayHit(p, cam, o, d, REACH) ?: return false
            val where = o.method_1019(d.method_1021(hit))
            val faceDir = faceFromOrientation(p)
            drag = Drag(id, hit, faceDir, class_243(p.x, p.y, p.z).method_1020(where))
            draggingId = id
            return true
        }
        return false
    }

    /** @return true to consume the scroll. */
    @JvmStatic
    fun onMouseScroll(vertical: Double): Boolean {
        val mc = class_310.method_1551()
        if (mc.field_1755 != null || mc.field_1687 == null || mc.field_1724 == null) return false
        if (vertical == 0.0) return false
        val st = ImageClientState
        val dir = if (vertical > 0) 1 else -1

        // ---- Live placement ghost preview ----
        st.placing?.let { ps ->
            if (class_437.method_25442()) {
                ps.roll = wrap(ps.roll + 15f * dir)
            } else {
                ps.scale = (ps.scale * if (dir > 0) 1.1f else 0.9090909f).coerceIn(0.1f, 100f)
            }
            return true
        }

        if (!st.editMode || !st.canEdit) return false
        val id = draggingId ?: hoveredId ?: return false
        val p = placement(id) ?: return false
        if (p.locked) return false
        val ctrl = class_437.method_25441()
        val shift = class_437.method_25442()
        when {
            // Ctrl + scroll tilts up/down (billboard has no tilt).
            ctrl && p.mode != "billboard" -> p.pitch = (p.pitch + 5f * dir).coerceIn(-90f, 90f)
            // Shift + scroll rotates: wall = screen roll, others = yaw spin.
            shift -> if (p.mode == "wall") p.roll = wrap(p.roll + 15f * dir)
                    else p.yaw = wrap(p.yaw + 15f * dir)
            // Dragging a non-wall image: scroll moves nearer/farther instead
            // of resizing.
            draggingId != null && p.mode != "wall" -> {
                drag?.let { it.grabDist = (it.grabDist + dir * 0.5).coerceIn(0.5, REACH) }
            }
            else -> p.scale = (p.scale * if (dir > 0) 1.1f else 0.9090909f).coerceIn(0.1f, 100f)
        }
        markDirty(p)
        return true
    }

    // --- Per-frame recomputation ------------------------------------------

    /** Per-frame update of the ghost, the active drag and the hover. */
    fun frameTick(camera: class_4184) {
        val mc = class_310.method_1551()
        val st = ImageClientState
        hoveredId = null
        if (mc.field_1687 == null || mc.field_1724 == null) { cancelAll(); return }
        if (mc.field_1755 != null) { ghost = null; return }

        // Ghost preview
        ghost = st.placing?.let { computeGhost(mc, it) }

        if (!st.editMode || !st.canEdit) {
            if (drag != null) commitDrag() // safety net: never strand an open drag
            return
        }
        val (o, d) = ray(mc) ?: return

        // Drag update wins for this frame.
        drag?.let { dr ->
            val p = placement(dr.id)
            if (p == null) { drag = null; draggingId = null } else {
                if (p.mode == "wall") dragWall(mc, p, dr, o, d)
                else {
                    val where = o.method_1019(d.method_1021(dr.grabDist)).method_1019(dr.offset)
                    p.x = where.field_1352; p.y = where.field_1351; p.z = where.field_1350
                    applyGridSnap(p, null)
                }
                sendTransientThrottled(p)
                hoveredId = dr.id
                return
            }
        }

        // Hover: nearest hit among same-dimension placements.
        var best = REACH
        var bestId: String? = null
        val dim = mc.field_1687!!.method_27983().method_29177().toString()
        for (p in st.manifest.placements) {
            if (p.dimension != dim) continue
            val t = ImageRenderMath.rayHit(p, camera, o, d, best)
            if (t != null && t < best) { best = t; bestId = p.id }
        }
        hoveredId = bestId
    }

    /** Called once per client tick: safety-cancel a stranded drag, flush commits. */
    fun tick(client: class_310) {
        // Screen opened mid-drag: finish it.
        if (draggingId != null && client.field_1755 != null) commitDrag()
        // Flush a debounced committed save.
        val pid = pendingCommitId
        if (pid != null && System.currentTimeMillis() >= pendingCommitAt && pid != draggingId) {
            pendingCommitId = null
            placement(pid)?.let { sendUpdate(it, transient = false) }
        }
    }

    // --- External operations (GUI menus, panel) ---------------------------

    /** Sync a placement changed from outside (e.g. a menu) and schedule its commit. */
    fun applyAndSync(p: ImagePlacement) = markDirty(p)

    fun delete(id: String) {
        if (draggingId == id) { drag = null; draggingId = null }
        if (pendingCommitId == id) pendingCommitId = null
        ClientPlayNetworking.send(ImageDeletePayload(id))
    }

    /**
     * Called after a fresh manifest is applied on the client. Re-asserts this
     * client's view of the placement it is dragging, so a snapshot can't snap
     * the image back where the drag started; drops the drag if the placement
     * vanished.
     *  - [old] = the pre-snapshot state of the placement being dragged (null
     *    when nothing was being dragged).
     */
    fun reapplyAfterManifest(old: ImagePlacement?) {
        val id = draggingId ?: return
        val fresh = placement(id)
        if (fresh == null) {   // object vanished (another op deleted it)
            drag = null; draggingId = null
        } else if (old != null && old.id == id) {
            fresh.copyFrom(old)
        }
    }

    /** The placement currently being dragged, if any. */
    fun currentDragSnapshot(): ImagePlacement? = draggingId?.let { placement(it) }

    fun cancelAll() {
        drag = null; draggingId = null; hoveredId = null; ghost = null
        pendingCommitId = null; swallowNextRightRelease = false
    }

    // --- Internals ---------------------------------------------------------

    private fun placement(id: String) =
        ImageClientState.manifest.placements.firstOrNull { it.id == id }

    private fun camera(mc: class_310) = mc.field_1773?.method_19418()

    private fun ray(mc: class_310): Pair<class_243, class_243>? {
        val p = mc.field_1724 ?: return null
        return p.method_5836(1f) to p.method_5828(1f)
    }

    private fun raycastBlocks(mc: class_310, o: class_243, d: class_243): class_3965? {
        val player = mc.field_1724 ?: return null
        val to = o.method_1019(d.method_1021(REACH))
        val hit = mc.field_1687!!.method_17742(class_3959(o, to, class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player))
        return hit?.takeIf { it.method_17783() == class_239.class_240.field_1332 }
    }

    /**
     * Inverse of [faceOrientation]: recovers the exact face from a snapped wall
     * orientation, or null for a freeform one.
     */
    private fun faceFromOrientation(p: ImagePlacement): class_2350? {
        if (p.mode != "wall") return null
        if (p.pitch <= -89f) return class_2350.field_11036
        if (p.pitch >= 89f) return class_2350.field_11033
        if (p.pitch !in -1f..1f) return null
        val y = wrap(p.yaw)
        return when {
            y in 0f..1f || y in 359f..360f -> class_2350.field_11035   // south
            y in 89f..91f -> class_2350.field_11039                     // west
            y in 179f..181f -> class_2350.field_11043                   // north
            y in 269f..271f -> class_2350.field_11034                   // east
            else -> null                                                // freeform yaw
        }
    }

    /** Derive an exact, base-rotation-free orientation for a block face. */
    private fun faceOrientation(side: class_2350, playerYaw: Float): Pair<Float, Float> = when (side) {
        class_2350.field_11035 -> 0f to 0f
        class_2350.field_11043 -> 180f to 0f
        class_2350.field_11034 -> 270f to 0f
        class_2350.field_11039 -> 90f to 0f
        class_2350.field_11036 -> Math.round(playerYaw / 90f) * 90f to -90f   // floor (top face)
        class_2350.field_11033 -> Math.round(playerYaw / 90f) * 90f to 90f    // ceiling (bottom face)
    }

    /** Move a wall image along the surface it's on, or onto a new face across an edge. */
    private fun dragWall(mc: class_310, p: ImagePlacement, d: Drag, o: class_243, dir: class_243) {
        val hit = raycastBlocks(mc, o, dir)
        if (hit != null) {
            val n = class_243.method_24954(hit.method_17780().method_10163())
            if (hit.method_17780() != d.faceDir) {
                // Crossed onto a new face: reorient to it and drop the grab offset.
                d.faceDir = hit.method_17780()
                d.offset = class_243.field_1353
                val (yaw, pitch) = faceOrientation(hit.method_17780(), mc.field_1724!!.method_36454())
                p.yaw = yaw; p.pitch = pitch
            }
            val where = hit.method_17784().method_1019(n.method_1021(0.02)).method_1019(d.offset)
            p.x = where.field_1352; p.y = where.field_1351; p.z = where.field_1350
            applyGridSnap(p, hit.method_17780())
        } else {
            // Block gone / ray missed face: free-glide on the image's own plane.
            val q = ImageRenderMath.orientation(p, camera(mc) ?: return)
            val n = ImageRenderMath.normal(q)
            val denom = dir.method_1026(n)
            if (kotlin.math.abs(denom) < 1e-3) return
            val t = (class_243(p.x, p.y, p.z).method_1020(o)).method_1026(n) / denom
            if (t < 0.5 || t > REACH) return
            val where = o.method_1019(dir.method_1021(t)).method_1019(d.offset)
            p.x = where.field_1352; p.y = where.field_1351; p.z = where.field_1350
            d.faceDir = null
        }
    }

    private fun computeGhost(mc: class_310, ps: PlacingState): ImagePlacement? {
        val player = mc.field_1724 ?: return null
        val world = mc.field_1687 ?: return null
        val (o, dir) = ray(mc) ?: return null
        val g = ImagePlacement().apply {
            id = "ghost"
            hash = ps.meta?.hash ?: ""
            image = ps.meta?.name ?: ""
            text = ps.text
            textBg = ps.textBg
            dimension = world.method_27983().method_29177().toString()
            scale = ps.scale
            mode = ps.mode
        }
        if (ps.mode == "wall") {
            val hit = raycastBlocks(mc, o, dir) ?: return null
            val n = class_243.method_24954(hit.method_17780().method_10163())
            val where = hit.method_17784().method_1019(n.method_1021(0.02))
            val (yaw, pitch) = faceOrientation(hit.method_17780(), player.method_36454())
            g.x = where.field_1352; g.y = where.field_1351; g.z = where.field_1350
            g.yaw = yaw; g.pitch = pitch; g.roll = ps.roll
            applyGridSnap(g, hit.method_17780())
        } else {
            val hit = raycastBlocks(mc, o, dir)
            val dist = (if (hit != null) hit.method_17784().method_1022(o) - 0.5 else 6.0)
                .coerceAtMost(6.0).coerceAtLeast(1.5)
            val where = o.method_1019(dir.method_1021(dist))
            g.x = where.field_1352; g.y = where.field_1351; g.z = where.field_1350
            g.yaw = wrap(player.method_36454() + 180f); g.pitch = 0f; g.roll = ps.roll
            applyGridSnap(g, null)
        }
        return g
    }

    /** Snap guides (hold alt): wall keeps the face plane, free snaps every axis. */
    private fun applyGridSnap(p: ImagePlacement, face: class_2350?) {
        if (!class_437.method_25443()) return
        if (p.mode == "wall" && face != null) {
            if (face.method_10163().method_10263() == 0) p.x = snap(p.x)
            if (face.method_10163().method_10264() == 0) p.y = snap(p.y)
            if (face.method_10163().method_10260() == 0) p.z = snap(p.z)
        } else if (p.mode != "wall") {
            p.x = snap(p.x); p.y = snap(p.y); p.z = snap(p.z)
        }
    }

    /** Create an unlocked copy of a placement, offset beside the original. */
    fun duplicate(id: String) {
        val p = placement(id) ?: return
        val copy = ImagePlacement()
        copy.copyFrom(p)
        copy.locked = false
        val (w, _) = ImageRenderMath.sizeOf(p)
        if (p.mode == "billboard") {
            copy.y = p.y + 0.5
        } else {
            // Offset by its width plus a small gap along the image's own right vector.
            val q = Quaternionf()
                .rotationYXZ(Math.toRadians(-p.yaw.toDouble()).toFloat(), Math.toRadians(p.pitch.toDouble()).toFloat(), Math.toRadians(p.roll.toDouble()).toFloat())
            val right = q.transform(Vector3f(1f, 0f, 0f))
            val off = w + 0.15
            copy.x = p.x + right.x * off
            copy.y = p.y + right.y * off
            copy.z = p.z + right.z * off
        }
        ClientPlayNetworking.send(ImageCreatePayload(gson.toJson(copy)))
    }

    private fun markDirty(p: ImagePlacement) {
        sendTransientThrottled(p, force = true) // first change should feel instant
        pendingCommitId = p.id
        pendingCommitAt = System.currentTimeMillis() + COMMIT_DELAY_MS
    }

    private fun sendTransientThrottled(p: ImagePlacement, force: Boolean = false) {
        val now = System.currentTimeMillis()
        if (!force && now - lastTransientMs < TRANSIENT_INTERVAL_MS) return
        lastTransientMs = now
        sendUpdate(p, transient = true)
    }

    private fun commitDrag() {
        val id = draggingId
        drag = null
        draggingId = null
        if (id != null) placement(id)?.let { sendUpdate(it, transient = false) }
    }

    private fun sendUpdate(p: ImagePlacement, transient: Boolean) {
        ClientPlayNetworking.send(ImageUpdatePayload(gson.toJson(p), transient))
    }

    private fun wrap(deg: Float): Float = ((deg % 360f) + 360f) % 360f
    private fun snap(v: Double): Double = Math.round(v * 2.0) / 2.0

    @Environment(EnvType.CLIENT)
    private class Drag(
        val id: String,
        var grabDist: Double,        // distance along the view ray to the grab point
        var faceDir: class_2350?,    // wall face currently dragged on
        var offset: class_243        // grab-point → anchor
    )
}
