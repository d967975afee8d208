// Stand-in for Minecraft's BlockEntityUpdateS2CPacket (network.packet.s2c.play.BlockEntityUpdateS2CPacket).
package net.minecraft;

public class class_2622 implements class_2596<class_2602> {
}
