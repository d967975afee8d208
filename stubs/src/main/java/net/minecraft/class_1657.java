// Stand-in for Minecraft's PlayerEntity (entity.player.PlayerEntity): a profile (name and UUID), an
// inventory and the inventory's screen handler; messages sent to it are shown by the client's own player (class_746).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    private final GameProfile gameProfile;
    private final class_1661 inventory;
    public final class_1723 field_7498;

    protected class_1657(class_1937 world, GameProfile gameProfile) {
        super(world);
        this.gameProfile = gameProfile;
        method_5826(gameProfile.getId());
        this.inventory = new class_1661(this);
        this.field_7498 = new class_1723(inventory, !world.field_9236, this);
    }

    public GameProfile method_7334() {
        return gameProfile;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(gameProfile.getName());
    }

    @Override
    protected double eyeHeight() {
        return method_5715() ? 1.27 : 1.62;
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        if (slot == class_1304.field_6173) return inventory.method_7391();
        if (slot == class_1304.field_6171) return inventory.field_7544.get(0);
        return inventory.field_7548.get(slot.method_5927());
    }

    /** A message shown to the player: only the client's own player shows it (ClientPlayerEntity). */
    public void method_7353(class_2561 message, boolean overlay) {
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        // Only the inventory and selected slot are saved here; PlayerEntity also saves experience,
        // hunger, abilities and ender items.
        nbt.method_10566("Inventory", inventory.method_7384(new class_2499()));
        nbt.method_10569("SelectedItemSlot", inventory.field_7545);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        inventory.method_7397(nbt.method_10554("Inventory", 10));
        inventory.field_7545 = nbt.method_10550("SelectedItemSlot");
    }
}
