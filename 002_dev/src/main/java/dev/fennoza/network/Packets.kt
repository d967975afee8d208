/*
 * Extension functions on the packet buffer that encode and decode three record types field by
 * field. Each read must consume fields in exactly the order its matching write emits them, or
 * every later field shifts.
 */
package dev.fennoza.network

import net.minecraft.class_2540

private const val NS = "fennoza"

internal fun class_2540.writeEntry(e: PastureEntryPacket) {
    method_10814(e.key); method_53002(e.x); method_53002(e.y); method_53002(e.z)
    method_10814(e.dim); method_10814(e.ownerName); method_52964(e.sameWorld); method_10814(e.name)
}
/**
 * Constructor arguments follow the write sequence: key, three ints, dim, ownerName, a boolean,
 * then name.
 */
internal fun class_2540.readEntry(): PastureEntryPacket =
    PastureEntryPacket(method_19772(), readInt(), readInt(), readInt(), method_19772(),
        method_19772(), readBoolean(), method_19772())

internal fun class_2540.writeSummary(s: PlayerSummaryPacket) {
    method_10814(s.uuid); method_10814(s.name); method_53002(s.count)
}
internal fun class_2540.readSummary(): PlayerSummaryPacket =
    PlayerSummaryPacket(method_19772(), method_19772(), readInt())

internal fun class_2540.writePerm(p: PermLimitPacket) {
    method_10814(p.permission); method_53002(p.limit)
}
internal fun class_2540.readPerm(): PermLimitPacket =
    PermLimitPacket(method_19772(), readInt())
