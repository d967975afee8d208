// Stand-in for Minecraft's InGameHud (client.gui.hud.InGameHud): the chat, the action-bar message and the
// title shown over the world (each printed as "<< overlay|title|subtitle <text>" when set) with the game's
// timings; render() draws them (unless the HUD is hidden) and then Fabric's HudRenderCallback listeners.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import standin.Out;

public class class_329 {
    private final class_310 client;
    private final class_338 chatHud;
    private int ticks;
    private class_2561 overlayMessage;
    private int overlayRemaining;
    private class_2561 title;
    private class_2561 subtitle;
    private int titleRemainTicks;
    private int titleFadeInTicks = 10;
    private int titleStayTicks = 70;
    private int titleFadeOutTicks = 20;

    public class_329(class_310 client) {
        this.client = client;
        this.chatHud = new class_338(client);
    }

    public class_338 method_1743() {
        return chatHud;
    }

    /**
     * This stub ignores the tinted flag; in the game it makes the action-bar text cycle through
     * colours.
     */
    public void method_1758(class_2561 message, boolean tinted) {
        Out.line("<< overlay " + class_124.strip(message.getString()));
        overlayMessage = message;
        overlayRemaining = 60;
    }

    public void method_34004(class_2561 title) {
        Out.line("<< title " + class_124.strip(title.getString()));
        this.title = title;
        titleRemainTicks = titleFadeInTicks + titleStayTicks + titleFadeOutTicks;
    }

    public void method_34002(class_2561 subtitle) {
        Out.line("<< subtitle " + class_124.strip(subtitle.getString()));
        this.subtitle = subtitle;
    }

    public void method_34001(int fadeInTicks, int stayTicks, int fadeOutTicks) {
        if (fadeInTicks >= 0) titleFadeInTicks = fadeInTicks;
        if (stayTicks >= 0) titleStayTicks = stayTicks;
        if (fadeOutTicks >= 0) titleFadeOutTicks = fadeOutTicks;
        if (title != null && titleRemainTicks > 0) titleRemainTicks = titleFadeInTicks + titleStayTicks + titleFadeOutTicks;
    }

    int ticks() {
        return ticks;
    }

    public void tick() {
        ticks++;
        if (overlayRemaining > 0) overlayRemaining--;
        if (titleRemainTicks > 0 && --titleRemainTicks <= 0) {
            title = null;
            subtitle = null;
        }
    }

    /** Draws the HUD at the window's scaled size, then the mods' HUD callbacks. */
    public void method_1753(class_332 context, class_9779 tickCounter) {
        // Only the action bar, title and chat are drawn here, always at full opacity. The game
        // also draws the hotbar, crosshair and status bars, and fades the title and action bar in
        // and out.
        if (!client.field_1690.field_1842) {
            int w = context.method_51421(), h = context.method_51443();
            class_327 tr = client.field_1772;
            if (overlayMessage != null && overlayRemaining > 0) {
                context.method_27535(tr, overlayMessage, w / 2 - tr.method_27525(overlayMessage) / 2, h - 68 - 4, 0xFFFFFF);
            }
            if (title != null && titleRemainTicks > 0) {
                context.method_51448().method_22903();
                context.method_51448().method_46416(w / 2f, h / 2f, 0f);
                context.method_51448().method_22903();
                context.method_51448().method_22905(4f, 4f, 4f);
                context.method_27535(tr, title, -tr.method_27525(title) / 2, -10, 0xFFFFFF);
                context.method_51448().method_22909();
                if (subtitle != null) {
                    context.method_51448().method_22903();
                    context.method_51448().method_22905(2f, 2f, 2f);
                    context.method_27535(tr, subtitle, -tr.method_27525(subtitle) / 2, 5, 0xFFFFFF);
                    context.method_51448().method_22909();
                }
                context.method_51448().method_22909();
            }
            chatHud.render(context, ticks);
        }
        HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
    }
}
