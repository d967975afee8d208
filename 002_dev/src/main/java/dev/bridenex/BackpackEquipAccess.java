/*
 * Gives other code a way to reach each player's separate one-slot equip inventory.
 */
package dev.bridenex;

import net.minecraft.class_1277;

public interface BackpackEquipAccess {

    /** 装备栏专用的独立单格 Inventory */
    class_1277 bridenex$equip();
}
