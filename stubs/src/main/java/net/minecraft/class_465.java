// Stand-in for Minecraft's HandledScreen (client.gui.screen.ingame.HandledScreen): a container screen over a
// screen handler: the background box centred, the handler's slots drawn (items as placeholder boxes), the
// slot under the mouse focused and its item's tooltip shown; clicks on slots (Shift: quick move) and the drop
// key over a slot go to the interaction manager, as in the game; Esc or the inventory key closes.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected int backgroundWidth = 176;
    protected int backgroundHeight = 166;
    protected int titleX = 8;
    protected int titleY = 6;
    protected int playerInventoryTitleX = 8;
    protected int playerInventoryTitleY;
    protected final T field_2797;
    protected final class_2561 playerInventoryTitle;
    protected class_1735 field_2787;
    protected int field_2776;
    protected int field_2800;

    protected class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
        // The inventory argument is ignored and the label is fixed English text; the game uses the
        // player inventory's translated display name.
        this.playerInventoryTitle = class_2561.method_43470("Inventory");
        this.playerInventoryTitleY = backgroundHeight - 94;
    }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - backgroundWidth) / 2;
        field_2800 = (field_22790 - backgroundHeight) / 2;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_51448().method_22903();
        context.method_51448().method_46416(field_2776, field_2800, 0f);
        field_2787 = null;
        for (class_1735 slot : field_2797.field_7761) {
            if (!slot.method_7682()) continue;
            drawSlot(context, slot);
            if (method_2387(slot, mouseX, mouseY)) {
                field_2787 = slot;
                context.method_25294(slot.field_7873, slot.field_7872, slot.field_7873 + 16, slot.field_7872 + 16, 0x80FFFFFF);
            }
        }
        drawForeground(context, mouseX, mouseY);
        class_1799 cursor = field_2797.method_34255();
        if (!cursor.method_7960()) {
            context.method_51427(cursor, mouseX - field_2776 - 8, mouseY - field_2800 - 8);
            context.method_51431(field_22793, cursor, mouseX - field_2776 - 8, mouseY - field_2800 - 8);
        }
        context.method_51448().method_22909();
        if (cursor.method_7960() && field_2787 != null && field_2787.method_7681()) {
            context.method_51446(field_22793, field_2787.method_7677(), mouseX, mouseY);
        }
    }

    /** The game blurs and darkens the world, then draws the container's background. */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context, mouseX, mouseY, delta);
        method_2389(context, delta, mouseX, mouseY);
    }

    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    protected void drawForeground(class_332 context, int mouseX, int mouseY) {
        context.method_51439(field_22793, field_22785, titleX, titleY, 0x404040, false);
        context.method_51439(field_22793, playerInventoryTitle, playerInventoryTitleX, playerInventoryTitleY, 0x404040, false);
    }

    private void drawSlot(class_332 context, class_1735 slot) {
        class_1799 stack = slot.method_7677();
        context.method_51427(stack, slot.field_7873, slot.field_7872);
        context.method_51431(field_22793, stack, slot.field_7873, slot.field_7872);
    }

    protected boolean method_2387(class_1735 slot, double pointX, double pointY) {
        return isPointWithinBounds(slot.field_7873, slot.field_7872, 16, 16, pointX, pointY);
    }

    protected boolean isPointWithinBounds(int x, int y, int width, int height, double pointX, double pointY) {
        pointX -= field_2776;
        pointY -= field_2800;
        return pointX >= x - 1 && pointX < x + width + 1 && pointY >= y - 1 && pointY < y + height + 1;
    }

    private class_1735 getSlotAt(double x, double y) {
        for (class_1735 slot : field_2797.field_7761) if (slot.method_7682() && method_2387(slot, x, y)) return slot;
        return null;
    }

    protected boolean method_2381(double mouseX, double mouseY, int left, int top, int button) {
        return mouseX < left || mouseY < top || mouseX >= left + backgroundWidth || mouseY >= top + backgroundHeight;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) return true;
        // Only left and right buttons reach slots here; the game also handles the pick-block
        // button as a creative clone, mouse-bound hotbar keys, double-click collecting and drag
        // spreading.
        if (button != 0 && button != 1) return false;
        class_1735 slot = getSlotAt(mouseX, mouseY);
        boolean outside = method_2381(mouseX, mouseY, field_2776, field_2800, button);
        int slotId = slot != null ? slot.field_7874 : outside ? -999 : -1;
        if (slot != null || outside) {
            onMouseClick(slot, slotId, button, class_437.method_25442() && slot != null ? class_1713.field_7794 : class_1713.field_7790);
        }
        return true;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return super.method_25406(mouseX, mouseY, button);
    }

    protected void onMouseClick(class_1735 slot, int slotId, int button, class_1713 actionType) {
        if (slot != null) slotId = slot.field_7874;
        field_22787.field_1761.method_2906(field_2797.field_7763, slotId, button, actionType, field_22787.field_1724);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Number keys do not swap the focused slot with the hotbar here, as they do in the game.
        if (super.method_25404(keyCode, scanCode, modifiers)) return true;
        if (field_22787.field_1690.inventoryKey.method_1417(keyCode, scanCode)) {
            method_25419();
            return true;
        }
        if (field_2787 != null && field_2787.method_7681() && field_22787.field_1690.field_1869.method_1417(keyCode, scanCode)) {
            onMouseClick(field_2787, field_2787.field_7874, class_437.method_25441() ? 1 : 0, class_1713.field_7795);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
