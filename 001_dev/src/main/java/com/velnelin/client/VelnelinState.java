/*
 * Keeps one shared, client-side record of the chosen chat mode and the whisper target name.
 * Callers reach it through getInstance and change it through plain setters, so every part of the
 * client sees the same values.
 */
package com.velnelin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Singleton holding the current chat mode and whisper target.
 * Client-side only
 */
@Environment(EnvType.CLIENT)
public class VelnelinState {
    private static VelnelinState instance;
    
    /**
     * Every session starts in PUBLIC until a caller switches the mode.
     */
    private VelnelinMode currentMode = VelnelinMode.PUBLIC;
    private String targetPlayer = "";
    
    private VelnelinState() {}
    
    /**
     * The instance is built on the first call, then returned on all later calls, so the state
     * lasts for the client's lifetime.
     */
    public static VelnelinState getInstance() {
        if (instance == null) {
            instance = new VelnelinState();
        }
        return instance;
    }
    
    public VelnelinMode getCurrentMode() {
        return currentMode;
    }
    
    /**
     * Stores the argument as given, with no check, so a null mode would be kept as is.
     */
    public void setCurrentMode(VelnelinMode mode) {
        this.currentMode = mode;
    }
    
    
    public String getTargetPlayer() {
        return targetPlayer;
    }
    
    public void setTargetPlayer(String player) {
        this.targetPlayer = player;
    }
}
