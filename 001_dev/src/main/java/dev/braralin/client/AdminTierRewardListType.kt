package dev.braralin.client

import com.google.gson.reflect.TypeToken

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Gson type token for admin tier rewards JSON. */
@Environment(EnvType.CLIENT)
class AdminTierRewardListType internal constructor() : TypeToken<List<ClientTierRewardData>>()
