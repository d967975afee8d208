// Stand-in for Minecraft's PacketCodecs (network.codec.PacketCodecs).
package net.minecraft;

public interface class_9135 {
}
