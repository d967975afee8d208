// Stand-in for Minecraft's Style (text.Style).
package net.minecraft;

public class class_2583 {
}
