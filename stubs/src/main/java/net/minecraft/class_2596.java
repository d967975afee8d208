// Stand-in for Minecraft's Packet (network.packet.Packet): a packet for listeners of type T.
package net.minecraft;

public interface class_2596<T> {
}
