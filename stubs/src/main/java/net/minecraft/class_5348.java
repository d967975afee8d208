// Stand-in for Minecraft's StringVisitable (text.StringVisitable): text that hands out its runs of
// characters, each with its style, in order.
package net.minecraft;

import java.util.function.BiConsumer;

public interface class_5348 {
    /** Hands each run of text, with its style merged onto {@code parent}, to the visitor in order. */
    void visitRuns(class_2583 parent, BiConsumer<class_2583, String> visitor);

    default String getString() {
        StringBuilder out = new StringBuilder();
        visitRuns(class_2583.field_24360, (style, run) -> out.append(run));
        return out.toString();
    }

    /** A visitable made of runs already resolved (used by trimming and wrapping). */
    static class_5348 ofRuns(java.util.List<class_5481.Run> runs) {
        return (parent, visitor) -> {
            for (class_5481.Run r : runs) visitor.accept(r.style().withParent(parent), r.text());
        };
    }
}
