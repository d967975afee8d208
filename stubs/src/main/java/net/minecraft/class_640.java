// Stand-in for Minecraft's PlayerListEntry (client.network.PlayerListEntry): a player on the server's list,
// with the skin the client has for them (the default one for their UUID, offline).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;

    public class_640(GameProfile profile, boolean secureChatEnforced) {
        this.profile = profile;
    }

    public GameProfile method_2966() {
        return profile;
    }

    public class_8685 method_52810() {
        return class_1068.method_4648(profile.getId());
    }
}
