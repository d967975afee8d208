// Stand-in for Minecraft's Language (util.Language).
package net.minecraft;

public abstract class class_2477 {
}
