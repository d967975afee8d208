// Stand-in for Minecraft's ProfileComponent (component.type.ProfileComponent).
package net.minecraft;

public record class_9296() {
}
