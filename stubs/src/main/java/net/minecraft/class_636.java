// Stand-in for Minecraft's ClientPlayerInteractionManager (client.network.ClientPlayerInteractionManager):
// a slot click is applied to the open container's handler (when its sync id matches) and printed as
// ">> clickslot <syncId> <slot> <button> <action>" (what the game sends to the server).
package net.minecraft;

import standin.Out;

public class class_636 {
    private final class_310 client;

    public class_636(class_310 client) {
        this.client = client;
    }

    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
        if (client.field_1755 instanceof class_465<?> screen && screen.field_2797 != null && screen.field_2797.field_7763 == syncId) {
            screen.field_2797.method_7593(slotId, button, actionType, player);
        }
        Out.line(">> clickslot " + syncId + " " + slotId + " " + button + " " + actionName(actionType));
    }

    private static String actionName(class_1713 action) {
        return switch (action.name()) {
            case "field_7790" -> "PICKUP";
            case "field_7794" -> "QUICK_MOVE";
            case "field_7795" -> "THROW";
            default -> action.name();
        };
    }
}
