// Stand-in for Cobblemon's MoveTemplate: a move's display name and elemental type.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.types.ElementalType;
import net.minecraft.class_5250;

public abstract class MoveTemplate {
    public abstract class_5250 getDisplayName();

    public abstract ElementalType getElementalType();
}
