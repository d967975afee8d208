// Stand-in for Minecraft's RecipeBookWidget (client.gui.screen.recipebook.RecipeBookWidget): the recipe book
// beside a crafting screen, closed until opened.
package net.minecraft;

public class class_507 {
    private boolean open;

    public boolean method_2605() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
