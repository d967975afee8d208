// Stand-in for Fabric API's PacketSender (handed to connection listeners; the tree calls nothing on it).
package net.fabricmc.fabric.api.networking.v1;

/**
 * Has none of the send methods of Fabric API's PacketSender.
 */
public interface PacketSender {
}
