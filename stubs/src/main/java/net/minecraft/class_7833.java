// Stand-in for Minecraft's RotationAxis (util.math.RotationAxis).
package net.minecraft;

public interface class_7833 {
}
