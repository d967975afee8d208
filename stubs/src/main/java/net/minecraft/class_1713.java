// Stand-in for Minecraft's SlotActionType (screen.slot.SlotActionType): the kinds of slot click.
package net.minecraft;

public enum class_1713 {
    field_7790, // PICKUP
    field_7794, // QUICK_MOVE
    field_7795  // THROW
}
