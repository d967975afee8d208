// Stand-in for Minecraft's PlayerListEntry (client.network.PlayerListEntry).
package net.minecraft;

public class class_640 {
}
