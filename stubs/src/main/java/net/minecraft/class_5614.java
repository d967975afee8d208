// Stand-in for Minecraft's BlockEntityRendererFactory (client.render.block.entity.BlockEntityRendererFactory).
package net.minecraft;

@FunctionalInterface
public interface class_5614<T extends class_2586> {
    class_827<T> method_32144(class_5615 context);

    // client.render.block.entity.BlockEntityRendererFactory$Context
    final class class_5615 {
        /**
         * Carries nothing, unlike the game's Context.
         */
        public class_5615() {
        }
    }
}
