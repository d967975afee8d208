// Stand-in for Minecraft's EntityType (entity.EntityType): an entity kind by id.
package net.minecraft;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> field_6097 = new class_1299<>("minecraft:player");
    private final String id;

    private class_1299(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
