// Stand-in for Minecraft's Text (text.Text): literal content with a style and sibling texts appended
// after it; siblings inherit the unset parts of the style.
package net.minecraft;

import java.util.List;
import java.util.function.BiConsumer;

public interface class_2561 extends class_5348 {
    /** The text's own content, without siblings. */
    String content();

    class_2583 style();

    List<class_2561> method_10855();

    @Override
    default void visitRuns(class_2583 parent, BiConsumer<class_2583, String> visitor) {
        class_2583 own = style().withParent(parent);
        if (!content().isEmpty()) visitor.accept(own, content());
        for (class_2561 sibling : method_10855()) sibling.visitRuns(own, visitor);
    }

    default class_5481 method_30937() {
        return class_5481.of(class_5481.resolve(this, class_2583.field_24360));
    }

    static class_5250 method_43470(String text) {
        return new class_5250(text == null ? "null" : text);
    }

    static class_5250 method_43473() {
        return new class_5250("");
    }
}
