// Stand-in for Minecraft's ClientPlayerEntity (client.network.ClientPlayerEntity): the player of this
// client, with an offline-mode profile (UUID from "OfflinePlayer:" + name) and the network handler;
// the sounds it plays are printed.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import standin.Out;

public class class_746 extends class_742 {
    public final class_634 field_3944;
    private int clientPermissionLevel;

    public class_746(class_638 world, class_634 networkHandler, String name) {
        super(world, new GameProfile(GameProfile.offlineUuid(name), name));
        this.field_3944 = networkHandler;
    }

    /** The permission level the server gave this player (4 for an operator). */
    public void setClientPermissionLevel(int level) {
        this.clientPermissionLevel = level;
    }

    @Override
    public int method_5691() {
        return clientPermissionLevel;
    }

    /** In chat, or on the action bar above the hotbar when {@code overlay}. */
    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        class_329 hud = class_310.method_1551().field_1705;
        if (overlay) hud.method_1758(message, false);
        else hud.method_1743().method_1812(message);
    }

    @Override
    public void method_5783(class_3414 sound, float volume, float pitch) {
        Out.line("<< sound " + sound.id() + " " + volume + " " + pitch);
    }
}
