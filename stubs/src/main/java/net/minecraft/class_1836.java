// Stand-in for Minecraft's TooltipType (item.tooltip.TooltipType): basic or advanced tooltips.
package net.minecraft;

public interface class_1836 {
    class_1837 field_41070 = new class_1837(false, false);

    boolean isAdvanced();

    // item.tooltip.TooltipType$Default
    record class_1837(boolean advanced, boolean creative) implements class_1836 {
        @Override
        public boolean isAdvanced() {
            return advanced;
        }
    }
}
