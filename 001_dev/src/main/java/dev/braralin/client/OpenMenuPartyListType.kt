package dev.braralin.client

import com.google.gson.reflect.TypeToken

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Gson type token for deserializing the menu's party JSON. */
@Environment(EnvType.CLIENT)
class OpenMenuPartyListType internal constructor() : TypeToken<List<ClientPokemonData>>()
