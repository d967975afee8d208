package dev.midarex.client

import java.lang.reflect.Constructor
import java.lang.reflect.Method
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608

/**
 * Renders a Cobblemon 3D Blockbench model for a species/aspects directly
 * into a banner frame. The model and texture come from Cobblemon's model repo,
 * driven headlessly through reflection. Returns true if a model was drawn,
 * false if anything was missing.
 *
 * Flow:
 *  VaryingModelRepository.getPoser(species, state) -> PosableModel,
 *  getTexture(species, state) -> texture; set RenderContext (TEXTURE/SCALE/SPECIES/
 *  ASPECTS/RENDER_STATE=WORLD/POSABLE_STATE=state/DO_QUIRKS=false); setContext;
 *  state.setCurrentModel(model); setCurrentAspects(aspects) + setPoseToFirstSuitable(STAND);
 *  model.applyAnimations(...); model.render(...).
 */
@Environment(EnvType.CLIENT)
object PokemonModelRender {

    // per-banner animation state, keyed so left/right frames don't share
    private val states = HashMap<String, Any>()
    private val lastNano = HashMap<String, Long>()
    // per-species measured model size (species key -> [height, width] in blocks)
    private val sizeCache = HashMap<String, FloatArray>()

    /**
     * params < 0 matches any parameter count. The first public method with that name wins,
     * inherited ones included.
     */
    private fun method(c: Class<*>, name: String, params: Int = -1): Method? =
        c.methods.firstOrNull { it.name == name && (params < 0 || it.parameterCount == params) }

    // ---- cached reflection handles (resolved once) ------------------------
    private var ok = false
    private var inited = false
    private var repo: Any? = null
    private var mGetPoser: Method? = null
    private var mGetTexture: Method? = null
    private var mGetTexNoSub: Method? = null
    private var rcCtor: Constructor<*>? = null
    private var mPut: Method? = null
    private var kTexture: Any? = null
    private var kScale: Any? = null
    private var kSpecies: Any? = null
    private var kAspects: Any? = null
    private var kRenderState: Any? = null
    private var kPosable: Any? = null
    private var kQuirks: Any? = null
    private var worldState: Any? = null
    private var poseStand: Any? = null
    private var floatingCtor: Constructor<*>? = null      // -> PosableState
    private var speciesInst: Any? = null                   // PokemonSpecies.INSTANCE
    private var mById: Method? = null                      // getByIdentifier(Identifier)
    private var mGetForm: Method? = null                   // Species.getForm(Set)
    private var mBaseScale: Method? = null                 // FormData.getBaseScale()
    private var mGetHitbox: Method? = null                 // FormData.getHitbox()
    private var mFormHeight: Method? = null                // FormData.getHeight() (fallback)
    private var mRpSpecies: Method? = null
    private var mRpAspects: Method? = null
    private var mResourceId: Method? = null                // Species.getResourceIdentifier()
    private var mSetContext: Method? = null
    private var mGetContext: Method? = null
    private var mGetCurrentState: Method? = null
    private var mSetCurrentStateModel: Method? = null
    private var mApplyAnim: Method? = null
    private var mRender: Method? = null
    private var mSetModel: Method? = null
    private var mSetAspects: Method? = null
    private var mSetPose: Method? = null
    private var mUpdateTicks: Method? = null
    private var mProfileScale: Method? = null

    private fun init() {
        // inited is set before any lookup, so init runs at most once; if it fails, ok stays false
        // and every later draw returns false without trying again.
        if (inited) return
        inited = true
        try {
            val repoCls = Class.forName("com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository")
            repo = repoCls.getField("INSTANCE").get(null)
            mGetPoser = method(repoCls, "getPoser", 2)
            mGetTexture = method(repoCls, "getTexture", 2)
            mGetTexNoSub = method(repoCls, "getTextureNoSubstitute", 2)

            val rcCls = Class.forName("com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext")
            rcCtor = rcCls.getConstructor()
            mPut = method(rcCls, "put", 2)
            val comp = rcCls.getField("Companion").get(null)
            val cc = comp.javaClass
            kTexture = method(cc, "getTEXTURE")?.invoke(comp)
            kScale = method(cc, "getSCALE")?.invoke(comp)
            kSpecies = method(cc, "getSPECIES")?.invoke(comp)
            kAspects = method(cc, "getASPECTS")?.invoke(comp)
            kRenderState = method(cc, "getRENDER_STATE")?.invoke(comp)
            kPosable = method(cc, "getPOSABLE_STATE")?.invoke(comp)
            kQuirks = method(cc, "getDO_QUIRKS")?.invoke(comp)
            worldState = Class.forName("com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext\$RenderState")
                .getField("WORLD").get(null)
            poseStand = Class.forName("com.cobblemon.mod.common.entity.PoseType").getField("STAND").get(null)

            floatingCtor = Class.forName("com.cobblemon.mod.common.client.render.models.blockbench.FloatingState").getConstructor()

            val specApi = Class.forName("com.cobblemon.mod.common.api.pokemon.PokemonSpecies")
            speciesInst = specApi.getField("INSTANCE").get(null)
            mById = method(specApi, "getByIdentifier", 1)
            val speciesCls = Class.forName("com.cobblemon.mod.common.pokemon.Species")
            mGetForm = method(speciesCls, "getForm", 1)
            mResourceId = method(speciesCls, "getResourceIdentifier", 0)
            val fdCls = Class.forName("com.cobblemon.mod.common.pokemon.FormData")
            mBaseScale = method(fdCls, "getBaseScale", 0)
            mGetHitbox = method(fdCls, "getHitbox", 0)
            mFormHeight = method(fdCls, "getHeight", 0)
            val rpCls = Class.forName("com.cobblemon.mod.common.pokemon.RenderablePokemon")
            mRpSpecies = method(rpCls, "getSpecies", 0)
            mRpAspects = method(rpCls, "getAspects", 0)

            val modelCls = Class.forName("com.cobblemon.mod.common.client.render.models.blockbench.PosableModel")
            mSetContext = method(modelCls, "setContext", 1)
            mGetContext = method(modelCls, "getContext", 0)
            mGetCurrentState = method(modelCls, "getCurrentState", 0)
            mSetCurrentStateModel = method(modelCls, "setCurrentState", 1)
            mApplyAnim = method(modelCls, "applyAnimations", 7)
            mRender = method(modelCls, "render", 6)
            mProfileScale = method(modelCls, "getProfileScale", 0)
            val stateCls = Class.forName("com.cobblemon.mod.common.client.render.models.blockbench.PosableState")
            mSetModel = method(stateCls, "setCurrentModel", 1)
            mSetAspects = method(stateCls, "setCurrentAspects", 1)
            mSetPose = method(stateCls, "setPoseToFirstSuitable", 1)
            mUpdateTicks = method(stateCls, "updatePartialTicks", 1)

            // This check leaves out mGetTexNoSub, mGetHitbox, mFormHeight, mGetContext,
            // mGetCurrentState and mSetCurrentStateModel, which are only called through ?. or
            // inside their own try, so the model still draws without them.
            ok = listOf(repo, mGetPoser, mGetTexture, rcCtor, mPut, kTexture, kScale, kSpecies,
                kAspects, kRenderState, kPosable, kQuirks, worldState, poseStand, floatingCtor,
                speciesInst, mById, mGetForm, mResourceId, mBaseScale, mRpSpecies, mSetContext,
                mApplyAnim, mRender, mSetModel, mSetAspects, mSetPose, mUpdateTicks).all { it != null }
        } catch (t: Throwable) {
            ok = false
        }
    }

    private fun stateFor(key: String): Any? {
        states[key]?.let { return it }
        // One state is created per key and then reused, so animation time carries across frames.
        // If construction fails, nothing is cached and the next call tries again.
        val s = try { floatingCtor?.newInstance() } catch (e: Exception) { null } ?: return null
        states[key] = s
        return s
    }

    /**
     * Draw the model for [renderable] (RenderablePokemon) at the current
     * pose. userScale is extra uniform scale. Returns true on success.
     */
    fun draw(
        poseStack: class_4587,
        renderable: Any,
        bufferSource: class_4597,
        light: Int,
        partialTick: Float,
        maxHeightBlocks: Float,
        key: String,
        /** Extra scale applied after fit-to-frame (>1 = bigger, <1 = smaller). */
        userScale: Float = 1f,
    ): Boolean {
        init()
        if (!ok) return false
        return try {
            val species = mRpSpecies!!.invoke(renderable) ?: return false
            // A species whose resource identifier is not a class_2960 cannot be looked up in the
            // repository, so nothing is drawn.
            val speciesId = mResourceId!!.invoke(species) as? class_2960 ?: return false
            // A missing or non-Set result is treated as no aspects.
            val aspects = (mRpAspects!!.invoke(renderable) as? Set<*>) ?: emptySet<Any>()

            val state = stateFor(key) ?: return false
            // Aspects are set on the state before getPoser and getTexture are called, since both
            // receive the state.
            mSetAspects!!.invoke(state, aspects)

            val model = mGetPoser!!.invoke(repo, speciesId, state) ?: return false
            val texture = mGetTexture!!.invoke(repo, speciesId, state) as? class_2960 ?: return false

            // Swap the shared model onto OUR state so multiple banners don't stomp.
            val oldCtx = try { mGetContext?.invoke(model) } catch (_: Throwable) { null }
            // The model's own context and state are captured here, before setContext replaces
            // them, so they can be put back after rendering.
            val oldState = try { mGetCurrentState?.invoke(model) } catch (_: Throwable) { null }

            val ctx = rcCtor!!.newInstance()
            mSetContext!!.invoke(model, ctx)
            val texNoSub = mGetTexNoSub?.invoke(repo, speciesId, state) ?: texture
            mPut!!.invoke(ctx, kTexture, texNoSub)
            // Read the model's native size from the Pokedex form data: hitbox
            // dimensions first, then the form height (in tenths) as a fallback.
            val speciesById = mById!!.invoke(speciesInst, speciesId)
            val formData = speciesById?.let { mGetForm!!.invoke(it, aspects) }
            // With no form data, or a non-Float result, the scale put into the context is 1.
            val baseScale = (formData?.let { mBaseScale!!.invoke(it) } as? Float) ?: 1f
            val hitbox = formData?.let { mGetHitbox?.invoke(it) }
            var nativeH = hitbox?.let { dimHeight(it) } ?: -1f
            // A form height of 15 becomes 1.5 blocks. This is only used when the hitbox yields no
            // positive height.
            if (nativeH <= 0f) nativeH = (formData?.let { mFormHeight?.invoke(it) } as? Float)?.let { it / 10f } ?: -1f
            var nativeW = hitbox?.let { dimWidth(it) } ?: -1f

            mPut!!.invoke(ctx, kScale, baseScale)
            mPut!!.invoke(ctx, kSpecies, speciesId)
            mPut!!.invoke(ctx, kAspects, aspects)
            mPut!!.invoke(ctx, kRenderState, worldState)
            mPut!!.invoke(ctx, kPosable, state)
            mPut!!.invoke(ctx, kQuirks, false)

            mSetModel!!.invoke(state, model)
            mSetPose!!.invoke(state, poseStand)
            // Advance the model's animation clock in game ticks (20/sec) from
            // a real per-frame delta, capped at 5 ticks per frame.
            val nowNs = System.nanoTime()
            // On the first call for a key there is no stored time, so the delta is 0 and the
            // animation does not jump.
            val lastNs = lastNano[key] ?: nowNs
            // For example, a 50 ms frame gives 0.05 s × 20 = 1 tick. A one-second stall would give
            // 20 ticks but is held to 5, and a negative delta becomes 0.
            val dt = (((nowNs - lastNs) / 1_000_000_000.0) * 20.0).toFloat().coerceIn(0f, 5f)
            lastNano[key] = nowNs
            mUpdateTicks!!.invoke(state, dt)
            mApplyAnim!!.invoke(model, null, state, 0f, 0f, 0f, 0f, 0f)

            // Self-measure the model's height and width, memoized per species.
            // Depth is not measured.
            val dims = sizeCache.getOrPut(speciesId.method_12832()) {
                try {
                    val mvc = MeasuringVertexConsumer()
                    // This uses a fresh class_4587 rather than the caller's poseStack, so the
                    // measured size does not depend on the caller's transforms.
                    mRender!!.invoke(model, ctx, class_4587(), mvc, light, class_4608.field_21444, -1)
                    floatArrayOf(mvc.height(), mvc.width())
                } catch (_: Throwable) { floatArrayOf(0f, 0f) }
            }
            // A measured height of 0.05 or less, including the cached zero after a failure, falls
            // back to nativeH, which is itself floored at 0.05.
            val h = if (dims[0] > 0.05f) dims[0] else nativeH.coerceAtLeast(0.05f)
            // Width is the larger of the measured and hitbox widths, clamped to
            // [0, 12] blocks.
            val w = maxOf(dims[1], nativeW).coerceIn(0f, 12f)

            // Derive one scale from the single biggest native extent.
            val refNatural = maxOf(h, w).coerceAtLeast(0.05f)
            // The summon display uses a smaller size cap.
            val CAP = if (key == "pokemon_summon") 1f else maxHeightBlocks
            // With CAP 3, a natural size of 6 gives 0.5 and a size of 2 also gives 0.5, filling
            // one block; a size of 0.5 gives 0.8. With the summon cap of 1, the middle branch
            // never applies.
            val scale = when {
                refNatural <= 0f -> 1f
                refNatural > CAP -> CAP / refNatural            // big → down to CAP
                refNatural > 1f  -> 1f / refNatural              // middle → fill to exactly 1 block
                else             -> 0.8f                          // tiny → fixed 0.8 scale
            }

            val vc = bufferSource.getBuffer(class_1921.method_23576(texture))
            val s = scale * userScale
            poseStack.method_22903()
            poseStack.method_22905(s, s, s)
            poseStack.method_22905(-1f, -1f, 1f)
            try {
                mRender!!.invoke(model, ctx, poseStack, vc, light, class_4608.field_21444, -1)
            } finally {
                poseStack.method_22909()
            }

            // Restore the shared model's original context/state so we don't leave
            // garbage on pokemon models Cobblemon is also rendering in the world.
            if (oldCtx != null) try { mSetContext!!.invoke(model, oldCtx) } catch (_: Throwable) {}
            // This restores the previous current state as captured, even when it was null.
            try { mSetCurrentStateModel!!.invoke(model, oldState) } catch (_: Throwable) {}
            true
        } catch (t: Throwable) {
            false
        }
    }

    // Reads width/height from the hitbox dimensions object: first by field name
    // (field_18067 = width, field_18068 = height), then positionally from its
    // declared float fields (first float == width, second == height).
    private fun dimWidth(dims: Any): Float {
        val c = dims.javaClass
        for (n in listOf("field_18067", "width")) {
            try { val f = c.getDeclaredField(n); f.isAccessible = true; return f.getFloat(dims) } catch (e: Exception) {}
        }
        try {
            val floats = c.declaredFields.filter { it.type == Float::class.javaPrimitiveType }.onEach { it.isAccessible = true }
            // With no named field found, the first declared float is taken as width. The result is
            // -1 if there is none.
            if (floats.isNotEmpty()) return floats[0].getFloat(dims)
        } catch (e: Exception) {}
        return -1f
    }

    private fun dimHeight(dims: Any): Float {
        val c = dims.javaClass
        for (n in listOf("field_18068", "height")) {
            try { val f = c.getDeclaredField(n); f.isAccessible = true; return f.getFloat(dims) } catch (e: Exception) {}
        }
        try {
            val floats = c.declaredFields.filter { it.type == Float::class.javaPrimitiveType }.onEach { it.isAccessible = true }
            // With two or more float fields the second is taken as height. With only one, that
            // same float serves as both width and height.
            if (floats.size >= 2) return floats[1].getFloat(dims)
            if (floats.size == 1) return floats[0].getFloat(dims)
        } catch (e: Exception) {}
        return -1f
    }

}
