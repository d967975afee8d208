// Stand-in for Minecraft's DefaultSkinHelper (client.util.DefaultSkinHelper): the game's 18 default skins,
// one picked by the player's UUID as the game picks it.
package net.minecraft;

import java.util.UUID;

public class class_1068 {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};
    private static final class_8685[] SKINS = new class_8685[NAMES.length * 2];

    static {
        for (int i = 0; i < NAMES.length; i++) {
            SKINS[i] = skin("slim", NAMES[i], class_8685.class_7920.field_41122);
            SKINS[NAMES.length + i] = skin("wide", NAMES[i], class_8685.class_7920.field_41123);
        }
    }

    private static class_8685 skin(String kind, String name, class_8685.class_7920 model) {
        return new class_8685(class_2960.method_60655("minecraft", "textures/entity/player/" + kind + "/" + name + ".png"), model);
    }

    public static class_8685 method_4648(UUID uuid) {
        return SKINS[Math.floorMod(uuid.hashCode(), SKINS.length)];
    }
}
