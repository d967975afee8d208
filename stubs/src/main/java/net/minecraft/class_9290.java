// Stand-in for Minecraft's LoreComponent (component.type.LoreComponent).
package net.minecraft;

public record class_9290() {
}
