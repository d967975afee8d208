// Stand-in for Minecraft's EntityRendererFactory (client.render.entity.EntityRendererFactory): only its
// Context, handed to feature-renderer registration callbacks.
package net.minecraft;

public interface class_5617<T extends class_1297> {
    // client.render.entity.EntityRendererFactory$Context
    final class class_5618 {
        public class_5618() {
        }
    }
}
