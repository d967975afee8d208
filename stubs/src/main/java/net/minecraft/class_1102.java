// Stand-in for Minecraft's AbstractSoundInstance (client.sound.AbstractSoundInstance).
package net.minecraft;

public abstract class class_1102 implements class_1113 {
}
