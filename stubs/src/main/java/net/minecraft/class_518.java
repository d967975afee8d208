// Stand-in for Minecraft's RecipeBookProvider (client.gui.screen.recipebook.RecipeBookProvider).
package net.minecraft;

public interface class_518 {
}
