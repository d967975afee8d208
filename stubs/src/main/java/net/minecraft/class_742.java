// Stand-in for Minecraft's AbstractClientPlayerEntity (client.network.AbstractClientPlayerEntity): a
// player as the client sees it.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
    protected class_742(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    /** The player's skin: the default one its UUID picks (the stand-in has no player list entries with skins). */
    public class_8685 method_52814() {
        return class_1068.method_4648(method_5667());
    }
}
