// Stand-in for Minecraft's IntProperty (state.property.IntProperty).
package net.minecraft;

public class class_2758 {
}
