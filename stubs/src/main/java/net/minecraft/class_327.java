// Stand-in for Minecraft's TextRenderer: a fixed table of glyph widths close to the game's default font,
// 9 pixels high; formatting codes (§x) take no room.
package net.minecraft;

public class class_327 {
    public final int field_2000 = 9;

    public static int charWidth(int c) {
        if ("i!.,:;|'".indexOf(c) >= 0) return 2;
        if ("l`".indexOf(c) >= 0) return 3;
        if ("tI[] ".indexOf(c) >= 0) return 4;
        if ("fk<>\"()*{}".indexOf(c) >= 0) return 5;
        return 6;
    }

    public int method_1727(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§' && i + 1 < text.length()) i++;
            else w += charWidth(c);
        }
        return w;
    }

    public String method_27523(String text, int maxWidth) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§' && i + 1 < text.length()) {
                i++;
                continue;
            }
            w += charWidth(c);
            if (w > maxWidth) return text.substring(0, i);
        }
        return text;
    }

    // client.font.TextRenderer$TextLayerType
    public enum class_6415 {
    }
}
