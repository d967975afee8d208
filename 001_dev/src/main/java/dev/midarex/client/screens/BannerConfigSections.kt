/*
 * Formats a boolean as a green ON or red OFF Minecraft-formatted label.
 */
@file:Environment(EnvType.CLIENT)

package dev.midarex.client.screens

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

internal fun on(b: Boolean) = if (b) "§aON" else "§cOFF"
