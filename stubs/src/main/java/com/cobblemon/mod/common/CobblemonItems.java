// Stand-in for Cobblemon's CobblemonItems: the Cobblemon items the tree reaches by id, registered with the
// vanilla ones (the registries' bootstrap calls bootstrap()).
package com.cobblemon.mod.common;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class CobblemonItems {
    public static final class_1792 POKE_BALL = class_2378.method_10230(class_7923.field_41178,
            class_2960.method_60655("cobblemon", "poke_ball"), new class_1792(new class_1792.class_1793()));

    private CobblemonItems() {
    }

    /** Loads the class (and so registers the items). */
    public static void bootstrap() {
    }
}
