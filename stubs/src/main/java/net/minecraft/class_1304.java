// Stand-in for Minecraft's EquipmentSlot (entity.EquipmentSlot): hands and the four armor slots
// (armor index 0 feet .. 3 head).
package net.minecraft;

public enum class_1304 {
    field_6173(-1), // MAINHAND
    field_6171(-1), // OFFHAND
    field_6166(0),  // FEET
    field_6172(1),  // LEGS
    field_6174(2),  // CHEST
    field_6169(3);  // HEAD

    private final int armorIndex;

    class_1304(int armorIndex) {
        this.armorIndex = armorIndex;
    }

    public int method_5927() {
        return armorIndex;
    }
}
