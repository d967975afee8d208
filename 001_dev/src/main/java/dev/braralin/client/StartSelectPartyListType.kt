package dev.braralin.client

import com.google.gson.reflect.TypeToken

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Gson type token for deserializing the party JSON. */
@Environment(EnvType.CLIENT)
class StartSelectPartyListType internal constructor() : TypeToken<List<ClientPokemonData>>()
