// Stand-in for Minecraft's NbtCompound (nbt.NbtCompound).
package net.minecraft;

public class class_2487 {
}
