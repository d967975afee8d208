/*
 * Builds an animated model from Blockbench JSON in one pass. Textures are decoded and registered
 * first, so faces can look up their UV sizes by slot. Cubes then become rotated quads keyed by
 * uuid, the outliner tree gathers those quads into bones while recording uuid to name, and
 * animations use that map to attach keyframe channels to bone names. Display transforms and the
 * vertical extent are read last; any read error is logged and rethrown.
 */
package dev.ixvonor.bbmodel

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayInputStream
import java.util.Base64
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1011
import net.minecraft.class_1043
import net.minecraft.class_2960
import net.minecraft.class_310
import org.joml.Matrix3f
import org.joml.Vector3f
import org.slf4j.LoggerFactory

/**
 * Reads a Blockbench `.bbmodel` (JSON) into a [BbAnimatedModel]: the embedded textures are
 * registered as `<namespace>:bbmodel/<key>/<slot>`, cubes become one quad per face (model px),
 * groups become lowercased bones, animations are keyed by lowercased name. Meshes are skipped.
 * Throws on a file it can't read.
 */
@Environment(EnvType.CLIENT)
object BbAnimParser {
    private val logger = LoggerFactory.getLogger("HuataewBbModel")

    /** Face name → its 4 corners (TL, BL, BR, TR seen from outside) as indexes into (min, max) per axis, and its normal. */
    private val FACES = mapOf(
        "north" to (arrayOf(intArrayOf(1, 1, 0), intArrayOf(1, 0, 0), intArrayOf(0, 0, 0), intArrayOf(0, 1, 0)) to floatArrayOf(0f, 0f, -1f)),
        "south" to (arrayOf(intArrayOf(0, 1, 1), intArrayOf(0, 0, 1), intArrayOf(1, 0, 1), intArrayOf(1, 1, 1)) to floatArrayOf(0f, 0f, 1f)),
        "east" to (arrayOf(intArrayOf(1, 1, 1), intArrayOf(1, 0, 1), intArrayOf(1, 0, 0), intArrayOf(1, 1, 0)) to floatArrayOf(1f, 0f, 0f)),
        "west" to (arrayOf(intArrayOf(0, 1, 0), intArrayOf(0, 0, 0), intArrayOf(0, 0, 1), intArrayOf(0, 1, 1)) to floatArrayOf(-1f, 0f, 0f)),
        "up" to (arrayOf(intArrayOf(0, 1, 0), intArrayOf(0, 1, 1), intArrayOf(1, 1, 1), intArrayOf(1, 1, 0)) to floatArrayOf(0f, 1f, 0f)),
        "down" to (arrayOf(intArrayOf(0, 0, 1), intArrayOf(0, 0, 0), intArrayOf(1, 0, 0), intArrayOf(1, 0, 1)) to floatArrayOf(0f, -1f, 0f)),
    )

    /**
     * Logs with the model key and rethrows, so the caller still sees the failure.
     */
    fun parse(json: String, namespace: String, key: String): BbAnimatedModel = try {
        read(json, namespace, key)
    } catch (e: Exception) {
        logger.error("[BbModel] $key: can't read the file: ${e.message}")
        throw e
    }

    private fun read(json: String, namespace: String, key: String): BbAnimatedModel {
        val root = JsonParser.parseString(json).asJsonObject
        val res = root.getAsJsonObject("resolution")
        // A missing resolution defaults to 16 × 16, which is used when a texture gives no UV size
        // of its own.
        val resW = res?.get("width")?.asFloat ?: 16f
        val resH = res?.get("height")?.asFloat ?: 16f

        // Textures: each data-URI PNG becomes a dynamic texture, by slot.
        val textures = ArrayList<class_2960>()
        val names = ArrayList<String>()
        val uvSize = ArrayList<FloatArray>()
        root.getAsJsonArray("textures")?.forEachIndexed { i, t ->
            val o = t.asJsonObject
            // The id uses the slot index, matching the index a face's texture field holds.
            val id = class_2960.method_60655(namespace, "bbmodel/$key/$i")
            names.add(o.get("name")?.asString ?: "")
            uvSize.add(floatArrayOf(o.get("uv_width")?.asFloat ?: resW, o.get("uv_height")?.asFloat ?: resH))
            // With no "base64," marker this yields an empty string, so the slot only gets a
            // warning; its id is still added, keeping later slots at their indexes.
            val b64 = (o.get("source")?.asString ?: "").substringAfter("base64,", "")
            if (b64.isEmpty()) logger.warn("[BbModel] $key: texture $i '${names[i]}' has no embedded image")
            else {
                // Undecodable image data throws here, failing the whole parse.
                val img = class_1011.method_4309(ByteArrayInputStream(Base64.getDecoder().decode(b64)))
                class_310.method_1551().field_1764.method_4616(id, class_1043(img))
            }
            textures.add(id)
        }

        // Cubes by uuid, with their quads.
        val cubes = HashMap<String, List<BbQuad>>()
        root.getAsJsonArray("elements")?.forEach { e ->
            val o = e.asJsonObject
            // Elements without a type count as cubes; any other type is skipped.
            if ((o.get("type")?.asString ?: "cube") != "cube") return@forEach
            // A cube without a uuid is dropped, since the outliner can refer to cubes only by
            // uuid.
            cubes[o.get("uuid")?.asString ?: return@forEach] = cubeQuads(o, uvSize, resW, resH)
        }

        // Bones along the outliner; group data on the node or in `groups` by uuid.
        val groups = HashMap<String, JsonObject>()
        root.getAsJsonArray("groups")?.forEach { g -> g.asJsonObject.let { o -> o.get("uuid")?.asString?.let { groups[it] = o } } }
        val boneNames = HashMap<String, String>() // group uuid → bone name
        fun bone(node: JsonObject): BbBone {
            val uuid = node.get("uuid")?.asString ?: ""
            val g = groups[uuid]
            // Values on the outliner node take precedence over the matching entry in groups.
            fun field(k: String) = node.get(k) ?: g?.get(k)
            val name = (field("name")?.asString ?: "").lowercase()
            boneNames[uuid] = name
            val quads = ArrayList<BbQuad>()
            val children = ArrayList<BbBone>()
            // Object children are nested bones; string children are cube uuids, and an unknown
            // uuid adds nothing.
            node.getAsJsonArray("children")?.forEach { c ->
                if (c.isJsonObject) children.add(bone(c.asJsonObject)) else cubes[c.asString]?.let { quads.addAll(it) }
            }
            return BbBone(name, vec(field("origin"), 0f), vec(field("rotation"), 0f), quads, children)
        }
        val rootQuads = ArrayList<BbQuad>()
        val top = ArrayList<BbBone>()
        // Cubes listed directly in the outliner belong to the unnamed root bone.
        root.getAsJsonArray("outliner")?.forEach { n ->
            if (n.isJsonObject) top.add(bone(n.asJsonObject)) else cubes[n.asString]?.let { rootQuads.addAll(it) }
        }
        // The root has zero origin and rotation, so its quads stay where the cubes put them.
        val bones = BbBone("", FloatArray(3), FloatArray(3), rootQuads, top)

        val animations = HashMap<String, BbAnimation>()
        // Names that differ only in case collide, and the later animation replaces the earlier
        // one.
        root.getAsJsonArray("animations")?.forEach { a -> animation(a.asJsonObject, boneNames).let { animations[it.name.lowercase()] = it } }

        val display = HashMap<String, BbDisplay>()
        root.getAsJsonObject("display")?.entrySet()?.forEach { (slot, v) ->
            val o = v.asJsonObject
            // A missing scale defaults to 1 per axis; translation and rotation default to 0.
            val t = vec(o.get("translation"), 0f); val r = vec(o.get("rotation"), 0f); val s = vec(o.get("scale"), 1f)
            display[slot] = BbDisplay(t[0], t[1], t[2], r[0], r[1], r[2], s[0], s[1], s[2])
        }

        var minY = Float.MAX_VALUE; var maxY = -Float.MAX_VALUE
        fun span(b: BbBone) {
            // Each quad stores 5 floats per corner, so y is at index i * 5 + 1.
            for (q in b.quads) for (i in 0 until 4) { minY = minOf(minY, q.verts[i * 5 + 1]); maxY = maxOf(maxY, q.verts[i * 5 + 1]) }
            b.children.forEach { span(it) }
        }
        span(bones)
        // A model with no quads reports a zero extent rather than the sentinels.
        if (minY > maxY) { minY = 0f; maxY = 0f }

        val model = BbAnimatedModel(bones, textures, emptyList(), names, animations, minY, maxY, display)
        logger.info("[BbModel] $key: ${model.boneNames.size - 1} bones, ${model.quadCount} quads, ${textures.size} textures, ${animations.size} animations")
        return model
    }

    /** One quad per face: corners in model px with inflate and the cube's rotation about its origin. */
    private fun cubeQuads(o: JsonObject, uvSize: List<FloatArray>, resW: Float, resH: Float): List<BbQuad> {
        val from = vec(o.get("from"), 0f); val to = vec(o.get("to"), 0f)
        val inflate = o.get("inflate")?.asFloat ?: 0f
        // Corners are ordered per axis and pushed outward by inflate: from (0,0,0), to (4,2,4) and
        // inflate 0.5 give lo (-0.5,-0.5,-0.5) and hi (4.5,2.5,4.5).
        val lo = FloatArray(3) { minOf(from[it], to[it]) - inflate }
        val hi = FloatArray(3) { maxOf(from[it], to[it]) + inflate }
        val origin = vec(o.get("origin"), 0f)
        val rot = vec(o.get("rotation"), 0f)
        // The matrix is Rz·Ry·Rx, so when it is applied to a point, the X rotation acts first,
        // then Y, then Z.
        val m = Matrix3f().rotateZ(Math.toRadians(rot[2].toDouble()).toFloat())
            .rotateY(Math.toRadians(rot[1].toDouble()).toFloat())
            .rotateX(Math.toRadians(rot[0].toDouble()).toFloat())
        val out = ArrayList<BbQuad>()
        o.getAsJsonObject("faces")?.entrySet()?.forEach { (dir, f) ->
            val (corners, normal) = FACES[dir] ?: return@forEach
            val fo = f.asJsonObject
            // A null or absent texture becomes -1, which has no UV size entry and so falls back to
            // the resolution.
            val tex = fo.get("texture")?.let { if (it.isJsonNull) -1 else it.asInt } ?: -1
            val size = uvSize.getOrNull(tex) ?: floatArrayOf(resW, resH)
            val uv = vec(fo.get("uv"), 0f, 4)
            // Corners run TL, BL, BR, TR, so u goes u1,u1,u2,u2 and v goes v1,v2,v2,v1: uv
            // [0,0,8,8] on a 16 px texture gives u 0,0,0.5,0.5 and v 0,0.5,0.5,0.
            val u = floatArrayOf(uv[0] / size[0], uv[0] / size[0], uv[2] / size[0], uv[2] / size[0])
            val v = floatArrayOf(uv[1] / size[1], uv[3] / size[1], uv[3] / size[1], uv[1] / size[1])
            val verts = FloatArray(20)
            // Each corner picks lo or hi per axis, is shifted so the cube origin sits at zero, is
            // rotated, and is then shifted back.
            corners.forEachIndexed { i, c ->
                val p = Vector3f(
                    (if (c[0] == 0) lo[0] else hi[0]) - origin[0],
                    (if (c[1] == 0) lo[1] else hi[1]) - origin[1],
                    (if (c[2] == 0) lo[2] else hi[2]) - origin[2],
                ).mul(m)
                verts[i * 5] = p.x + origin[0]; verts[i * 5 + 1] = p.y + origin[1]; verts[i * 5 + 2] = p.z + origin[2]
                verts[i * 5 + 3] = u[i]; verts[i * 5 + 4] = v[i]
            }
            // The normal turns with the same matrix; a pure rotation keeps it at unit length.
            val n = Vector3f(normal[0], normal[1], normal[2]).mul(m)
            out.add(BbQuad(verts, n.x, n.y, n.z, tex))
        }
        return out
    }

    private fun animation(a: JsonObject, boneNames: Map<String, String>): BbAnimation {
        val name = a.get("name")?.asString ?: ""
        // Any loop value other than loop or hold, including none, plays once.
        val loop = when (a.get("loop")?.asString) { "loop" -> BbLoop.LOOP; "hold" -> BbLoop.HOLD; else -> BbLoop.ONCE }
        val bones = HashMap<String, BbBoneAnim>()
        a.getAsJsonObject("animators")?.entrySet()?.forEach { (uuid, an) ->
            val o = an.asJsonObject
            if ((o.get("type")?.asString ?: "bone") != "bone") return@forEach
            // The bone's own name from the outliner is preferred; otherwise the animator's name is
            // lowercased, and with neither the animator is skipped.
            val bone = boneNames[uuid] ?: (o.get("name")?.asString ?: return@forEach).lowercase()
            val keys = HashMap<String, ArrayList<BbKey>>()
            o.getAsJsonArray("keyframes")?.forEach { k ->
                val ko = k.asJsonObject
                // Only the first data point of a keyframe is used; with none, x, y and z read 0.
                val p = ko.getAsJsonArray("data_points")?.firstOrNull()?.asJsonObject
                keys.getOrPut(ko.get("channel")?.asString ?: "") { ArrayList() }.add(BbKey(
                    ko.get("time")?.asFloat ?: 0f, num(p?.get("x")), num(p?.get("y")), num(p?.get("z")),
                    ko.get("interpolation")?.asString ?: "linear",
                ))
            }
            // Keys are sorted by time; a channel with no keyframes stays null.
            fun channel(c: String) = keys[c]?.let { BbChannel(it.sortedBy { k -> k.time }) }
            bones[bone] = BbBoneAnim(channel("position"), channel("rotation"), channel("scale"))
        }
        // Only the first marker's time is kept, or null if there are no markers.
        val marker = a.getAsJsonArray("markers")?.firstOrNull()?.asJsonObject?.get("time")?.asFloat
        return BbAnimation(name, a.get("length")?.asFloat ?: 0f, loop, bones, marker)
    }

    /** A keyframe value: a number, or a string holding one; anything else (Molang) counts 0. */
    private fun num(e: JsonElement?): Float =
        if (e != null && e.isJsonPrimitive) e.asString.trim().toFloatOrNull() ?: 0f else 0f

    /**
     * A non-array gives n copies of def; a short array is padded with def and extra entries are
     * ignored, so [1,2] with def 0 becomes [1,2,0].
     */
    private fun vec(e: JsonElement?, def: Float, n: Int = 3): FloatArray {
        val a = e as? JsonArray ?: return FloatArray(n) { def }
        return FloatArray(n) { i -> if (i < a.size()) num(a[i]) else def }
    }
}
