// Stand-in for Minecraft's Registries (registry.Registries).
package net.minecraft;

public class class_7923 {
}
