/*
 * Registers each GTS payload type at most once per process and supplies the paired buffer
 * extensions that serialize and deserialize a GtsListingInfo. writeListing and readListing share
 * one fixed field sequence, so any field added, removed or reordered in one needs the same change
 * in the other.
 */
package dev.fenrelor.network

import net.minecraft.class_2540

object GtsPackets {
    /**
     * Set on the first registerAll call, so any later call returns early and registers nothing a
     * second time.
     */
    @Volatile private var done = false
    fun registerAll() {
        if (done) return; done = true
        GtsListingsPayload.register()
        GtsPartyPayload.register()
        OpenGtsPayload.register()
        ReqGtsPayload.register()
        ReqGtsPartyPayload.register()
        GtsBuyPayload.register()
        GtsCancelPayload.register()
        GtsSellPokemonPayload.register()
        GtsSellItemPayload.register()
        GtsExpiredListingsPayload.register()
        ReqGtsExpiredPayload.register()
        GtsClosePayload.register()
        GtsClaimExpiredPayload.register()
        ReqGtsAdminPayload.register()
        GtsAdminConfigPayload.register()
        GtsAdminSavePayload.register()
    }
}

/**
 * Writes all 31 listing fields whatever isPokemon is, so Pokémon and item listings share one shape
 * and the reader never branches.
 */
internal fun class_2540.writeListing(l: GtsListingInfo) {
    method_10814(l.listingUuid); method_10814(l.sellerName); method_10814(l.sellerUuid)
    method_52940(l.price); method_52964(l.isPokemon)
    method_10814(l.pokemonName); method_53002(l.pokemonLevel); method_52964(l.isShiny)
    method_10814(l.itemName); method_53002(l.itemCount)
    method_10814(l.nature); method_10814(l.ability); method_10814(l.gender); method_10814(l.types)
    method_53002(l.friendship)
    method_53002(l.hpIv); method_53002(l.atkIv); method_53002(l.defIv)
    method_53002(l.spAtkIv); method_53002(l.spDefIv); method_53002(l.speedIv)
    method_53002(l.hpEv); method_53002(l.atkEv); method_53002(l.defEv)
    method_53002(l.spAtkEv); method_53002(l.spDefEv); method_53002(l.speedEv)
    // The JSON and icon strings are sent as UTF-8 byte arrays, which readListing turns back into
    // strings with the same charset.
    method_10813(l.pokemonJson.toByteArray(Charsets.UTF_8)); method_10813(l.iconNbt.toByteArray(Charsets.UTF_8))
    method_52974(l.endTime); method_52964(l.unbreed)
}

internal fun class_2540.readListing(): GtsListingInfo {
    val uuid = method_19772(); val name = method_19772(); val sellerUuid = method_19772()
    val price = readDouble(); val isPokemon = readBoolean()
    val pName = method_19772(); val pLevel = readInt(); val pShiny = readBoolean()
    val iName = method_19772(); val iCount = readInt()
    val nature = method_19772(); val ability = method_19772(); val gender = method_19772(); val types = method_19772()
    // must match write order above
    val friendship = readInt()
    val hpIv = readInt(); val atkIv = readInt(); val defIv = readInt()
    val spAtkIv = readInt(); val spDefIv = readInt(); val speedIv = readInt()
    val hpEv = readInt(); val atkEv = readInt(); val defEv = readInt()
    val spAtkEv = readInt(); val spDefEv = readInt(); val speedEv = readInt()
    // Decoding with UTF-8 reverses the toByteArray step in writeListing, so non-ASCII text in the
    // JSON survives the round trip.
    val json = String(method_10795(), Charsets.UTF_8); val iconNbt = String(method_10795(), Charsets.UTF_8)
    val endTime = readLong(); val unbreed = readBoolean()
    // The arguments are positional, so swapping two Int stats such as atkIv and defIv would still
    // compile but would exchange their values.
    return GtsListingInfo(uuid,name,sellerUuid,price,isPokemon,pName,pLevel,pShiny,iName,iCount,
        nature,ability,gender,types,friendship,hpIv,atkIv,defIv,spAtkIv,spDefIv,speedIv,
        hpEv,atkEv,defEv,spAtkEv,spDefEv,speedEv,json,iconNbt,endTime,unbreed)
}
