// Stand-in for Minecraft's RegistryByteBuf: the buffer that play payloads are written to.
package net.minecraft;

public class class_9129 extends class_2540 {
}
