// Stand-in for Minecraft's Properties (state.property.Properties).
package net.minecraft;

public class class_2741 {
}
