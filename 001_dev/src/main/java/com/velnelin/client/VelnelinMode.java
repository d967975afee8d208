/*
 * Defines the three chat modes for the client: public, whispers and party. Each mode carries a
 * label for display, a prefix with a formatting code to put in front of text, and a colour.
 */
package com.velnelin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum VelnelinMode {
    PUBLIC("Public", "§a[Public] ", 0xFF55D366),
    MSG("Whispers", "§e[Whispers] ", 0xFFF2C94C),
    PARTY("Party", "§b[Party] ", 0xFF4FB8F5);

    private final String displayName;
    private final String prefix;
    /**
     * Packed ARGB colour. The high byte of each constant is 0xFF, so every mode's accent is fully
     * opaque.
     */
    private final int accentColor;

    VelnelinMode(String displayName, String prefix, int accentColor) {
        this.displayName = displayName;
        this.prefix = prefix;
        this.accentColor = accentColor;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getAccentColor() {
        return accentColor;
    }
}
