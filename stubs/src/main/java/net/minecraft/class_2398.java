// Stand-in for Minecraft's ParticleTypes (particle.ParticleTypes).
package net.minecraft;

public class class_2398 {
}
