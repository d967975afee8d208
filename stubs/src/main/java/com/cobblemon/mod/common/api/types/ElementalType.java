// Stand-in for Cobblemon's ElementalType: a type's color.
package com.cobblemon.mod.common.api.types;

public abstract class ElementalType {
    public abstract int getHue();
}
