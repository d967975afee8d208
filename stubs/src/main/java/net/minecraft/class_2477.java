// Stand-in for Minecraft's Language (util.Language): the game's one language; reorder() turns a text
// into display order (left to right here, as for every language the tree shows).
package net.minecraft;

public abstract class class_2477 {
    private static final class_2477 INSTANCE = new class_2477() {
    };

    public static class_2477 method_10517() {
        return INSTANCE;
    }

    public class_5481 method_30934(class_5348 text) {
        return class_5481.of(class_5481.resolve(text, class_2583.field_24360));
    }
}
