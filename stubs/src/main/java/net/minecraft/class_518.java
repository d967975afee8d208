// Stand-in for Minecraft's RecipeBookProvider (client.gui.screen.recipebook.RecipeBookProvider): a screen
// that has a recipe book.
package net.minecraft;

public interface class_518 {
    class_507 method_2659();
}
