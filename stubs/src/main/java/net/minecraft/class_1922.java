// Stand-in for Minecraft's BlockView (world.BlockView): blocks and block entities by position, and
// ray casts against their shapes.
package net.minecraft;

public interface class_1922 {
    class_2680 method_8320(class_2338 pos);

    class_2586 method_8321(class_2338 pos);

    /** The first block side the context's ray hits (walking the blocks along it), or a miss at its end. */
    default class_3965 method_17742(class_3959 context) {
        class_243 from = context.method_17750(), to = context.method_17747();
        class_243 d = to.method_1020(from);
        int x = (int) Math.floor(from.field_1352), y = (int) Math.floor(from.field_1351), z = (int) Math.floor(from.field_1350);
        int ex = (int) Math.floor(to.field_1352), ey = (int) Math.floor(to.field_1351), ez = (int) Math.floor(to.field_1350);
        int sx = (int) Math.signum(d.field_1352), sy = (int) Math.signum(d.field_1351), sz = (int) Math.signum(d.field_1350);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / d.field_1352);
        double tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / d.field_1351);
        double tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / d.field_1350);
        double tmx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1 - (from.field_1352 - x) : from.field_1352 - x);
        double tmy = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1 - (from.field_1351 - y) : from.field_1351 - y);
        double tmz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1 - (from.field_1350 - z) : from.field_1350 - z);
        // The walk stops after 1024 blocks. The game's ray cast has no such cap.
        for (int steps = 0; steps < 1024; steps++) {
            class_2338 pos = new class_2338(x, y, z);
            class_2680 state = method_8320(pos);
            // Only the block shape the context picks is tested. The game also tests the fluid
            // shape the context asks for and keeps the nearer hit.
            class_3965 hit = context.method_17748(state, this, pos).method_1092(from, to, pos);
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tmx <= tmy && tmx <= tmz) {
                if (tmx > 1) break;
                x += sx;
                tmx += tdx;
            } else if (tmy <= tmz) {
                if (tmy > 1) break;
                y += sy;
                tmy += tdy;
            } else {
                if (tmz > 1) break;
                z += sz;
                tmz += tdz;
            }
        }
        class_243 dn = d.method_1021(-1);
        class_2350 side = Math.abs(dn.field_1352) >= Math.abs(dn.field_1351) && Math.abs(dn.field_1352) >= Math.abs(dn.field_1350)
                ? (dn.field_1352 > 0 ? class_2350.field_11034 : class_2350.field_11039)
                : Math.abs(dn.field_1351) >= Math.abs(dn.field_1350) ? (dn.field_1351 > 0 ? class_2350.field_11036 : class_2350.field_11033)
                : (dn.field_1350 > 0 ? class_2350.field_11035 : class_2350.field_11043);
        return class_3965.method_17778(to, side, class_2338.method_49637(to.field_1352, to.field_1351, to.field_1350));
    }
}
