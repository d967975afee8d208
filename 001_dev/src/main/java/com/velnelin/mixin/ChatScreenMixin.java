/*
 * Extends the client chat screen with a send-mode selector, a player-name field with Tab and click
 * completion, and two showcase icons that insert [item] or [poke…] tokens into the chat text. The
 * init injection computes each widget rectangle from the screen size and stores it in fields. The
 * render and mouse-click injections then rebuild popup rectangles from those same fields and
 * constants, so drawing and hit-testing must change together. Click and key handlers run at the
 * head of the target methods and cancel them when they consume an event. On Enter, the trimmed
 * message is routed according to the mode held in VelnelinState.
 */
package com.velnelin.mixin;

import com.velnelin.client.VelnelinMode;
import com.velnelin.client.VelnelinState;
import com.velnelin.client.PartyPeek;

import dev.zaltavia.client.ShowcaseLimit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_342;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_640;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Abstract and extending class_437 so the mixin can use inherited members such as field_22789,
 * field_22790, field_22793 and method_25395; the constructor exists to satisfy the superclass.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_408.class)
public abstract class ChatScreenMixin extends class_437 {

    /**
     * Shadowed chat input of the target screen; updateChatFieldPosition and insertToken return
     * early when it is null.
     */
    @Shadow
    protected class_342 field_2382;

    /**
     * Shadowed int that onKeyPressed sets to the size of the list returned by method_1809, right
     * after the sent message is added through method_1803.
     */
    @Shadow
    private int field_2387;

    /**
     * Colours are 0xAARRGGBB. Both panel backgrounds carry alpha 0xF2 and are nearly opaque, while
     * the border and text colours are fully opaque.
     */
    private static final int PANEL_BG = 0xF21A1A1F;
    private static final int PANEL_BG_HOVER = 0xF2262630;
    private static final int BORDER = 0xFF2E2E36;
    private static final int TEXT_DIM = 0xFFC4C4CC;
    private static final int ACCENT_SHOW = 0xFF6FD3F5;

    // Popups (dropdown / suggestions / poke menu) render at an elevated Z so they
    // draw over the other widgets.
    private static final float POPUP_Z = 200f;

    /**
     * Row heights shared by drawing and click testing: mode dropdown and party menu rows are 15
     * pixels, and suggestion rows are 14.
     */
    private static final int DROPDOWN_ITEM_H = 15;
    private static final int SUGGEST_ITEM_H = 14;

    // Showcase buttons (Item / Pokeshow), drawn via textures.
    private static final int SHOW_ICON = 12;
    /**
     * With these values, RIGHT_RESERVE below is 14 + 12 + 2 + 12 + 2 = 42 pixels.
     */
    private static final int SHOW_GAP = 2;

    /** Width reserved on the right of the chat field when the Showcase icons are hidden. */
    private static final int EMOJI_RESERVE = 14;
    /** Width reserved on the right of the chat field when the Showcase icons are shown. */
    private static final int RIGHT_RESERVE = EMOJI_RESERVE + SHOW_ICON + SHOW_GAP + SHOW_ICON + SHOW_GAP;
    /** Below this screen width the Showcase icons are hidden. */
    private static final int MIN_WIDTH_FOR_ICONS = 220;

    /**
     * Icons are drawn from a 16x16 region of a 16x16 texture, scaled into the 12-pixel icon
     * square.
     */
    private static final class_2960 TEX_POKESHOW = class_2960.method_60655("velnelin", "textures/gui/pokeshow.png");
    private static final class_2960 TEX_ITEMSHOW = class_2960.method_60655("velnelin", "textures/gui/itemshow.png");

    /**
     * The party menu is 108 pixels wide, and slot names inside it are given 108 - 26 = 82 pixels.
     */
    private static final int SHOW_MENU_W = 6 + 102;

    /**
     * Read once per screen instance; the mode and target player stored in it are read on init and
     * written by the player field and the dropdown.
     */
    private VelnelinState chatState = VelnelinState.getInstance();
    private boolean dropdownOpen = false;
    private class_342 playerField;
    private List<String> suggestions = new ArrayList<>();
    /**
     * Index of the suggestion highlighted by Tab cycling; -1 means none, and every rebuild of the
     * list resets it.
     */
    private int selectedSuggestion = -1;
    /**
     * Set while applyPlayerName writes the field, so the change listener does not rebuild the list
     * from the chosen name, which would clear it and break Tab cycling.
     */
    private boolean suppressSuggestionUpdate = false;

    /**
     * Set in onInit and reused by render and click code; the dropdown and suggestion popups are
     * anchored above these rectangles.
     */
    private int modeButtonX, modeButtonY, modeButtonW, modeButtonH;
    private int playerFieldX, playerFieldY, playerFieldW, playerFieldH;

    // Showcase icons, on the right end of the chat row, hidden when too narrow.
    private boolean showIconsVisible = false;
    private int showIconY;
    /**
     * pokeIconX sits 14 pixels in from the start of the right reserve, and itemIconX sits one gap
     * and one icon width further left.
     */
    private int pokeIconX, itemIconX;

    // Party peek menu opened by the Pokeshow icon.
    private boolean pokeMenuOpen = false;
    /**
     * The list is taken when the menu opens, and both drawing and clicking index into it, so rows
     * match between frame and click while the menu stays open.
     */
    private List<PartyPeek.Slot> pokeSlots = new ArrayList<>();

    protected ChatScreenMixin(class_2561 title) {
        super(title);
    }

    /**
     * Runs at the tail of the injected method, after the target has set up field_2382, so the chat
     * field can be moved here. Example at width 320: icons are visible, pokeIconX = 320 - 42 + 14
     * = 292, and itemIconX = 292 - 2 - 12 = 278.
     */
    @Inject(method = "method_25426()V", at = @At("TAIL"))
    private void onInit(CallbackInfo ci) {
        modeButtonW = 64;
        modeButtonH = 12;
        modeButtonX = 2;
        // The bottom row holds a 12-pixel button ending 2 pixels above field_22790; with a value
        // of 240 the button sits at y = 226.
        modeButtonY = this.field_22790 - 14;

        // The player field starts 2 pixels right of the mode button, at x = 68.
        playerFieldX = modeButtonX + modeButtonW + 2;
        playerFieldY = modeButtonY;
        playerFieldW = 74;
        playerFieldH = 12;

        // Showcase icons live on the right, on the same row as the chat field.
        showIconsVisible = this.field_22789 >= MIN_WIDTH_FOR_ICONS;
        // Equals modeButtonY, so the icons share the bottom row.
        showIconY = this.field_22790 - 12 - 2;
        pokeIconX = this.field_22789 - RIGHT_RESERVE + EMOJI_RESERVE;
        itemIconX = pokeIconX - SHOW_GAP - SHOW_ICON;
        // Closed on every init, so an open menu is never drawn against freshly computed icon
        // positions.
        pokeMenuOpen = false;

        // Must come after showIconsVisible is set, because the right reserve is chosen from it.
        updateChatFieldPosition();

        // Created fresh on each init and seeded from the stored target player; method_1862
        // receives whether the mode is MSG, the same flag the dropdown re-applies on a mode
        // change.
        playerField = new class_342(this.field_22793, playerFieldX, playerFieldY, playerFieldW, playerFieldH, class_2561.method_43470("Player"));
        playerField.method_1880(32);
        playerField.method_1852(chatState.getTargetPlayer());
        playerField.method_1862(chatState.getCurrentMode() == VelnelinMode.MSG);
        playerField.method_47404(class_2561.method_43470("Player name..."));
        // onPlayerFieldChanged is handed to method_1863 and receives the field's text.
        playerField.method_1863(this::onPlayerFieldChanged);
        this.method_37063(playerField);
    }

    // Slide the chat input to the right of the mode button + player field (MSG only).
    private void updateChatFieldPosition() {
        if (this.field_2382 == null) return;
        int offset = modeButtonW + 4;
        if (chatState.getCurrentMode() == VelnelinMode.MSG) {
            offset += playerFieldW + 2;
        }
        int x = modeButtonX + offset;
        int right = showIconsVisible ? RIGHT_RESERVE : EMOJI_RESERVE;
        this.field_2382.method_46421(x);
        this.field_2382.method_25358(Math.max(20, this.field_22789 - x - right));
    }

    /**
     * Each edit updates the stored target at once, so MSG routing uses whatever is typed even if
     * no suggestion is picked.
     */
    private void onPlayerFieldChanged(String text) {
        if (suppressSuggestionUpdate) return;
        chatState.setTargetPlayer(text);
        updateSuggestions(text);
    }

    /**
     * The name is stored explicitly afterwards, because the listener returned early while the flag
     * was set.
     */
    private void applyPlayerName(String name) {
        suppressSuggestionUpdate = true;
        playerField.method_1852(name);
        suppressSuggestionUpdate = false;
        chatState.setTargetPlayer(name);
    }

    /**
     * Case-insensitive prefix match over entry names from method_2880, kept in iteration order. A
     * name equal to the prefix is left out, so prefix "al" with names Alex and Al gives only Alex.
     * An empty prefix or a null method_1562 leaves the list empty.
     */
    private void updateSuggestions(String prefix) {
        suggestions.clear();
        selectedSuggestion = -1;
        if (prefix.isEmpty()) return;

        class_310 client = class_310.method_1551();
        if (client.method_1562() == null) return;

        Collection<class_640> players = client.method_1562().method_2880();
        String lowerPrefix = prefix.toLowerCase();

        for (class_640 entry : players) {
            String name = entry.method_2966().getName();
            if (name.toLowerCase().startsWith(lowerPrefix) && !name.equalsIgnoreCase(prefix)) {
                suggestions.add(name);
            }
        }
    }

    /**
     * Draws after the target's own rendering: the mode button, the icons, then each open popup.
     * Each popup is drawn between method_22903 and method_22909, with a POPUP_Z translation in
     * between, so the offset does not carry over to later drawing.
     */
    @Inject(method = "method_25394(Lnet/minecraft/class_332;IIF)V", at = @At("TAIL"))
    private void onRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        VelnelinMode mode = chatState.getCurrentMode();
        int accent = mode.getAccentColor();

        boolean hoverMode = isMouseOverModeButton(mouseX, mouseY);
        drawPanel(context, modeButtonX, modeButtonY, modeButtonW, modeButtonH,
                hoverMode ? PANEL_BG_HOVER : PANEL_BG, accent);
        context.method_25303(this.field_22793, mode.getDisplayName(), modeButtonX + 5, modeButtonY + 2, accent);
        // Dropdown caret on the right edge of the mode button.
        drawCaret(context, modeButtonX + modeButtonW - 8, modeButtonY + 5, accent, dropdownOpen);

        drawShowButtons(context, mouseX, mouseY);

        if (dropdownOpen) {
            context.method_51448().method_22903();
            context.method_51448().method_46416(0, 0, POPUP_Z);
            drawDropdown(context, mouseX, mouseY);
            context.method_51448().method_22909();
        }
        if (pokeMenuOpen) {
            context.method_51448().method_22903();
            context.method_51448().method_46416(0, 0, POPUP_Z);
            drawPokeMenu(context, mouseX, mouseY);
            context.method_51448().method_22909();
        }

        // Same three-part condition the click handler uses before testing suggestion rows.
        if (mode == VelnelinMode.MSG && !suggestions.isEmpty() && playerField.method_25370()) {
            context.method_51448().method_22903();
            context.method_51448().method_46416(0, 0, POPUP_Z);
            drawSuggestions(context, mouseX, mouseY);
            context.method_51448().method_22909();
        }

        // Tooltips last so they render above everything.
        if (showIconsVisible && !pokeMenuOpen) {
            // Tooltips are skipped while the party menu is open, so they never cover its rows.
            if (isOver(pokeIconX, showIconY, SHOW_ICON, SHOW_ICON, mouseX, mouseY)) {
                context.method_51438(this.field_22793, class_2561.method_43470("Pokeshow"), mouseX, mouseY);
            } else if (isOver(itemIconX, showIconY, SHOW_ICON, SHOW_ICON, mouseX, mouseY)) {
                context.method_51438(this.field_22793, class_2561.method_43470("ItemShow"), mouseX, mouseY);
            }
        }
    }

    private void drawShowButtons(class_332 context, int mouseX, int mouseY) {
        if (!showIconsVisible) return;
        drawShowIcon(context, TEX_ITEMSHOW, itemIconX, mouseX, mouseY, false);
        drawShowIcon(context, TEX_POKESHOW, pokeIconX, mouseX, mouseY, pokeMenuOpen);
    }

    /**
     * The accent outline marks hover or, for the Pokeshow icon, an open menu.
     */
    private void drawShowIcon(class_332 context, class_2960 texture, int x, int mouseX, int mouseY, boolean active) {
        boolean hover = isOver(x, showIconY, SHOW_ICON, SHOW_ICON, mouseX, mouseY);
        if (hover || active) {
            context.method_49601(x, showIconY, SHOW_ICON, SHOW_ICON, ACCENT_SHOW);
        }
        context.method_25293(texture, x, showIconY, SHOW_ICON, SHOW_ICON, 0.0F, 0.0F, 16, 16, 16, 16);
    }

    /**
     * The panel grows upward from 3 pixels above the icon row, one 15-pixel row per slot, so 4
     * slots make a panel 60 tall. An empty list draws a single placeholder row that clicks never
     * match.
     */
    private void drawPokeMenu(class_332 context, int mouseX, int mouseY) {
        int count = pokeSlots.size();
        int x = menuX();
        if (count == 0) {
            int ph = DROPDOWN_ITEM_H;
            int py = showIconY - ph - 3;
            drawPanel(context, x, py, SHOW_MENU_W, ph, PANEL_BG, BORDER);
            context.method_25303(this.field_22793, "No Pokemon", x + 7, py + 4, TEXT_DIM);
            return;
        }

        int ph = count * DROPDOWN_ITEM_H;
        int py = showIconY - ph - 3;
        drawPanel(context, x, py, SHOW_MENU_W, ph, PANEL_BG, BORDER);

        for (int i = 0; i < count; i++) {
            PartyPeek.Slot s = pokeSlots.get(i);
            int iy = py + i * DROPDOWN_ITEM_H;
            boolean hover = isOver(x, iy, SHOW_MENU_W, DROPDOWN_ITEM_H, mouseX, mouseY);
            if (hover) {
                // Hover draws the accent at alpha 51 across the row, plus a solid 2-pixel bar on
                // the left.
                context.method_25294(x + 1, iy, x + SHOW_MENU_W - 1, iy + DROPDOWN_ITEM_H, withAlpha(ACCENT_SHOW, 51));
                context.method_25294(x + 1, iy + 1, x + 3, iy + DROPDOWN_ITEM_H - 1, ACCENT_SHOW);
            }
            // The label is the slot number, two spaces, then the name passed through method_27523
            // with an 82-pixel width.
            String label = s.number() + "  " + this.field_22793.method_27523(s.name(), SHOW_MENU_W - 26);
            context.method_25303(this.field_22793, label, x + 7, iy + 4, hover ? 0xFFFFFFFF : TEXT_DIM);
        }
    }

    /**
     * Aligns the menu's right edge with the Pokeshow icon's right edge, clamped to x = 2; at width
     * 320 this gives 292 + 12 - 108 = 196.
     */
    private int menuX() {
        return Math.max(2, pokeIconX + SHOW_ICON - SHOW_MENU_W);
    }

    /**
     * Opening refreshes the slot list and closes the mode dropdown, so the two popups do not show
     * together.
     */
    private void togglePokeMenu() {
        pokeMenuOpen = !pokeMenuOpen;
        if (pokeMenuOpen) {
            pokeSlots = PartyPeek.slots();
            dropdownOpen = false;
        }
    }

    /**
     * Refuses the insert and warns instead when ShowcaseLimit reports no room for the current
     * text, with an extra item check for "[item]". On success, the token goes in through
     * method_1867 and focus returns to the chat field.
     */
    private void insertToken(String token) {
        if (field_2382 == null) return;
        if (token.equalsIgnoreCase("[item]") && !ShowcaseLimit.hasItemRoom(field_2382.method_1882())) {
            ShowcaseLimit.warnItem();
            return;
        }
        if (!ShowcaseLimit.hasRoom(field_2382.method_1882())) {
            ShowcaseLimit.warn();
            return;
        }
        field_2382.method_1867(token);
        method_25395(field_2382);
    }

    /**
     * Half-open test: left and top edges count, right and bottom edges do not, so stacked rows
     * never both match one point.
     */
    private boolean isOver(int x, int y, int w, int h, int mouseX, int mouseY) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /**
     * The dropdown is 16 pixels wider than the button and stacked above it; with n modes its top
     * is modeButtonY - 15n - 3. The click handler repeats this geometry.
     */
    private void drawDropdown(class_332 context, int mouseX, int mouseY) {
        VelnelinMode[] modes = VelnelinMode.values();
        int itemH = DROPDOWN_ITEM_H;
        int ddW = modeButtonW + 16;
        int ddX = modeButtonX;
        int ddH = modes.length * itemH;
        int ddY = modeButtonY - ddH - 3;

        drawPanel(context, ddX, ddY, ddW, ddH, PANEL_BG, BORDER);

        for (int i = 0; i < modes.length; i++) {
            int itemY = ddY + i * itemH;
            boolean hovered = mouseX >= ddX && mouseX < ddX + ddW
                           && mouseY >= itemY && mouseY < itemY + itemH;
            VelnelinMode m = modes[i];
            // A hovered row gets fill alpha 51, and the current mode gets alpha 31 when not
            // hovered; the current mode also keeps its left bar either way.
            boolean current = (m == chatState.getCurrentMode());
            int accent = m.getAccentColor();

            if (hovered) {
                context.method_25294(ddX + 1, itemY, ddX + ddW - 1, itemY + itemH, withAlpha(accent, 51));
            } else if (current) {
                context.method_25294(ddX + 1, itemY, ddX + ddW - 1, itemY + itemH, withAlpha(accent, 31));
            }

            if (current) {
                context.method_25294(ddX + 1, itemY + 1, ddX + 3, itemY + itemH - 1, accent);
            }

            context.method_25303(this.field_22793, m.getDisplayName(), ddX + 7, itemY + 4, accent);
        }
    }

    /**
     * Shows at most the first 5 suggestions, stacked 3 pixels above the player field; the click
     * handler uses the same cap and layout.
     */
    private void drawSuggestions(class_332 context, int mouseX, int mouseY) {
        VelnelinMode mode = chatState.getCurrentMode();
        int accent = mode.getAccentColor();

        int maxShow = Math.min(suggestions.size(), 5);
        int itemH = SUGGEST_ITEM_H;
        int sugW = playerFieldW + 16;
        int sugX = playerFieldX;
        int sugH = maxShow * itemH;
        int sugY = playerFieldY - sugH - 3;

        drawPanel(context, sugX, sugY, sugW, sugH, PANEL_BG, BORDER);

        for (int i = 0; i < maxShow; i++) {
            int itemY = sugY + i * itemH;
            boolean selected = (i == selectedSuggestion);
            boolean hovered = mouseX >= sugX && mouseX < sugX + sugW
                           && mouseY >= itemY && mouseY < itemY + itemH;

            if (selected || hovered) {
                context.method_25294(sugX + 1, itemY, sugX + sugW - 1, itemY + itemH, withAlpha(accent, 51));
                context.method_25294(sugX + 1, itemY + 1, sugX + 3, itemY + itemH - 1, accent);
            }

            int textColor = (selected || hovered) ? 0xFFFFFFFF : TEXT_DIM;
            context.method_25303(this.field_22793, suggestions.get(i), sugX + 7, itemY + 3, textColor);
        }
    }

    /**
     * Draws the fill first, then method_49601 over the same rectangle with the border colour.
     */
    private void drawPanel(class_332 context, int x, int y, int w, int h, int bg, int border) {
        context.method_25294(x, y, x + w, y + h, bg);
        context.method_49601(x, y, w, h, border);
    }

    // 5x3 triangle caret, pointing down when closed and up when open, built from fills.
    private void drawCaret(class_332 context, int x, int y, int color, boolean open) {
        if (open) {
            context.method_25294(x + 2, y, x + 3, y + 1, color);
            context.method_25294(x + 1, y + 1, x + 4, y + 2, color);
            context.method_25294(x, y + 2, x + 5, y + 3, color);
        } else {
            context.method_25294(x, y, x + 5, y + 1, color);
            context.method_25294(x + 1, y + 1, x + 4, y + 2, color);
            context.method_25294(x + 2, y + 2, x + 3, y + 3, color);
        }
    }

    /**
     * Replaces the top byte, so withAlpha(0xFF6FD3F5, 51) gives 0x336FD3F5.
     */
    private int withAlpha(int rgb, int alpha) {
        return (alpha << 24) | (rgb & 0xFFFFFF);
    }

    /**
     * Tests targets in priority order before the target method sees the click: party menu, icons,
     * mode button, dropdown rows, suggestions, then the chat field. A consumed click returns true,
     * which cancels the target; any other click reaches it unchanged.
     */
    @Inject(method = "method_25402(DDI)Z", at = @At("HEAD"), cancellable = true)
    private void onMouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        // Party peek popup is open - a slot inserts [pokeN]; a click outside the menu and icon closes it.
        if (pokeMenuOpen) {
            int count = pokeSlots.size();
            // Uses the same height as the drawn placeholder row, though with no slots the loop
            // below matches nothing.
            int ph = Math.max(1, count) * DROPDOWN_ITEM_H;
            int x = menuX();
            int py = showIconY - ph - 3;
            for (int i = 0; i < count; i++) {
                int iy = py + i * DROPDOWN_ITEM_H;
                if (isOver(x, iy, SHOW_MENU_W, DROPDOWN_ITEM_H, (int) mouseX, (int) mouseY)) {
                    insertToken("[poke" + pokeSlots.get(i).number() + "]");
                    pokeMenuOpen = false;
                    cir.setReturnValue(true);
                    return;
                }
            }
            // A click on the Pokeshow icon leaves the menu open here, so the toggle below closes
            // it rather than reopening it.
            if (!isOver(pokeIconX, showIconY, SHOW_ICON, SHOW_ICON, (int) mouseX, (int) mouseY)) {
                pokeMenuOpen = false;
            }
        }

        if (showIconsVisible) {
            if (isOver(pokeIconX, showIconY, SHOW_ICON, SHOW_ICON, (int) mouseX, (int) mouseY)) {
                togglePokeMenu();
                cir.setReturnValue(true);
                return;
            }
            if (isOver(itemIconX, showIconY, SHOW_ICON, SHOW_ICON, (int) mouseX, (int) mouseY)) {
                insertToken("[item]");
                // Closes the party menu even when insertToken refused the item.
                pokeMenuOpen = false;
                cir.setReturnValue(true);
                return;
            }
        }

        if (isMouseOverModeButton((int) mouseX, (int) mouseY)) {
            dropdownOpen = !dropdownOpen;
            // Opening the dropdown closes the party menu.
            if (dropdownOpen) pokeMenuOpen = false;
            cir.setReturnValue(true);
            return;
        }

        if (dropdownOpen) {
            VelnelinMode[] modes = VelnelinMode.values();
            int itemH = DROPDOWN_ITEM_H;
            int ddW = modeButtonW + 16;
            int ddX = modeButtonX;
            int ddY = modeButtonY - modes.length * itemH - 3;

            for (int i = 0; i < modes.length; i++) {
                int itemY = ddY + i * itemH;
                if (mouseX >= ddX && mouseX < ddX + ddW
                    && mouseY >= itemY && mouseY < itemY + itemH) {
                    chatState.setCurrentMode(modes[i]);
                    dropdownOpen = false;
                    // Re-applies the player field flag and re-lays out the chat field, because MSG
                    // mode reserves room for the player field.
                    playerField.method_1862(modes[i] == VelnelinMode.MSG);
                    updateChatFieldPosition();
                    method_25395(field_2382);
                    cir.setReturnValue(true);
                    return;
                }
            }

            // A click outside every row closes the dropdown, but still falls through to the later
            // checks and to the target.
            dropdownOpen = false;
        }

        if (chatState.getCurrentMode() == VelnelinMode.MSG && !suggestions.isEmpty() && playerField.method_25370()) {
            int maxShow = Math.min(suggestions.size(), 5);
            int itemH = SUGGEST_ITEM_H;
            int sugW = playerFieldW + 16;
            int sugX = playerFieldX;
            int sugY = playerFieldY - maxShow * itemH - 3;

            for (int i = 0; i < maxShow; i++) {
                int itemY = sugY + i * itemH;
                if (mouseX >= sugX && mouseX < sugX + sugW
                    && mouseY >= itemY && mouseY < itemY + itemH) {
                    // Choosing a suggestion writes it without a rebuild, then empties the list and
                    // moves focus back to the chat field.
                    String chosen = suggestions.get(i);
                    applyPlayerName(chosen);
                    suggestions.clear();
                    selectedSuggestion = -1;
                    method_25395(field_2382);
                    cir.setReturnValue(true);
                    return;
                }
            }
        }

        // A click inside the chat field's bounds while method_1885 is true refocuses it and drops
        // suggestions; this branch does not cancel, so the target still handles the click.
        if (field_2382 != null && field_2382.method_1885()
                && mouseX >= field_2382.method_46426() && mouseX < field_2382.method_46426() + field_2382.method_25368()
                && mouseY >= field_2382.method_46427() && mouseY < field_2382.method_46427() + field_2382.method_25364()) {
            method_25395(field_2382);
            suggestions.clear();
            selectedSuggestion = -1;
        }
    }

    /**
     * Tab in MSG mode with the player field focused cycles suggestions, building the list first if
     * it is empty. Example with 3 matches: the index goes -1, 0, 1, 2, 0. Tab is consumed in this
     * branch even when nothing matches.
     */
    @Inject(method = "method_25404(III)Z", at = @At("HEAD"), cancellable = true)
    private void onKeyPressed(int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        if (keyCode == GLFW.GLFW_KEY_TAB
            && chatState.getCurrentMode() == VelnelinMode.MSG
            && playerField.method_25370()) {
            if (suggestions.isEmpty()) {
                updateSuggestions(playerField.method_1882());
            }
            if (!suggestions.isEmpty()) {
                selectedSuggestion = (selectedSuggestion + 1) % suggestions.size();
                applyPlayerName(suggestions.get(selectedSuggestion));
            }
            cir.setReturnValue(true);
            return;
        }

        // Escape only closes the party menu, and is consumed so the target does not receive it.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && pokeMenuOpen) {
            pokeMenuOpen = false;
            cir.setReturnValue(true);
            return;
        }

        // Enter takes over sending: the trimmed text is added through method_1803, routed by
        // sendChatMessage, then the field is cleared. Empty text is not consumed unless blocked,
        // so the target handles it.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            String message = field_2382.method_1882().trim();
            // Slash commands bypass the cooldown check; only public chat is rate-limited.
            boolean publicChat = chatState.getCurrentMode() == VelnelinMode.PUBLIC && !message.startsWith("/");
            // A blocked public message is consumed and left in the field.
            if (publicChat && ShowcaseLimit.blockSend(message)) {
                ShowcaseLimit.warnCooldown();
                cir.setReturnValue(true);
                return;
            }
            if (!message.isEmpty()) {
                class_338 chatHud = class_310.method_1551().field_1705.method_1743();
                chatHud.method_1803(message);
                this.field_2387 = chatHud.method_1809().size();

                sendChatMessage(message);

                field_2382.method_1852("");
                pokeMenuOpen = false;
                cir.setReturnValue(true);
            }
        }
    }

    /**
     * Does nothing when field_1724 is null. A leading slash is stripped and the rest sent through
     * method_45730 in any mode. Otherwise, PUBLIC uses method_45729 and PARTY wraps the text in a
     * command. MSG with target "Alex" and text "hi" sends "msg Alex hi", and an empty target falls
     * back to method_45729.
     */
    private void sendChatMessage(String message) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;

        if (message.startsWith("/")) {
            client.field_1724.field_3944.method_45730(message.substring(1));
            return;
        }

        VelnelinMode mode = chatState.getCurrentMode();

        switch (mode) {
            case PUBLIC:
                client.field_1724.field_3944.method_45729(message);
                break;
            case PARTY:
                client.field_1724.field_3944.method_45730("openpac-parties chat " + message);
                break;
            case MSG:
                String target = chatState.getTargetPlayer().trim();
                if (!target.isEmpty()) {
                    client.field_1724.field_3944.method_45730("msg " + target + " " + message);
                } else {
                    client.field_1724.field_3944.method_45729(message);
                }
                break;
            // Any other mode sends nothing, though the caller still clears the field.
            default:
                break;
        }
    }

    /**
     * Same half-open bounds as isOver, applied to the rectangle set in onInit.
     */
    private boolean isMouseOverModeButton(int mouseX, int mouseY) {
        return mouseX >= modeButtonX && mouseX < modeButtonX + modeButtonW
            && mouseY >= modeButtonY && mouseY < modeButtonY + modeButtonH;
    }
}
