// Stand-in for Minecraft's VertexConsumerProvider (client.render.VertexConsumerProvider).
package net.minecraft;

public interface class_4597 {
}
