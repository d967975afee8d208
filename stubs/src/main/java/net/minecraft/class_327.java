// Stand-in for Minecraft's TextRenderer: a fixed table of glyph widths close to the game's default font,
// 9 pixels high; formatting codes (§x) take no room, bold adds a pixel a glyph. In the world, draw()
// hands one quad a glyph (and one for the background) to the vertex consumers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;

public class class_327 {
    private static final class_2960 FONT_TEXTURE = class_2960.method_60655("minecraft", "textures/font/ascii.png");
    public final int field_2000 = 9;
    /** When set, each text drawn in the world is noted here as "x y z text", where the matrix puts its start. */
    public static List<String> worldTexts;

    public static int charWidth(int c) {
        if ("i!.,:;|'".indexOf(c) >= 0) return 2;
        if ("l`".indexOf(c) >= 0) return 3;
        if ("tI[] ".indexOf(c) >= 0) return 4;
        if ("fk<>\"()*{}".indexOf(c) >= 0) return 5;
        return 6;
    }

    static int runWidth(class_2583 style, String s) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) w += charWidth(s.charAt(i)) + (style.bold() ? 1 : 0);
        return w;
    }

    static int width(List<class_5481.Run> runs) {
        int w = 0;
        for (class_5481.Run r : runs) w += runWidth(r.style(), r.text());
        return w;
    }

    public int method_1727(String text) {
        return width(class_5481.resolve(class_2561.method_43470(text), class_2583.field_24360));
    }

    public int method_27525(class_5348 text) {
        return width(class_5481.resolve(text, class_2583.field_24360));
    }

    public int getWidth(class_5481 text) {
        return width(class_5481.runs(text));
    }

    public String method_27523(String text, int maxWidth) {
        int w = 0;
        boolean bold = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§' && i + 1 < text.length()) {
                class_124 f = class_124.method_544(text.charAt(++i));
                if (f == class_124.field_1067) bold = true;
                else if (f != null && (f.method_543() || f == class_124.field_1070)) bold = false;
                continue;
            }
            w += charWidth(c) + (bold ? 1 : 0);
            if (w > maxWidth) return text.substring(0, i);
        }
        return text;
    }

    /** The leading part of the text that fits in {@code maxWidth}, styles kept. */
    public class_5348 method_1714(class_5348 text, int maxWidth) {
        List<class_5481.Run> out = new ArrayList<>();
        int w = 0;
        for (class_5481.Run r : class_5481.resolve(text, class_2583.field_24360)) {
            StringBuilder kept = new StringBuilder();
            for (int i = 0; i < r.text().length(); i++) {
                char c = r.text().charAt(i);
                int cw = charWidth(c) + (r.style().bold() ? 1 : 0);
                if (w + cw > maxWidth) {
                    if (!kept.isEmpty()) out.add(new class_5481.Run(r.style(), kept.toString()));
                    return class_5348.ofRuns(out);
                }
                w += cw;
                kept.append(c);
            }
            if (!kept.isEmpty()) out.add(new class_5481.Run(r.style(), kept.toString()));
        }
        return class_5348.ofRuns(out);
    }

    /** Breaks the text into lines no wider than {@code width}: at spaces where it can, else inside a word; at newlines always. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_5481.Run> runs = class_5481.resolve(text, class_2583.field_24360);
        List<class_2583> styles = new ArrayList<>();
        StringBuilder chars = new StringBuilder();
        for (class_5481.Run r : runs) {
            for (int i = 0; i < r.text().length(); i++) {
                styles.add(r.style());
                chars.append(r.text().charAt(i));
            }
        }
        List<class_5481> lines = new ArrayList<>();
        int start = 0;
        int n = chars.length();
        while (start <= n) {
            int w = 0;
            int end = start;
            int lastSpace = -1;
            boolean newline = false;
            while (end < n) {
                char c = chars.charAt(end);
                if (c == '\n') {
                    newline = true;
                    break;
                }
                int cw = charWidth(c) + (styles.get(end).bold() ? 1 : 0);
                if (w + cw > width && end > start) break;
                if (c == ' ') lastSpace = end;
                w += cw;
                end++;
            }
            int cut = end;
            int next = end;
            if (newline) {
                next = end + 1;
            } else if (end < n) {
                if (chars.charAt(end) == ' ') {
                    next = end + 1;
                } else if (lastSpace > start) {
                    cut = lastSpace;
                    next = lastSpace + 1;
                }
            }
            lines.add(class_5481.of(slice(chars, styles, start, cut)));
            if (!newline && end >= n) break;
            start = next;
        }
        return lines;
    }

    private static List<class_5481.Run> slice(CharSequence chars, List<class_2583> styles, int from, int to) {
        List<class_5481.Run> out = new ArrayList<>();
        int i = from;
        while (i < to) {
            int j = i;
            while (j < to && styles.get(j).equals(styles.get(i))) j++;
            out.add(new class_5481.Run(styles.get(i), chars.subSequence(i, j).toString()));
            i = j;
        }
        return out;
    }

    /**
     * In this stub the shadow and layer-type arguments are ignored. In the game, a set shadow
     * draws a darker copy one pixel down and right, and the layer type chooses normal or
     * see-through rendering.
     */
    public int method_27521(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
        return drawRuns(class_5481.resolve(class_2561.method_43470(text), class_2583.field_24360), x, y, color, matrix,
                vertexConsumers, backgroundColor, light);
    }

    public int method_30882(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
        return drawRuns(class_5481.resolve(text, class_2583.field_24360), x, y, color, matrix, vertexConsumers,
                backgroundColor, light);
    }

    private int drawRuns(List<class_5481.Run> runs, float x, float y, int color, Matrix4f matrix,
            class_4597 vertexConsumers, int backgroundColor, int light) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (worldTexts != null) {
            StringBuilder plain = new StringBuilder();
            for (class_5481.Run r : runs) plain.append(r.text());
            org.joml.Vector3f at = matrix.transformPosition(x, y, 0f, new org.joml.Vector3f());
            worldTexts.add(String.format(java.util.Locale.ROOT, "%.2f %.2f %.2f %s", at.x, at.y, at.z, plain));
        }
        class_4588 vc = vertexConsumers.getBuffer(class_1921.method_23580(FONT_TEXTURE));
        float w = width(runs);
        if ((backgroundColor >>> 24) != 0) quad(vc, matrix, x - 1, y - 1, x + w, y + field_2000, backgroundColor, light);
        float cx = x;
        for (class_5481.Run r : runs) {
            int c = r.style().color() != null ? (color & 0xFF000000) | r.style().color().rgb() : color;
            for (int i = 0; i < r.text().length(); i++) {
                char ch = r.text().charAt(i);
                int cw = charWidth(ch) + (r.style().bold() ? 1 : 0);
                if (ch != ' ') quad(vc, matrix, cx, y, cx + cw - 1, y + 8, c, light);
                cx += cw;
            }
        }
        return (int) Math.ceil(cx);
    }

    private static void quad(class_4588 vc, Matrix4f m, float x1, float y1, float x2, float y2, int argb, int light) {
        int a = argb >>> 24, r = argb >> 16 & 0xFF, g = argb >> 8 & 0xFF, b = argb & 0xFF;
        float[][] corners = {{x1, y1, 0, 0}, {x1, y2, 0, 1}, {x2, y2, 1, 1}, {x2, y1, 1, 0}};
        // Each glyph quad here spans the whole font texture (UV 0 to 1), whereas the game maps
        // each glyph to its own region of its glyph texture.
        for (float[] c : corners) vc.method_22918(m, c[0], c[1], 0f).method_1336(r, g, b, a).method_22913(c[2], c[3]).method_60803(light);
    }

    // client.font.TextRenderer$TextLayerType
    public enum class_6415 {
        field_33993, // NORMAL
        field_33994 // SEE_THROUGH
    }
}
