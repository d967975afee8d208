// Stand-in for Minecraft's SoundEvents (sound.SoundEvents): the game's sounds the tree plays, by their ids.
package net.minecraft;

public class class_3417 {
    public static final class_3414 field_14627 = of("entity.experience_orb.pickup"); // ENTITY_EXPERIENCE_ORB_PICKUP
    public static final class_3414 field_14709 = of("entity.player.levelup"); // ENTITY_PLAYER_LEVELUP
    public static final class_6880<class_3414> field_15015 = class_6880.of(of("ui.button.click")); // UI_BUTTON_CLICK

    private static class_3414 of(String path) {
        return class_3414.method_47908(class_2960.method_60655("minecraft", path));
    }
}
