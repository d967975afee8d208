/*
 * After the player screen handler's constructor finishes, it appends one equip slot and 54
 * backpack storage slots. The equip slot wraps the owner's equip inventory from BackpackApi, and
 * all storage slots share one BackpackStorage built for the owner. Because they are added last,
 * their handler indices come after every slot the constructor already added.
 */
package dev.bridenex.mixin;

import dev.bridenex.BackpackApi;
import dev.bridenex.BackpackEquipSlot;
import dev.bridenex.BackpackStorage;
import dev.bridenex.BackpackStorageSlot;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1723;
import net.minecraft.class_3917;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 给玩家背包界面（PlayerScreenHandler）末尾追加装备槽 + 6×9 格背包存储槽。
 *
 * 坐标：物品格 18px。
 * - 装备槽在 (77,44)
 * - 存储槽从 x=-173、y=8 起，位于主界面左侧。
 */
@Mixin(class_1723.class)
public abstract class PlayerScreenHandlerMixin extends class_1703 {

    /**
     * The constructor is there only to satisfy extending class_1703; Mixin never runs it.
     */
    protected PlayerScreenHandlerMixin(class_3917<?> type, int syncId) {
        super(type, syncId);
    }

    @Inject(method = "<init>", at = @At("TAIL"))
    private void bridenex$addSlots(class_1661 inventory, boolean onServer, class_1657 owner, CallbackInfo ci) {
        // 装备槽
        this.method_7621(new BackpackEquipSlot(
                BackpackApi.INSTANCE.equipInv(owner), 0, 77, 44));

        // 6×9 背包存储槽，逐格差 18
        BackpackStorage storage = new BackpackStorage(owner);
        for (int r = 0; r < 6; r++) {
            for (int c = 0; c < 9; c++) {
                // The storage index r*9+c runs 0 to 53 row by row; for example, r=2 and c=4 give
                // index 22 at x=-173+72=-101, y=8+36=44.
                this.method_7621(new BackpackStorageSlot(
                        storage, r * 9 + c,
                        -173 + c * 18, 8 + r * 18));
            }
        }
    }
}
