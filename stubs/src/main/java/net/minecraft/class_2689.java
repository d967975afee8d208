// Stand-in for Minecraft's StateManager (state.StateManager).
package net.minecraft;

public class class_2689<O, S> {
    // state.StateManager$Builder
    public static class class_2690<O, S> {
    }
}
