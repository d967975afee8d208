// Stand-in for Minecraft's ChatHud (client.gui.hud.ChatHud): the chat messages shown to the player (each
// printed as "<< message <text>", formatting codes left out), drawn at the bottom left for 200 ticks
// (always while chat is open), and the history of what the player sent (the last 100, no repeat in a row).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import standin.Out;

public class class_338 {
    private final class_310 client;
    private final List<Line> messages = new ArrayList<>();
    private final ArrayListDeque<String> messageHistory = new ArrayListDeque<>(100);

    private record Line(class_2561 text, int addedAt) {
    }

    public class_338(class_310 client) {
        this.client = client;
    }

    public void method_1812(class_2561 message) {
        Out.line("<< message " + class_124.strip(message.getString()));
        messages.add(0, new Line(message, client.field_1705.ticks()));
        if (messages.size() > 100) messages.remove(messages.size() - 1);
    }

    public void method_1803(String message) {
        if (messageHistory.isEmpty() || !messageHistory.getLast().equals(message)) {
            if (messageHistory.size() >= 100) messageHistory.removeFirst();
            messageHistory.addLast(message);
        }
    }

    public ArrayListDeque<String> method_1809() {
        return messageHistory;
    }

    /** The messages, newest first. */
    public List<class_2561> messages() {
        List<class_2561> out = new ArrayList<>();
        for (Line l : messages) out.add(l.text());
        return out;
    }

    void render(class_332 context, int currentTick) {
        boolean open = client.field_1755 instanceof class_408;
        int bottom = context.method_51443() - 40;
        int shown = 0;
        for (Line line : messages) {
            if (shown >= 10) break;
            if (!open && currentTick - line.addedAt() >= 200) continue;
            int y = bottom - shown * 9;
            context.method_25294(0, y - 9, 4 + 320 + 4, y, 0x80000000);
            context.method_27535(client.field_1772, line.text(), 4, y - 8, 0xFFFFFF);
            shown++;
        }
    }
}
