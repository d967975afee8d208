package dev.braralin.client

import com.google.gson.reflect.TypeToken

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Gson type token for deserializing the menu's leaderboard JSON. */
@Environment(EnvType.CLIENT)
class OpenMenuLeaderboardListType internal constructor() : TypeToken<List<ClientLeaderboardEntry>>()
