// Stand-in for Minecraft's Box (util.math.Box): an axis-aligned box.
package net.minecraft;

import java.util.Optional;

public class class_238 {
    public final double field_1323;
    public final double field_1322;
    public final double field_1321;
    public final double field_1320;
    public final double field_1325;
    public final double field_1324;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_1323 = Math.min(x1, x2);
        this.field_1322 = Math.min(y1, y2);
        this.field_1321 = Math.min(z1, z2);
        this.field_1320 = Math.max(x1, x2);
        this.field_1325 = Math.max(y1, y2);
        this.field_1324 = Math.max(z1, z2);
    }

    public class_238 method_989(double x, double y, double z) {
        return new class_238(field_1323 + x, field_1322 + y, field_1321 + z, field_1320 + x, field_1325 + y, field_1324 + z);
    }

    /** Where the segment from {@code from} to {@code to} enters the box, if it does. */
    public Optional<class_243> method_992(class_243 from, class_243 to) {
        Entry e = enter(from, to);
        if (e == null) return Optional.empty();
        return Optional.of(from.method_1019(to.method_1020(from).method_1021(e.t)));
    }

    /** The fraction (0..1) of the segment at which it enters the box, and the face it enters through; null when it does not. */
    Entry enter(class_243 from, class_243 to) {
        double[] start = {from.field_1352, from.field_1351, from.field_1350};
        double[] delta = {to.field_1352 - from.field_1352, to.field_1351 - from.field_1351, to.field_1350 - from.field_1350};
        double[] min = {field_1323, field_1322, field_1321}, max = {field_1320, field_1325, field_1324};
        class_2350[][] faces = {{class_2350.field_11039, class_2350.field_11034}, {class_2350.field_11033, class_2350.field_11036}, {class_2350.field_11043, class_2350.field_11035}};
        Entry best = null;
        for (int a = 0; a < 3; a++) {
            if (delta[a] == 0) continue;
            double plane = delta[a] > 0 ? min[a] : max[a];
            double t = (plane - start[a]) / delta[a];
            if (t <= -1.0E-7 || t >= 1.0 || (best != null && t >= best.t)) continue;
            boolean inside = true;
            for (int b = 0; b < 3; b++) {
                if (b == a) continue;
                double h = start[b] + t * delta[b];
                if (h <= min[b] - 1.0E-7 || h >= max[b] + 1.0E-7) inside = false;
            }
            if (inside) best = new Entry(Math.max(t, 0), delta[a] > 0 ? faces[a][0] : faces[a][1]);
        }
        return best;
    }

    record Entry(double t, class_2350 side) {
    }

    @Override
    public String toString() {
        // Starts with "Box[" where Minecraft's Box prints "AABB["; the rest of the format matches.
        return "Box[" + field_1323 + ", " + field_1322 + ", " + field_1321 + "] -> [" + field_1320 + ", " + field_1325 + ", " + field_1324 + "]";
    }
}
