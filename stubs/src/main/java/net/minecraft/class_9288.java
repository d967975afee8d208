// Stand-in for Minecraft's ContainerComponent (component.type.ContainerComponent).
package net.minecraft;

public final class class_9288 {
}
