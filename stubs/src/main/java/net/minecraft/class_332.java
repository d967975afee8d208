// Stand-in for Minecraft's DrawContext: draws into a BufferedImage (fills and plain text; § colour codes
// honoured) and notes each text drawn with its position.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

public class class_332 {
    private static final int[] CODE_COLORS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    private final Graphics2D g;
    private final List<String> texts;

    public class_332(BufferedImage image, List<String> texts) {
        this.g = image.createGraphics();
        this.g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 8));
        this.texts = texts;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        if ((color >>> 24) == 0) return;
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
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

    public int method_25303(class_327 tr, String text, int x, int y, int color) {
        return drawText(tr, text, x, y, color);
    }

    public void method_25300(class_327 tr, String text, int centerX, int y, int color) {
        drawText(tr, text, centerX - tr.method_1727(text) / 2, y, color);
    }

    private int drawText(class_327 tr, String text, int x, int y, int color) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        int alpha = color & 0xFF000000;
        StringBuilder plain = new StringBuilder();
        int cx = x;
        int current = color;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§' && i + 1 < text.length()) {
                int code = Character.digit(text.charAt(++i), 16);
                if (code >= 0) current = alpha | CODE_COLORS[code];
                else if (Character.toLowerCase(text.charAt(i)) == 'r') current = color;
                continue;
            }
            g.setColor(new Color(current, true));
            g.drawString(String.valueOf(c), cx, y + 7);
            cx += class_327.charWidth(c);
            plain.append(c);
        }
        if (!plain.isEmpty()) texts.add(x + " " + y + " " + plain);
        return cx;
    }
}
