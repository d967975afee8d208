// Stand-in for Minecraft's VoxelShape (util.shape.VoxelShape): a block's shape, as a list of boxes in
// block coordinates.
package net.minecraft;

import java.util.List;

public class class_265 {
    private final List<class_238> boxes;

    class_265(List<class_238> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean method_1110() {
        return boxes.isEmpty();
    }

    public List<class_238> method_1090() {
        return boxes;
    }

    /** The largest coordinate along {@code axis} (negative infinity for an empty shape). */
    public double method_1105(class_2350.class_2351 axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (class_238 b : boxes) max = Math.max(max, axis.method_10172(b.field_1320, b.field_1325, b.field_1324));
        return max;
    }

    /** The first hit of the segment on this shape placed at {@code pos}, or null. */
    public class_3965 method_1092(class_243 from, class_243 to, class_2338 pos) {
        class_238.Entry best = null;
        for (class_238 b : boxes) {
            class_238.Entry e = b.method_989(pos.method_10263(), pos.method_10264(), pos.method_10260()).enter(from, to);
            if (e != null && (best == null || e.t() < best.t())) best = e;
        }
        if (best == null) return null;
        return new class_3965(from.method_1019(to.method_1020(from).method_1021(best.t())), best.side(), pos, false);
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
