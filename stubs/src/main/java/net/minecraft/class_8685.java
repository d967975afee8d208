// Stand-in for Minecraft's SkinTextures (client.util.SkinTextures): a skin's texture id and arm model.
package net.minecraft;

public record class_8685(class_2960 comp_1626, class_7920 comp_1629) {
    // client.util.SkinTextures$Model
    public enum class_7920 {
        field_41122("slim"), // SLIM
        field_41123("default"); // WIDE

        private final String name;

        class_7920(String name) {
            this.name = name;
        }

        public String id() {
            return name;
        }
    }
}
