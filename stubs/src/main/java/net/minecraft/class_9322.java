// Stand-in for Minecraft's ComponentHolder (component.ComponentHolder): something with data components.
package net.minecraft;

public interface class_9322 {
    /** The component of {@code type}, or null. */
    <T> T method_57824(class_9331<? extends T> type);
}
