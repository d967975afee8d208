// Stand-in for Minecraft's ChatScreen (client.gui.screen.ChatScreen): the chat line at the bottom; Enter
// sends its text (a leading "/" makes it a command) through the player's network handler, adds it to the
// chat history and closes the screen; Up/Down walk the history; Esc closes.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_408 extends class_437 {
    private String chatLastMessage = "";
    private int field_2387 = -1;
    protected class_342 field_2382;
    private String originalChatText;

    public class_408(String originalChatText) {
        super(class_2561.method_43470("Chat screen"));
        this.originalChatText = originalChatText;
    }

    @Override
    protected void method_25426() {
        field_2387 = field_22787.field_1705.method_1743().method_1809().size();
        field_2382 = new class_342(field_22787.field_1772, 4, field_22790 - 12, field_22789 - 4, 12, class_2561.method_43470("Chat"));
        field_2382.method_1880(256);
        field_2382.method_1858(false);
        field_2382.method_1852(originalChatText);
        method_25429(field_2382);
    }

    @Override
    protected void setInitialFocus() {
        method_48265(field_2382);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Minecraft first lets the command suggestions take the key, and it also scrolls the chat
        // with Page Up and Page Down. This stub has neither.
        if (super.method_25404(keyCode, scanCode, modifiers)) return true;
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            field_22787.method_1507(null);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            sendMessage(field_2382.method_1882(), true);
            field_22787.method_1507(null);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_UP) {
            setChatFromHistory(-1);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_DOWN) {
            setChatFromHistory(1);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Minecraft first checks for a left click on a chat message and runs that text's click
        // event. This stub passes the click only to the field and then to the screen.
        if (field_2382.method_25402(mouseX, mouseY, button)) return true;
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(2, field_22790 - 14, field_22789 - 2, field_22790 - 2, 0x80000000);
        field_2382.method_25394(context, mouseX, mouseY, delta);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /** The chat screen draws no background over the world. */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    public void sendMessage(String chatText, boolean addToHistory) {
        chatText = normalize(chatText);
        if (chatText.isEmpty()) return;
        if (addToHistory) field_22787.field_1705.method_1743().method_1803(chatText);
        if (chatText.startsWith("/")) field_22787.field_1724.field_3944.method_45730(chatText.substring(1));
        else field_22787.field_1724.field_3944.method_45729(chatText);
    }

    /** Trims, folds runs of whitespace into one space and keeps the first 256 characters, as the game does. */
    public String normalize(String chatText) {
        String s = chatText.trim().replaceAll("\\s+", " ");
        return s.length() > 256 ? s.substring(0, 256) : s;
    }

    public void setChatFromHistory(int offset) {
        var history = field_22787.field_1705.method_1743().method_1809();
        int i = Math.max(0, Math.min(history.size(), field_2387 + offset));
        if (i == field_2387) return;
        if (i == history.size()) {
            field_2387 = i;
            field_2382.method_1852(chatLastMessage);
        } else {
            if (field_2387 == history.size()) chatLastMessage = field_2382.method_1882();
            field_2382.method_1852(history.get(i));
            field_2387 = i;
        }
    }
}
