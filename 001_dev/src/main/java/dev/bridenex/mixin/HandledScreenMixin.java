/*
 * Mixin into class_465 that adds backpack controls to container screens. Key B toggles the
 * BackpackClientFlags panel flag, the key matched by field_1869 sends a BpDropPayload for a
 * hovered backpack slot, and R sends a BpSortPayload for the hovered slot. A press with
 * method_25442 true starts a drag in bridenex$click; bridenex$drag then sends one BpMovePayload
 * per newly entered slot for the right button, or one class_1713.field_7794 click per slot for the
 * left. bridenex$release ends it, and the three @Unique fields carry this state between those
 * calls. It also treats points near backpack slots or the HUD panel as inside, and draws the
 * storage panel on screens other than class_490.
 */
package dev.bridenex.mixin;

import dev.bridenex.BackpackApi;
import dev.bridenex.BackpackClientFlags;
import dev.bridenex.BackpackEquipSlot;
import dev.bridenex.BackpackStorage;
import dev.bridenex.client.BackpackHud;
import dev.bridenex.network.BpDropPayload;
import dev.bridenex.network.BpMovePayload;
import dev.bridenex.network.BpSortPayload;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1719;
import net.minecraft.class_1731;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_481;
import net.minecraft.class_490;
import net.minecraft.class_518;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public abstract class HandledScreenMixin<T extends class_1703> extends class_437 {

    @Shadow protected class_1735 field_2787;
    @Shadow protected int field_2776;
    @Shadow protected int field_2800;
    @Shadow @Final protected T field_2797;

    @Shadow protected abstract boolean method_2387(class_1735 slot, double mx, double my);

    /**
     * Set only by a qualifying press in bridenex$click. It ends on the matching release, or on a
     * drag event with method_25442 false or a different button.
     */
    @Unique private boolean bridenex$dragging;
    /**
     * Holds 0 for a left drag, 1 for a right drag and -1 when there is none. Release and drag
     * events compare their button with it, so a release of another button leaves the drag running.
     */
    @Unique private int bridenex$dragButton = -1;
    /**
     * Slot ids already handled in the current drag, so each slot gets at most one payload or click
     * per drag. Cleared on every press that gets past the class_481 and method_25442 checks.
     */
    @Unique private final Set<Integer> bridenex$dragged = new HashSet<>();

    protected HandledScreenMixin(class_2561 title) { super(title); }

    /**
     * Walks the handler's slot list in order and returns the first slot that is enabled by
     * method_7682 and lies under the pointer per method_2387. Returns null when no slot matches.
     */
    @Unique
    private class_1735 bridenex$slotUnder(double mx, double my) {
        for (final class_1735 s : field_2797.field_7761) {
            if (s.method_7682() && method_2387(s, mx, my)) return s;
        }
        return null;
    }

    /**
     * Linear scan that stops at the first slot whose inventory is a BackpackStorage. It gates the
     * B key, right drags and panel drawing.
     */
    @Unique
    private boolean bridenex$hasBackpackSlots() {
        for (final class_1735 s : field_2797.field_7761) {
            if ((Object) s.field_7871 instanceof BackpackStorage) return true;
        }
        return false;
    }

    /**
     * Decides which slots a right drag may send. The BackpackStorage test comes first, so it wins
     * over the later ones. class_1731 inventories and class_1719 slots are refused. class_1661
     * slots need method_34266 below 36, so index 35 passes and 36 fails. Every other inventory is
     * accepted.
     */
    @Unique
    private boolean bridenex$backpackMovable(class_1735 s) {
        if ((Object) s.field_7871 instanceof BackpackStorage) return true;
        if ((Object) s.field_7871 instanceof class_1731 || (Object) s instanceof class_1719) return false;
        if ((Object) s.field_7871 instanceof class_1661) return s.method_34266() < 36;
        return true;
    }

    @Inject(method = "method_25404", at = @At("HEAD"), cancellable = true)
    private void bridenex$keys(final int keyCode, final int scanCode, final int modifiers,
                                         final CallbackInfoReturnable<Boolean> cir) {
        if ((Object) this instanceof class_481) return;
        // Skipped while a class_342 has focus, so typed letters such as B or R reach the text
        // field.
        if (method_25399() instanceof class_342) return;
        // Returning true consumes the key, so the base method does not act on it.
        if (keyCode == GLFW.GLFW_KEY_B && bridenex$hasBackpackSlots()) {
            BackpackClientFlags.setPanelOpen(!BackpackClientFlags.getPanelOpen());
            cir.setReturnValue(true);
            return;
        }
        if (field_22787 != null && field_22787.field_1690 != null
                && field_22787.field_1690.field_1869.method_1417(keyCode, scanCode)) {
            // The drop applies only to a backpack slot that holds a stack while the cursor stack
            // is empty, and method_25441 is sent along. Otherwise the key is not cancelled and the
            // base handling proceeds.
            if (field_2787 != null && (Object) field_2787.field_7871 instanceof BackpackStorage
                    && field_2787.method_7681() && field_2797.method_34255().method_7960()) {
                ClientPlayNetworking.send(new BpDropPayload(
                        field_2797.field_7763, field_2787.field_7874, class_437.method_25441()));
                cir.setReturnValue(true);
            }
            return;
        }
        if (keyCode != GLFW.GLFW_KEY_R) return;
        // R is sent for whichever slot is hovered, backpack or not. Nothing happens when no slot
        // is focused.
        if (field_2787 == null) return;
        ClientPlayNetworking.send(new BpSortPayload(field_2797.field_7763, field_2787.field_7874));
        cir.setReturnValue(true);
    }

    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true)
    private void bridenex$click(final double mx, final double my, final int button,
                                          final CallbackInfoReturnable<Boolean> cir) {
        // The BackpackHud eye click is tried only on class_490 screens and only for the left
        // button, before the class_481 check.
        final boolean inv = (Object) this instanceof class_490;
        if (inv && button == GLFW.GLFW_MOUSE_BUTTON_LEFT
                && BackpackHud.INSTANCE.handleEyeClick(field_2776, field_2800, mx, my)) {
            cir.setReturnValue(true);
            return;
        }
        if ((Object) this instanceof class_481) return;
        // Everything below needs method_25442 true; otherwise the press reaches the base handler
        // untouched.
        if (!class_437.method_25442()) return;
        final class_1735 slot = bridenex$slotUnder(mx, my);
        bridenex$dragged.clear();
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            if (!bridenex$hasBackpackSlots()) return;
            if (field_22787 == null || field_22787.field_1724 == null) return;
            // A right drag requires an equipped backpack whose size is above zero. With size 0 the
            // press falls through to the base handler.
            if (BackpackApi.INSTANCE.size(BackpackApi.INSTANCE.equippedStack(field_22787.field_1724)) <= 0) return;
            bridenex$dragging = true;
            bridenex$dragButton = 1;
            // The pressed slot becomes the first slot of the drag when it holds a stack and is
            // movable. The press is cancelled even when no slot is hit, so the base right click
            // never runs.
            if (slot != null && slot.method_7681() && bridenex$backpackMovable(slot)) {
                bridenex$dragged.add(slot.field_7874);
                ClientPlayNetworking.send(new BpMovePayload(field_2797.field_7763, slot.field_7874));
            }
            cir.setReturnValue(true);
        } else if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            bridenex$dragging = true;
            bridenex$dragButton = 0;
            // A left press is not cancelled, so the base handler processes this slot itself.
            // Recording it keeps bridenex$drag from clicking it a second time.
            if (slot != null) bridenex$dragged.add(slot.field_7874);
        }
    }

    @Inject(method = "method_25403", at = @At("HEAD"))
    private void bridenex$drag(final double mx, final double my, final int button,
                                         final double deltaX, final double deltaY,
                                         final CallbackInfoReturnable<Boolean> cir) {
        if (!bridenex$dragging) return;
        // Not cancellable, so the base drag handling still runs. Letting go of method_25442, or
        // dragging with another button, ends the drag, but the set is kept until the next press.
        if (!class_437.method_25442() || button != bridenex$dragButton) {
            bridenex$dragging = false;
            return;
        }
        final class_1735 slot = bridenex$slotUnder(mx, my);
        // Re-entering a handled slot does nothing: moving A, B, A sends for A and B only.
        if (slot == null || bridenex$dragged.contains(slot.field_7874)) return;
        if (bridenex$dragButton == 1) {
            if (!bridenex$hasBackpackSlots()) return;
            // A slot is recorded only after passing these checks, so an empty slot can still be
            // sent later in the same drag once it gains a stack.
            if (!slot.method_7681() || !bridenex$backpackMovable(slot)) return;
            bridenex$dragged.add(slot.field_7874);
            ClientPlayNetworking.send(new BpMovePayload(field_2797.field_7763, slot.field_7874));
        } else {
            // A left drag marks the slot even when it is empty, so it is skipped for the rest of
            // the drag. A slot with a stack gets a class_1713.field_7794 click with button 0
            // through field_1761.
            bridenex$dragged.add(slot.field_7874);
            if (slot.method_7681() && field_22787 != null && field_22787.field_1761 != null) {
                field_22787.field_1761.method_2906(
                        field_2797.field_7763, slot.field_7874, 0, class_1713.field_7794, field_22787.field_1724);
            }
        }
    }

    @Inject(method = "method_25406", at = @At("HEAD"))
    private void bridenex$release(final double mx, final double my, final int button,
                                            final CallbackInfoReturnable<Boolean> cir) {
        // Only the button that started the drag ends it. The base release still runs because this
        // is not cancelled.
        if (button == bridenex$dragButton) {
            bridenex$dragging = false;
            bridenex$dragButton = -1;
        }
    }

    @Inject(method = "method_2381", at = @At("HEAD"), cancellable = true)
    private void bridenex$panelInside(final double mx, final double my, final int left, final int top,
                                                final int button, final CallbackInfoReturnable<Boolean> cir) {
        // Forces false when the pointer is on or around a BackpackStorage slot or a
        // BackpackEquipSlot, or inside the HUD panel. Any other point keeps the base result.
        for (final class_1735 s : field_2797.field_7761) {
            if (!((Object) s.field_7871 instanceof BackpackStorage) && !((Object) s instanceof BackpackEquipSlot)) continue;
            final double sx = left + s.field_7873;
            final double sy = top + s.field_7872;
            // The box runs from 3 before to 19 past the slot origin, 22 units each way. With left
            // 100 and slot x 10, sx is 110, so mx from 107 up to but not including 129 matches.
            if (mx >= sx - 3 && mx < sx + 19 && my >= sy - 3 && my < sy + 19) {
                cir.setReturnValue(false);
                return;
            }
        }
        if (BackpackHud.INSTANCE.isInPanel(left, top, mx, my)) cir.setReturnValue(false);
    }

    @Inject(method = "method_25420", at = @At("TAIL"))
    private void bridenex$genericPanel(final class_332 context, final int mouseX, final int mouseY,
                                                 final float delta, final CallbackInfo ci) {
        // class_490 screens draw their panel in InventoryScreenMixin, so they are skipped here.
        if ((Object) this instanceof class_490) return;
        if (!bridenex$hasBackpackSlots()) return;
        // True only for class_518 screens whose method_2659 widget reports method_2605; every
        // other screen passes false.
        final boolean recipeOpen = (Object) this instanceof class_518 provider && provider.method_2659().method_2605();
        BackpackHud.INSTANCE.drawStoragePanel(context, field_2776, field_2800, recipeOpen);
    }
}
