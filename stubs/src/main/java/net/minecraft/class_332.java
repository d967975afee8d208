// Stand-in for Minecraft's DrawContext: draws into a BufferedImage through its matrix stack (translate and
// scale move and size what is drawn): fills, gradients, borders, plain text (§ codes and text styles
// honoured, with the game's shadow), textures (a registered in-memory texture is drawn, anything else is a
// blank placeholder box), items (placeholder boxes, counts as text) and tooltips, clipped by the scissor
// stack. Each text drawn is noted with its position ("x y text").
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_332 {
    private final BufferedImage image;
    private final Graphics2D g;
    private final List<String> texts;
    private final class_4587 matrices = new class_4587();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    public class_332(BufferedImage image, List<String> texts) {
        this.image = image;
        this.g = image.createGraphics();
        this.texts = texts;
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public int method_51421() {
        return image.getWidth();
    }

    public int method_51443() {
        return image.getHeight();
    }

    /** Drawing goes to the image at once: nothing to flush. */
    public void method_51452() {
    }

    // ---- geometry through the matrix stack ----

    private Matrix4f matrix() {
        return matrices.method_23760().method_23761();
    }

    private float[] point(float x, float y) {
        Vector3f v = matrix().transformPosition(x, y, 0f, new Vector3f());
        return new float[] {v.x, v.y};
    }

    /** The screen box of a local box (its transformed corners' bounds). */
    private Rectangle box(float x1, float y1, float x2, float y2) {
        float[] a = point(x1, y1), b = point(x2, y2);
        int left = Math.round(Math.min(a[0], b[0])), top = Math.round(Math.min(a[1], b[1]));
        int right = Math.round(Math.max(a[0], b[0])), bottom = Math.round(Math.max(a[1], b[1]));
        return new Rectangle(left, top, right - left, bottom - top);
    }

    private float scale() {
        Matrix4f m = matrix();
        return (float) Math.sqrt(m.m00() * m.m00() + m.m01() * m.m01());
    }

    private void fillBox(Rectangle r, int argb) {
        if ((argb >>> 24) == 0 || r.width <= 0 || r.height <= 0) return;
        g.setClip(scissors.peek());
        g.setColor(new Color(argb, true));
        g.fillRect(r.x, r.y, r.width, r.height);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        fillBox(box(x1, y1, x2, y2), color);
    }

    public void method_25296(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        int h = y2 - y1;
        for (int row = 0; row < h; row++) {
            method_25294(x1, y1 + row, x2, y1 + row + 1, mix(colorTop, colorBottom, h <= 1 ? 0f : row / (float) (h - 1)));
        }
    }

    private static int mix(int a, int b, float t) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = a >>> shift & 0xFF, cb = b >>> shift & 0xFF;
            out |= Math.round(ca + (cb - ca) * t) << shift;
        }
        return out;
    }

    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        Rectangle r = box(x1, y1, x2, y2);
        Rectangle outer = scissors.peek();
        scissors.push(outer == null ? r : outer.intersection(r));
    }

    public void method_44380() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    // ---- text ----

    public int method_25303(class_327 tr, String text, int x, int y, int color) {
        return method_51433(tr, text, x, y, color, true);
    }

    public int method_27535(class_327 tr, class_2561 text, int x, int y, int color) {
        return method_51439(tr, text, x, y, color, true);
    }

    public void method_25300(class_327 tr, String text, int centerX, int y, int color) {
        List<class_5481.Run> runs = resolve(text);
        drawRuns(runs, centerX - class_327.width(runs) / 2, y, color, true);
    }

    public void method_27534(class_327 tr, class_2561 text, int centerX, int y, int color) {
        List<class_5481.Run> runs = class_5481.resolve(text, class_2583.field_24360);
        drawRuns(runs, centerX - class_327.width(runs) / 2, y, color, true);
    }

    public void method_35719(class_327 tr, class_5481 text, int centerX, int y, int color) {
        List<class_5481.Run> runs = class_5481.runs(text);
        drawRuns(runs, centerX - class_327.width(runs) / 2, y, color, true);
    }

    public int method_51433(class_327 tr, String text, int x, int y, int color, boolean shadow) {
        return text == null ? x : drawRuns(resolve(text), x, y, color, shadow);
    }

    public int method_51439(class_327 tr, class_2561 text, int x, int y, int color, boolean shadow) {
        return drawRuns(class_5481.resolve(text, class_2583.field_24360), x, y, color, shadow);
    }

    public int method_51430(class_327 tr, class_5481 text, int x, int y, int color, boolean shadow) {
        return drawRuns(class_5481.runs(text), x, y, color, shadow);
    }

    private static List<class_5481.Run> resolve(String text) {
        return class_5481.resolve(class_2561.method_43470(text), class_2583.field_24360);
    }

    /** Draws styled runs from (x, y), notes the plain text, returns the x after it (+1 with a shadow, as the game). */
    private int drawRuns(List<class_5481.Run> runs, int x, int y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        StringBuilder plain = new StringBuilder();
        for (class_5481.Run r : runs) plain.append(r.text());
        if (shadow) paintRuns(runs, x + 1, y + 1, color, true);
        int end = paintRuns(runs, x, y, color, false);
        if (!plain.isEmpty()) {
            float[] at = point(x, y);
            texts.add(Math.round(at[0]) + " " + Math.round(at[1]) + " " + plain);
        }
        return end + (shadow ? 1 : 0);
    }

    private int paintRuns(List<class_5481.Run> runs, int x, int y, int color, boolean shadow) {
        float s = scale();
        g.setClip(scissors.peek());
        int cx = x;
        for (class_5481.Run r : runs) {
            int c = r.style().color() != null ? (color & 0xFF000000) | r.style().color().rgb() : color;
            if (shadow) c = (c & 0xFCFCFC) >> 2 | (c & 0xFF000000);
            g.setColor(new Color(c, true));
            // Glyphs are drawn with AWT's monospaced font, sized from the matrix scale (8 at scale
            // 1, 32 at scale 4), rather than with the game's font textures. The pen still advances
            // by the width table, so positions match the game while glyph shapes do not.
            g.setFont(new Font(Font.MONOSPACED, r.style().bold() ? Font.BOLD : Font.PLAIN, Math.max(1, Math.round(8 * s))));
            for (int i = 0; i < r.text().length(); i++) {
                char ch = r.text().charAt(i);
                float[] at = point(cx, y + 7);
                if (ch != ' ') g.drawString(String.valueOf(ch), at[0], at[1]);
                cx += class_327.charWidth(ch) + (r.style().bold() ? 1 : 0);
            }
        }
        return cx;
    }

    // ---- textures and items ----

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        method_25293(texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight);
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        Rectangle r = box(x, y, x + width, y + height);
        BufferedImage source = registeredImage(texture);
        if (source == null) {
            placeholder(x, y, width, height);
            return;
        }
        float sx = source.getWidth() / (float) textureWidth, sy = source.getHeight() / (float) textureHeight;
        g.setClip(scissors.peek());
        g.drawImage(source, r.x, r.y, r.x + r.width, r.y + r.height, Math.round(u * sx), Math.round(v * sy),
                Math.round((u + regionWidth) * sx), Math.round((v + regionHeight) * sy), null);
    }

    private static BufferedImage registeredImage(class_2960 id) {
        class_310 client = class_310.method_1551();
        if (client == null || id == null) return null;
        class_1044 texture = client.field_1764.get(id);
        if (!(texture instanceof class_1043 t) || t.image() == null) return null;
        try {
            return t.image().image();
        } catch (IllegalStateException closed) {
            return null;
        }
    }

    /** A blank box where a texture or an item would be. */
    private void placeholder(int x, int y, int width, int height) {
        method_25294(x, y, x + width, y + height, 0x40FFFFFF);
        method_49601(x, y, width, height, 0xFF808080);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        if (stack == null || stack.method_7960()) return;
        placeholder(x, y, 16, 16);
    }

    /** The count of a stack (when not 1) at the slot's bottom right, as the game draws it. */
    public void method_51431(class_327 tr, class_1799 stack, int x, int y) {
        // Only the count is drawn here; the game also draws the damage bar and the cooldown
        // overlay for the stack.
        if (stack == null || stack.method_7960()) return;
        int count = stack.method_7947();
        if (count != 1) {
            String s = String.valueOf(count);
            method_25303(tr, s, x + 19 - 2 - tr.method_1727(s), y + 6 + 3, 0xFFFFFF);
        }
    }

    // ---- tooltips ----

    public void method_51438(class_327 tr, class_2561 text, int x, int y) {
        method_51434(tr, List.of(text), x, y);
    }

    public void method_51434(class_327 tr, List<class_2561> lines, int x, int y) {
        List<class_5481> ordered = new ArrayList<>();
        for (class_2561 line : lines) ordered.add(line.method_30937());
        method_51447(tr, ordered, x, y);
    }

    public void method_51446(class_327 tr, class_1799 stack, int x, int y) {
        class_310 client = class_310.method_1551();
        List<class_5481> ordered = new ArrayList<>();
        for (class_2561 line : stack.method_7950(class_1792.class_9635.field_51353, client == null ? null : client.field_1724,
                class_1836.field_41070)) ordered.add(line.method_30937());
        tooltip(tr, ordered, stack.method_7909().method_32346(stack).map(class_5684::method_32663).orElse(null), x, y);
    }

    /** The game's tooltip: a dark box with a purple border right of and above the mouse, kept on screen. */
    public void method_51447(class_327 tr, List<class_5481> lines, int x, int y) {
        tooltip(tr, lines, null, x, y);
    }

    /** The tooltip box with an item's tooltip-data component (if any) drawn below its first line. */
    private void tooltip(class_327 tr, List<class_5481> lines, class_5684 extra, int x, int y) {
        if (lines.isEmpty()) return;
        int w = extra == null ? 0 : extra.method_32664(tr);
        for (class_5481 line : lines) w = Math.max(w, tr.getWidth(line));
        int eh = extra == null ? 0 : extra.method_32661();
        int h = (lines.size() == 1 ? 8 : 8 + 2 + (lines.size() - 1) * 10) + eh + (eh > 0 && lines.size() == 1 ? 2 : 0);
        int tx = x + 12, ty = y - 12;
        if (tx + w > method_51421()) tx = Math.max(4, x - 16 - w);
        if (ty + h + 6 > method_51443()) ty = method_51443() - h - 6;
        ty = Math.max(ty, 4);
        matrices.method_22903();
        // Points here keep only x and y, so this z offset does not lift the tooltip through depth
        // as it does in the game. Whatever is drawn after the tooltip still covers it.
        matrices.method_46416(0f, 0f, 400f);
        method_25294(tx - 3, ty - 4, tx + w + 3, ty + h + 4, 0xF0100010);
        method_25296(tx - 3, ty - 3, tx - 2, ty + h + 3, 0x505000FF, 0x5028007F);
        method_25296(tx + w + 2, ty - 3, tx + w + 3, ty + h + 3, 0x505000FF, 0x5028007F);
        method_25294(tx - 3, ty - 3, tx + w + 3, ty - 2, 0x505000FF);
        method_25294(tx - 3, ty + h + 2, tx + w + 3, ty + h + 3, 0x5028007F);
        int ly = ty;
        for (int i = 0; i < lines.size(); i++) {
            method_51430(tr, lines.get(i), tx, ly, 0xFFFFFFFF, true);
            ly += i == 0 ? 12 : 10;
            if (i == 0 && eh > 0) {
                extra.method_32666(tr, tx, ly - 2, this);
                ly += eh;
            }
        }
        matrices.method_22909();
    }
}
