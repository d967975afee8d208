// Stand-in for Minecraft's AbstractBlock (block.AbstractBlock).
package net.minecraft;

public abstract class class_4970 {
    // block.AbstractBlock$Settings
    public static class class_2251 {
    }
}
