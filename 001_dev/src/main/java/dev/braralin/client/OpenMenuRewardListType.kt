package dev.braralin.client

import com.google.gson.reflect.TypeToken

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Gson type token for deserializing menu rank rewards JSON. */
@Environment(EnvType.CLIENT)
class OpenMenuRewardListType internal constructor() : TypeToken<List<ClientRankRewardData>>()
