// Stand-in for Minecraft's WeightedSoundSet (client.sound.WeightedSoundSet).
package net.minecraft;

public class class_1146 {
}
