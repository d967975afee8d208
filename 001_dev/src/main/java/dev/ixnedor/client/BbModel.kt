/*
 * Reads a Blockbench model's JSON into a list of cube elements, each with per-face UVs, plus the
 * texture resolution, the decoded texture bytes and an anchor box. parse builds everything in one
 * pass: textures first, then every non-mesh element (also indexed by uuid), then the anchor. The
 * anchor comes from the first cube of a group named "screen", found through the outliner tree.
 * Without such a group, the anchor is the union box of all cubes. Any exception during parsing
 * gives null, never a partial model, and textures are uploaded to the game only when first
 * requested.
 */
package dev.ixnedor.client

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayInputStream
import java.util.Base64
import kotlin.math.max
import kotlin.math.min
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1011
import net.minecraft.class_1043
import net.minecraft.class_2960
import net.minecraft.class_310

/**
 * Parse **tối thiểu** file Blockbench `.bbmodel` để dựng bảng:
 * không nhận biết bone/keyframe, element kiểu mesh bỏ qua. Mỗi cube: from/to +
 * UV từng mặt, tham chiếu texture theo index.
 */
@Environment(EnvType.CLIENT)
class BbModel private constructor(
    val elements: List<Element>,
    val texWidth: Int,
    val texHeight: Int,
    private val texBytes: List<ByteArray>,
    /**
     * AABB cục bộ "màn": theo cube con đầu tiên của nhóm tên **screen** nếu
     * có, nếu không thì bao toàn model.
     */
    val anchor: FloatArray,
    /** Có nhóm screen ⇒ [anchor] lấy từ nhóm đó. */
    val hasScreenBone: Boolean
) {
    /** textureIndex → id (lazy upload). */
    private val texIds = arrayOfNulls<class_2960>(texBytes.size)

    /**
     * Returns the cached id, or else decodes texBytes[i] into an image, wraps it in a texture and
     * registers it under a new id. Indices out of range and decode failures return null. A failure
     * is not cached, so a later call tries the decode again.
     */
    fun texture(i: Int): class_2960? {
        if (i < 0 || i >= texIds.size) return null
        texIds[i]?.let { return it }
        return try {
            val img = class_1011.method_4309(ByteArrayInputStream(texBytes[i]))
            val tex = class_1043(img)
            // The index alone would repeat across models loaded in the same session, so the
            // nanoTime part keeps each registration under its own path.
            val id = class_2960.method_60655("ixnedor", "board_${System.nanoTime()}_$i")
            class_310.method_1551().field_1764.method_4616(id, tex)
            texIds[i] = id
            id
        } catch (e: Exception) {
            null
        }
    }

    @Environment(EnvType.CLIENT)
    class Element(
        val from: FloatArray,
        val to: FloatArray,
        val faces: Map<String, Face> // north/south/east/west/up/down
    )

    @Environment(EnvType.CLIENT)
    class Face(val uv: FloatArray /* u0,v0,u1,v1 */, val texture: Int)

    companion object {
        fun parse(json: String): BbModel? = try {
            val root = JsonParser.parseString(json).asJsonObject
            val res = root.getAsJsonObject("resolution")
            // Without a resolution object, the texture size defaults to 16x16.
            val tw = res?.get("width")?.asInt ?: 16
            val th = res?.get("height")?.asInt ?: 16

            val texBytes = ArrayList<ByteArray>()
            root.getAsJsonArray("textures")?.forEach { t ->
                val src = t.asJsonObject.get("source")?.asString ?: ""
                // Only data-URI sources give bytes. Any other source adds an empty array, so each
                // texture keeps its JSON array index and Face.texture indices still match.
                val b64 = src.substringAfter("base64,", "")
                texBytes.add(if (b64.isNotEmpty()) Base64.getDecoder().decode(b64) else ByteArray(0))
            }

            // parse mọi element (cube); mesh bỏ qua
            val elemByUuid = HashMap<String, JsonObject>()
            val elements = ArrayList<Element>()
            root.getAsJsonArray("elements")?.forEach { e ->
                val o = e.asJsonObject
                // An element with no type counts as a cube.
                val type = o.get("type")?.asString ?: "cube"
                if (type == "mesh") return@forEach
                // Keeps the raw JSON by uuid so the screen anchor can read the from/to of an
                // outliner child.
                o.get("uuid")?.asString?.let { elemByUuid[it] = o }
                elements.add(parseElement(o))
            }

            // Anchor "màn" THEO TÊN: nhóm "screen" → bounds của cube con đầu tiên
            // là anchor. Không có nhóm screen thì lấy bao toàn model.
            val screenUuid = root.getAsJsonArray("groups")
                ?.firstOrNull { it.asJsonObject.get("name")?.asString?.equals("screen", true) == true }
                ?.asJsonObject?.get("uuid")?.asString
            val anchorBox: FloatArray? = screenUuid?.let { uuid ->
                val node = root.getAsJsonArray("outliner")?.let { findNode(it, uuid) }
                // Outliner children are either element uuid strings or nested group objects, and
                // the first string is taken: children ["a1", {...}] gives "a1".
                val child = node?.getAsJsonArray("children")
                    ?.firstOrNull { it.isJsonPrimitive }?.asString
                // A missing child, or a child whose uuid is a mesh or unknown, gives null here,
                // and the code falls back to the whole-model box.
                elemByUuid[child ?: return@let null]?.let { ce ->
                    val f = floats(ce, "from"); val t = floats(ce, "to")
                    // Normalises reversed corners: from [4,0,2] and to [0,8,1] give [0,0,1,4,8,2].
                    floatArrayOf(
                        minOf(f[0], t[0]), minOf(f[1], t[1]), minOf(f[2], t[2]),
                        maxOf(f[0], t[0]), maxOf(f[1], t[1]), maxOf(f[2], t[2])
                    )
                }
            }
            val hasScreenBone = anchorBox != null
            val anchor = anchorBox ?: run {
                // This non-local return makes parse itself return null when there is no screen
                // anchor and no cube.
                if (elements.isEmpty()) return null
                var minX = Float.MAX_VALUE; var minY = Float.MAX_VALUE; var minZ = Float.MAX_VALUE
                var maxX = -Float.MAX_VALUE; var maxY = -Float.MAX_VALUE; var maxZ = -Float.MAX_VALUE
                // Grows the box over both corners of every cube. Cubes [0..2] and [1..5] on x give
                // minX 0 and maxX 5.
                for (el in elements) for (i in 0..2) {
                    val lo = min(el.from[i], el.to[i]); val hi = max(el.from[i], el.to[i])
                    when (i) {
                        0 -> { minX = min(minX, lo); maxX = max(maxX, hi) }
                        1 -> { minY = min(minY, lo); maxY = max(maxY, hi) }
                        else -> { minZ = min(minZ, lo); maxZ = max(maxZ, hi) }
                    }
                }
                floatArrayOf(minX, minY, minZ, maxX, maxY, maxZ)
            }
            BbModel(elements, tw, th, texBytes, anchor, hasScreenBone)
        } catch (e: Exception) {
            null
        }

        /** Tìm group node theo uuid (đệ quy qua outliner). */
        private fun findNode(arr: JsonArray, uuid: String): JsonObject? {
            // Depth-first search that returns the first object whose uuid matches, at any depth of
            // nested children.
            for (el in arr) {
                if (!el.isJsonObject) continue
                val o = el.asJsonObject
                if (o.get("uuid")?.asString == uuid) return o
                o.getAsJsonArray("children")?.let { findNode(it, uuid) }?.let { return it }
            }
            return null
        }

        private fun parseElement(o: JsonObject): Element {
            val faces = HashMap<String, Face>()
            o.getAsJsonObject("faces")?.entrySet()?.forEach { (dir, v) ->
                val fo = v.asJsonObject
                val uv = fo.getAsJsonArray("uv") ?: return@forEach
                // A uv array with fewer than four entries throws, and that exception makes the
                // whole parse return null.
                val f = FloatArray(4) { uv[it].asFloat }
                // A missing or JSON-null texture becomes -1, for which texture() returns null.
                val tex = fo.get("texture")?.let { if (it.isJsonNull) -1 else it.asInt } ?: -1
                faces[dir] = Face(f, tex)
            }
            return Element(floats(o, "from"), floats(o, "to"), faces)
        }

        private fun floats(o: JsonObject, key: String): FloatArray {
            // A missing from/to array reads as the origin (0,0,0).
            val a = o.getAsJsonArray(key) ?: return FloatArray(3)
            return FloatArray(3) { a[it].asFloat }
        }
    }
}
