// Stand-in for Minecraft's TextColor (text.TextColor).
package net.minecraft;

public final class class_5251 {
}
