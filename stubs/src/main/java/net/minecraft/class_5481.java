// Stand-in for Minecraft's OrderedText (text.OrderedText): a display-ready sequence of styled runs
// (formatting codes already turned into styles).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

@FunctionalInterface
public interface class_5481 {
    /** Hands each styled run to the visitor in order. */
    void visitRuns(BiConsumer<class_2583, String> visitor);

    /** One run of characters sharing one style. */
    record Run(class_2583 style, String text) {
    }

    static class_5481 of(List<Run> runs) {
        List<Run> copy = List.copyOf(runs);
        return visitor -> copy.forEach(r -> visitor.accept(r.style(), r.text()));
    }

    /** The runs of a visitable with the § formatting codes inside its strings turned into styles, as the game does. */
    static List<Run> resolve(class_5348 text, class_2583 base) {
        List<Run> out = new ArrayList<>();
        text.visitRuns(base, (style, s) -> resolveCodes(style, s, out));
        return out;
    }

    static List<Run> runs(class_5481 text) {
        List<Run> out = new ArrayList<>();
        text.visitRuns((style, s) -> out.add(new Run(style, s)));
        return out;
    }

    private static void resolveCodes(class_2583 start, String s, List<Run> out) {
        class_2583 style = start;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '§' && i + 1 < s.length()) {
                class_124 f = class_124.method_544(s.charAt(++i));
                if (f == null) continue;
                if (!run.isEmpty()) {
                    out.add(new Run(style, run.toString()));
                    run.setLength(0);
                }
                style = f == class_124.field_1070 ? start : f.method_543() ? start.method_27706(f) : style.method_27706(f);
                continue;
            }
            run.append(c);
        }
        if (!run.isEmpty()) out.add(new Run(style, run.toString()));
    }
}
