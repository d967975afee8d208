/*
 * Holds the state of a placed banner display block and drives its GeckoLib animation. Server-side
 * code sets the roll and summon fields. method_11007 and method_11014 persist those fields under
 * fixed tag keys. method_16887 and the update packet carry them to clients. Whenever the
 * controller evaluates, it calls rollActive to choose between the looping idle animation and the
 * one-shot active animation, keyed on rollStartTime.
 */
package dev.midarex.block

import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2586
import net.minecraft.class_2596
import net.minecraft.class_2602
import net.minecraft.class_2622
import net.minecraft.class_2680
import net.minecraft.class_7225

import software.bernie.geckolib.animatable.GeoBlockEntity
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache
import software.bernie.geckolib.animation.AnimatableManager
import software.bernie.geckolib.animation.AnimationController
import software.bernie.geckolib.animation.RawAnimation
import software.bernie.geckolib.util.GeckoLibUtil

class BannerBlockEntity(pos: class_2338, state: class_2680) :
    class_2586(BannerBlocks.BLOCK_ENTITY, pos, state), GeoBlockEntity {

    private val cache = GeckoLibUtil.createInstanceCache(this)

    /**
     * Only "gacha_machine" can switch to the active animation; every other model type always stays
     * idle.
     */
    var modelType: String = "gacha_machine"
    var placedParts: Int = 0

    var summonSpecies: String = ""
    var summonShiny: Boolean = false
    var summonTierId: String = ""
    /** ใช้เดา in-active phase บน client */
    var rollStartTime: Long = Long.MIN_VALUE

    fun rollActive(): Boolean {
        val world = field_11863 ?: return false
        // Long.MIN_VALUE marks that no roll has started, so the window check is skipped.
        if (rollStartTime == Long.MIN_VALUE) return false
        val now = world.method_8510()
        // The window is half-open: with rollStartTime 1000 and ACTIVE_TICKS 105, world times 1000
        // to 1104 are active and 1105 is not; a start time later than the current world time also
        // reads as inactive.
        return now >= rollStartTime && now < rollStartTime + ACTIVE_TICKS
    }

    /**
     * Remembers which roll start the animation was last reset for, so each new rollStartTime
     * restarts the one-shot active animation once instead of on every evaluation.
     */
    private var lastAnimRollStart: Long = Long.MIN_VALUE

    override fun registerControllers(controllers: AnimatableManager.ControllerRegistrar) {
        controllers.add(
            AnimationController<BannerBlockEntity>(this, "main", 5) { state ->
                if (modelType == "gacha_machine" && rollActive()) {
                    // Without this reset, a second roll arriving while ACTIVE is still set would
                    // continue or hold the earlier play-once animation rather than starting it
                    // over.
                    if (lastAnimRollStart != rollStartTime) {
                        lastAnimRollStart = rollStartTime
                        state.controller.forceAnimationReset()
                    }
                    state.setAndContinue(ACTIVE)
                } else {
                    state.setAndContinue(IDLE)
                }
            }
        )
    }

    override fun getAnimatableInstanceCache(): AnimatableInstanceCache = cache

    /**
     * Some tag keys differ from the property names (summonTier, rollStart); changing a key stops
     * data saved under the old key from loading into its field.
     */
    override fun method_11007(nbt: class_2487, registryLookup: class_7225.class_7874) {
        super.method_11007(nbt, registryLookup)
        nbt.method_10582("modelType", modelType)
        nbt.method_10569("placedParts", placedParts)
        nbt.method_10582("summonSpecies", summonSpecies)
        nbt.method_10556("summonShiny", summonShiny)
        nbt.method_10582("summonTier", summonTierId)
        nbt.method_10544("rollStart", rollStartTime)
    }

    override fun method_11014(nbt: class_2487, registryLookup: class_7225.class_7874) {
        super.method_11014(nbt, registryLookup)
        // A field is overwritten only when its key exists, so a tag lacking a key leaves the
        // current value; for example, rollStartTime stays Long.MIN_VALUE.
        if (nbt.method_10545("modelType")) modelType = nbt.method_10558("modelType")
        if (nbt.method_10545("placedParts")) placedParts = nbt.method_10550("placedParts")
        if (nbt.method_10545("summonSpecies")) summonSpecies = nbt.method_10558("summonSpecies")
        if (nbt.method_10545("summonShiny")) summonShiny = nbt.method_10577("summonShiny")
        if (nbt.method_10545("summonTier")) summonTierId = nbt.method_10558("summonTier")
        if (nbt.method_10545("rollStart")) rollStartTime = nbt.method_10537("rollStart")
    }

    /**
     * Builds the sync tag with the base-class helper rather than an empty tag, so fields such as
     * rollStart can reach the client, where rollActive reads them.
     */
    override fun method_16887(registryLookup: class_7225.class_7874): class_2487 = method_38244(registryLookup)

    fun toUpdatePacket(): class_2622? =
        class_2622.method_38585(this)

    override fun method_38235(): class_2596<class_2602>? = toUpdatePacket()

    companion object {
        // Length, in world ticks, of the roll window checked by rollActive.
        const val ACTIVE_TICKS = 105L
        val IDLE: RawAnimation = RawAnimation.begin().thenLoop("idle")
        val ACTIVE: RawAnimation = RawAnimation.begin().thenPlay("active")
    }
}
