// Stand-in for Minecraft's Box (util.math.Box).
package net.minecraft;

public class class_238 {
}
