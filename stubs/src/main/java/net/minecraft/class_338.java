// Stand-in for Minecraft's ChatHud (client.gui.hud.ChatHud).
package net.minecraft;

public class class_338 {
}
