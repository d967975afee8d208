// Stand-in for Minecraft's ClientWorld (client.world.ClientWorld): the world the client player is in
// (the overworld unless told otherwise) and the players in it.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_638 extends class_1937 {
    private final List<class_742> players = new ArrayList<>();

    public class_638() {
        this(class_2960.method_60655("minecraft", "overworld"));
    }

    public class_638(class_2960 dimension) {
        super(true, dimension);
    }

    /** A player enters the world. */
    public void addPlayer(class_742 player) {
        if (!players.contains(player)) players.add(player);
    }

    public void removePlayer(class_742 player) {
        players.remove(player);
    }

    @Override
    public List<class_742> method_18456() {
        return Collections.unmodifiableList(players);
    }
}
