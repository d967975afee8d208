// Stand-in for Minecraft's StringNbtReader (nbt.StringNbtReader).
package net.minecraft;

public class class_2522 {
}
