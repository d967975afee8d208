// Stand-in for Minecraft's ClientPlayNetworkHandler (client.network.ClientPlayNetworkHandler): the
// connection's player list, and chat the player sends, printed as ">> chat <text>" / ">> command <text>".
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import standin.Out;

public class class_634 {
    private final Map<UUID, class_640> playerList = new LinkedHashMap<>();

    public Collection<class_640> method_2880() {
        return Collections.unmodifiableCollection(playerList.values());
    }

    /** The server lists a player (the stand-in client lists the joining player, and others by command). */
    public void addPlayer(GameProfile profile) {
        playerList.put(profile.getId(), new class_640(profile, false));
    }

    public void removePlayer(UUID id) {
        playerList.remove(id);
    }

    public void method_45729(String message) {
        Out.line(">> chat " + message);
    }

    public void method_45730(String command) {
        Out.line(">> command " + command);
    }
}
