/*
 * Gives each player a one-slot inventory held in a mixin field and returned through
 * BackpackEquipAccess. Hooks at the tail of two player methods save its stack into the passed
 * compound under a fixed key and load it back when that key is present.
 */
package dev.bridenex.mixin;

import dev.bridenex.BackpackEquipAccess;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1657.class)
public abstract class PlayerEntityMixin implements BackpackEquipAccess {

    /** 每个玩家一个单格装备栏，随玩家 NBT 存取。 */
    @Unique
    private final class_1277 bridenex$equipInv = new class_1277(1);

    @Override
    public class_1277 bridenex$equip() {
        return bridenex$equipInv;
    }

    @Inject(method = "method_5652", at = @At("TAIL"))
    private void bridenex$write(class_2487 nbt, CallbackInfo ci) {
        class_1657 self = (class_1657) (Object) this;
        class_1799 st = bridenex$equipInv.method_5438(0);
        // An empty slot writes no key, so a later read leaves the slot as it is instead of
        // clearing it.
        if (!st.method_7960()) {
            nbt.method_10566("HuataewBackpack", st.method_57358(self.method_56673()));
        }
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void bridenex$read(class_2487 nbt, CallbackInfo ci) {
        class_1657 self = (class_1657) (Object) this;
        if (nbt.method_10545("HuataewBackpack")) {
            // If the stored stack fails to decode, the slot is set to class_1799.field_8037 rather
            // than keeping its old item.
            bridenex$equipInv.method_5447(0, class_1799.method_57360(self.method_56673(), nbt.method_10580("HuataewBackpack")).orElse(class_1799.field_8037));
        }
    }
}
