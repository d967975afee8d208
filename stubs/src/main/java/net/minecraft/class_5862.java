// Stand-in for Minecraft's ConstantFloatProvider (util.math.floatprovider.ConstantFloatProvider).
package net.minecraft;

public class class_5862 {
}
