// Stand-in for Minecraft's SoundEvents (sound.SoundEvents).
package net.minecraft;

public class class_3417 {
}
