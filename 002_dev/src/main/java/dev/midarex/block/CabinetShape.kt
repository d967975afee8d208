package dev.midarex.block

import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_259
import net.minecraft.class_265

/**
 * The gacha cabinet's shape, loaded from
 * `resources/midarex/gacha_machine_shape.txt`: per-facing cell shapes (`CELL`
 * lines) and the per-facing `bone3` box (`BONE3` lines). Cell coordinates are block offsets
 * from the base cell ([ORIGIN]).
 */
object CabinetShape {
    val ORIGIN: class_2338 = class_2338(0, 0, 0)

    /** Highest valid encoded [BannerPartBlock] offset ([encode] of `(1, 3, 1)`). */
    const val MAX_CODE = 35

    /** For each horizontal facing, the shape of every cabinet cell keyed by its offset from
     *  [ORIGIN]. */
    private val cellShapes: Map<class_2350, Map<class_2338, class_265>>

    /** For each facing, the `bone3` box read from the shape file, used by [isOnBone3]. */
    private val bone3Boxes: Map<class_2350, Box>

    data class Box(val x0: Double, val y0: Double, val z0: Double, val x1: Double, val y1: Double, val z1: Double) {
        fun contains(x: Double, y: Double, z: Double, eps: Double = 0.03) =
            x in (x0 - eps)..(x1 + eps) && y in (y0 - eps)..(y1 + eps) && z in (z0 - eps)..(z1 + eps)
    }

    /** Encodes a block-offset cell from [ORIGIN] as a single int in `0..[MAX_CODE]` — the
     *  value stored in each [BannerPartBlock]'s `offset` blockstate property. Offsets are
     *  expected in x `-1..1`, y `0..3`, z `-1..1`, so distinct offsets get distinct codes. */
    fun encode(o: class_2338): Int = (o.method_10263() + 1) * 12 + o.method_10264() * 3 + (o.method_10260() + 1)

    /** Inverse of [encode]. */
    fun decode(code: Int): class_2338 =
        class_2338(code / 12 - 1, (code / 3) % 4, code % 3 - 1)

    init {
        val cells = HashMap<class_2350, HashMap<class_2338, class_265>>()
        for (d in class_2350.entries) {
            if (d.method_10166().method_10179()) cells[d] = HashMap()
        }
        val bone3 = HashMap<class_2350, Box>()
        val stream = CabinetShape::class.java.getResourceAsStream(
            "/midarex/gacha_machine_shape.txt",
        ) ?: error("gacha_machine_shape.txt missing from resources")
        stream.bufferedReader().forEachLine { raw ->
            val t = raw.trim()
            if (t.isEmpty()) return@forEachLine
            val p = t.split(" ")
            val facing = class_2350.method_10168(p[1].lowercase()) ?: return@forEachLine
            when (p[0]) {
                "CELL" -> {
                    val o = class_2338(p[2].toInt(), p[3].toInt(), p[4].toInt())
                    val box = class_259.method_1081(
                        p[5].toDouble(), p[6].toDouble(), p[7].toDouble(),
                        p[8].toDouble(), p[9].toDouble(), p[10].toDouble(),
                    )
                    cells.getValue(facing).merge(o, box) { a, b -> class_259.method_1084(a, b) }
                }
                "BONE3" -> bone3[facing] = Box(
                    p[2].toDouble(), p[3].toDouble(), p[4].toDouble(),
                    p[5].toDouble(), p[6].toDouble(), p[7].toDouble(),
                )
            }
        }
        cellShapes = cells
        bone3Boxes = bone3
    }

    /** The [ORIGIN] cell's shape for a facing, or a full cube if it is missing. */
    fun baseShape(facing: class_2350): class_265 =
        cellShapes[facing]?.get(ORIGIN) ?: class_259.method_1077()

    /** Offsets of every cabinet cell other than [ORIGIN] (the cells held by
     *  [BannerPartBlock]s). */
    fun partOffsets(facing: class_2350): Set<class_2338> =
        cellShapes[facing]?.keys?.filter { it != ORIGIN }?.toSet() ?: emptySet()

    /** The shape of a single cell for a facing, or an empty shape if there is none. */
    fun shapeFor(facing: class_2350, offset: class_2338): class_265 =
        cellShapes[facing]?.get(offset) ?: class_259.method_1073()

    /** Whether a point, in the cell's local coordinates, lies within the facing's `bone3`
     *  box (with a small tolerance). */
    fun isOnBone3(facing: class_2350, rx: Double, ry: Double, rz: Double): Boolean =
        bone3Boxes[facing]?.contains(rx, ry, rz) ?: false
}
