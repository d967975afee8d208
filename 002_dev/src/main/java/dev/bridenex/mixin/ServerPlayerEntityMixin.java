/*
 * At the tail of the server player's method_14203, it puts the old player's equip-slot stack into
 * the new player's equip slot. The boolean flag plays no part in this copy.
 */
package dev.bridenex.mixin;

import dev.bridenex.BackpackEquipAccess;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public abstract class ServerPlayerEntityMixin {

    /**
     * 玩家实体被复制（如重生）时，把旧玩家装备槽的物品带到新玩家。
     */
    @Inject(method = "method_14203", at = @At("TAIL"))
    private void bridenex$copy(class_3222 oldPlayer, boolean alive, CallbackInfo ci) {
        ((BackpackEquipAccess) this).bridenex$equip().method_5447(0, ((BackpackEquipAccess) oldPlayer).bridenex$equip().method_5438(0));
    }
}
