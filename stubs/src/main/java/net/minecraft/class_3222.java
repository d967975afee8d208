// Stand-in for Minecraft's ServerPlayerEntity (server.network.ServerPlayerEntity): a player on the
// server side (the shared code's type; the stand-in client makes none of its own).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_3222 extends class_1657 {
    public class_3222(class_1937 world, GameProfile profile) {
        super(world, profile);
    }

    /** Takes over an old player's state when it is replaced (respawn): its inventory when alive. */
    public void method_14203(class_3222 oldPlayer, boolean alive) {
        if (alive) {
            for (int i = 0; i < method_31548().method_5439(); i++) method_31548().method_5447(i, oldPlayer.method_31548().method_5438(i).method_7972());
            method_31548().field_7545 = oldPlayer.method_31548().field_7545;
        }
    }
}
