/*
 * Draws a Cobblemon Pokémon model into a caller-supplied pose stack by looking up Cobblemon
 * classes and members by name at runtime. init runs once on the first draw and stores every lookup
 * in the fields below. ok records whether all required lookups resolved, and draw returns false if
 * they did not. Each draw fetches the shared model and texture from the repository for a per-key
 * animation state and advances that state by real elapsed time. It measures the model once per
 * species path, scales it to roughly 0.5 to 4 blocks, renders it, and then restores the model's
 * previous context and state.
 */
package dev.garbevan.client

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
 * Renders a Cobblemon Pokémon model via Cobblemon's own VaryingModelRepository (Reflection makes no compileOnly dependency).
 * Keeps one animation state per key so animations (e.g. idle) play continuously.
 */
@Environment(EnvType.CLIENT)
object PokemonModelRender {

    /**
     * An entry is created on the first use of a key and never removed, so each distinct key keeps
     * its state for as long as this object lives.
     */
    private val states = HashMap<String, Any>()          // key -> FloatingState
    /** key -> Zeit des letzten Frames, für die flüssige Tick-Delta. */
    private val lastNano = HashMap<String, Long>()
    /** Species-Pfad -> [height, width] in Welt-Einheiten, aus echten Vertices gemessen. */
    private val sizeCache = HashMap<String, FloatArray>()
    /**
     * ok gates every draw. inited makes init run only once, so a failed lookup is never retried
     * and draw keeps returning false.
     */
    private var ok = false
    private var inited = false

    /**
     * Repository members. mGetTexNoSub is optional, and draw falls back to mGetTexture's result
     * when it is missing.
     */
    private var repo: Any? = null
    private var mGetPoser: Method? = null
    private var mGetTexture: Method? = null
    private var mGetTexNoSub: Method? = null
    private var rcCtor: Constructor<*>? = null
    private var mPut: Method? = null

    /**
     * Context keys read from RenderContext's companion, plus the WORLD render state and the STAND
     * pose that every draw passes in.
     */
    private var kTexture: Any? = null
    private var kScale: Any? = null
    private var kSpecies: Any? = null
    private var kAspects: Any? = null
    private var kRenderState: Any? = null
    private var kPosable: Any? = null
    private var kQuirks: Any? = null
    private var worldState: Any? = null
    private var poseStand: Any? = null
    private var floatingCtor: Constructor<*>? = null

    /**
     * Species lookups. mGetHitbox and mFormHeight are optional and only feed the size fallback.
     */
    private var speciesInst: Any? = null
    private var mById: Method? = null
    private var mGetForm: Method? = null
    private var mBaseScale: Method? = null
    private var mGetHitbox: Method? = null
    private var mFormHeight: Method? = null
    private var mResourceId: Method? = null

    /**
     * Model and state members. mGetContext, mGetCurrentState and mSetCurrentStateModel are
     * optional and are used only to save and restore.
     */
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

    private var mRpSpecies: Method? = null
    private var mRpAspects: Method? = null

    /**
     * Returns the first public method with that name. When params is not negative, the method must
     * also take exactly that many parameters, and overloads with the same count are not told
     * apart.
     */
    private fun Class<*>.method(name: String, params: Int = -1): Method? =
        methods.firstOrNull { it.name == name && (params < 0 || it.parameterCount == params) }

    private fun init() {
        if (inited) return
        // Set before the try, so a lookup that throws still marks init as done.
        inited = true
        try {
            val repoCls = Class.forName("com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository")
            repo = repoCls.getField("INSTANCE").get(null)
            mGetPoser = repoCls.method("getPoser", 2)
            mGetTexture = repoCls.method("getTexture", 2)
            mGetTexNoSub = repoCls.method("getTextureNoSubstitute", 2)

            val rcCls = Class.forName("com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext")
            rcCtor = rcCls.getConstructor()
            mPut = rcCls.method("put", 2)
            val ctxComp = rcCls.getField("Companion").get(null)
            val cc = ctxComp.javaClass
            kTexture = cc.method("getTEXTURE")?.invoke(ctxComp)
            kScale = cc.method("getSCALE")?.invoke(ctxComp)
            kSpecies = cc.method("getSPECIES")?.invoke(ctxComp)
            kAspects = cc.method("getASPECTS")?.invoke(ctxComp)
            kRenderState = cc.method("getRENDER_STATE")?.invoke(ctxComp)
            kPosable = cc.method("getPOSABLE_STATE")?.invoke(ctxComp)
            kQuirks = cc.method("getDO_QUIRKS")?.invoke(ctxComp)
            val rsTypeCls = Class.forName("com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext\$RenderState")
            worldState = rsTypeCls.getField("WORLD").get(null)
            val poseTypeCls = Class.forName("com.cobblemon.mod.common.entity.PoseType")
            poseStand = poseTypeCls.getField("STAND").get(null)
            floatingCtor = Class.forName("com.cobblemon.mod.common.client.render.models.blockbench.FloatingState").getConstructor()

            val speciesApi = Class.forName("com.cobblemon.mod.common.api.pokemon.PokemonSpecies")
            speciesInst = speciesApi.getField("INSTANCE").get(null)
            mById = speciesApi.method("getByIdentifier", 1)
            val speciesCls = Class.forName("com.cobblemon.mod.common.pokemon.Species")
            mGetForm = speciesCls.method("getForm", 1)
            mResourceId = speciesCls.method("getResourceIdentifier", 0)
            val fdCls = Class.forName("com.cobblemon.mod.common.pokemon.FormData")
            mBaseScale = fdCls.method("getBaseScale", 0)
            mGetHitbox = fdCls.method("getHitbox", 0)
            mFormHeight = fdCls.method("getHeight", 0)
            val rpCls = Class.forName("com.cobblemon.mod.common.pokemon.RenderablePokemon")
            mRpSpecies = rpCls.method("getSpecies", 0)
            mRpAspects = rpCls.method("getAspects", 0)

            val modelCls = Class.forName("com.cobblemon.mod.common.client.render.models.blockbench.PosableModel")
            mSetContext = modelCls.method("setContext", 1)
            mGetContext = modelCls.method("getContext", 0)
            mGetCurrentState = modelCls.method("getCurrentState", 0)
            mSetCurrentStateModel = modelCls.method("setCurrentState", 1)
            mApplyAnim = modelCls.method("applyAnimations", 7)
            mRender = modelCls.method("render", 6)
            val stateCls = Class.forName("com.cobblemon.mod.common.client.render.models.blockbench.PosableState")
            mSetModel = stateCls.method("setCurrentModel", 1)
            mSetAspects = stateCls.method("setCurrentAspects", 1)
            mSetPose = stateCls.method("setPoseToFirstSuitable", 1)
            mUpdateTicks = stateCls.method("updatePartialTicks", 1)

            // Only these members are required. The optional ones may be null and are called with
            // ?. or inside runCatching.
            ok = listOf(
                repo, mGetPoser, mGetTexture, rcCtor, mPut, kTexture, kScale, kSpecies, kAspects,
                kRenderState, kPosable, kQuirks, worldState, poseStand, floatingCtor, speciesInst,
                mById, mGetForm, mResourceId, mBaseScale, mRpSpecies, mSetContext, mApplyAnim,
                mRender, mSetModel, mSetAspects, mSetPose, mUpdateTicks,
            ).all { it != null }
        } catch (_: Throwable) {
            // Any missing class or field throws and lands here, for example when Cobblemon is not
            // installed.
            ok = false
        }
    }

    /** Liefert den FloatingState für [key] und legt ihn bei Bedarf an; null, wenn das nicht geht. */
    private fun stateFor(key: String): Any? =
        states.getOrPut(key) {
            (try { floatingCtor?.newInstance() } catch (_: Exception) { null }) ?: return null
        }

    /**
     * Zeichnet das Pokémon mit [light], auf etwa 0,5 bis 4 Blöcke normiert und zusätzlich mit
     * [userScale] skaliert. Gibt false zurück, wenn Cobblemon fehlt oder etwas scheitert.
     */
    @Suppress("LongParameterList")
    fun draw(
        poseStack: class_4587,
        renderable: Any,
        bufferSource: class_4597,
        light: Int,
        key: String,
        userScale: Float = 1.0f,
    ): Boolean {
        init()
        if (!ok) return false
        return try {
            // A missing species, an id that is not an identifier, or an unresolved poser or
            // texture ends the draw with false before anything is rendered.
            val species = mRpSpecies!!.invoke(renderable) ?: return false
            val speciesId = mResourceId!!.invoke(species) as? class_2960 ?: return false
            @Suppress("UNCHECKED_CAST")
            val aspects = (mRpAspects!!.invoke(renderable) as? Set<String>) ?: emptySet()

            val fs = stateFor(key) ?: return false
            // Aspects are set on fs before the repository calls, so the state passed to getPoser
            // and getTexture already carries them.
            mSetAspects!!.invoke(fs, aspects)
            val posableModel = mGetPoser!!.invoke(repo, speciesId, fs) ?: return false
            val texture = mGetTexture!!.invoke(repo, speciesId, fs) as? class_2960 ?: return false

            // The poser comes from a shared repository, so its current context and state are saved
            // here and restored after drawing.
            val savedCtx = runCatching { mGetContext?.invoke(posableModel) }.getOrNull()
            val savedState = runCatching { mGetCurrentState?.invoke(posableModel) }.getOrNull()

            val ctx = rcCtor!!.newInstance()
            mSetContext!!.invoke(posableModel, ctx)
            mPut!!.invoke(ctx, kTexture, mGetTexNoSub?.invoke(repo, speciesId, fs) ?: texture)
            // If the species or form is not found, baseScale stays 1 and both the hitbox and
            // height fallbacks stay at -1.
            val speciesById = mById!!.invoke(speciesInst, speciesId)
            val formData = if (speciesById != null) mGetForm!!.invoke(speciesById, aspects) else null
            val baseScale = (formData?.let { mBaseScale!!.invoke(it) } as? Float) ?: 1.0f
            val hb = formData?.let { mGetHitbox?.invoke(it) }
            val hitH = if (hb != null) dimHeight(hb) else -1f
            // The hitbox height is used when it is positive. Otherwise the form height is divided
            // by 10, so a height of 12 gives 1.2.
            val naturalH = if (hitH > 0f) hitH else ((formData?.let { mFormHeight?.invoke(it) } as? Float)?.div(10f) ?: -1f)
            val hitW = if (hb != null) dimWidth(hb) else -1f
            mPut!!.invoke(ctx, kScale, baseScale)
            mPut!!.invoke(ctx, kSpecies, speciesId)
            mPut!!.invoke(ctx, kAspects, aspects)
            mPut!!.invoke(ctx, kRenderState, worldState)
            mPut!!.invoke(ctx, kPosable, fs)
            mPut!!.invoke(ctx, kQuirks, false)

            mSetModel!!.invoke(fs, posableModel)
            mSetPose!!.invoke(fs, poseStand)
            // dt is the elapsed time in game ticks at 20 per second. A 50 ms gap since the last
            // frame gives 1.0. The first frame for a key gives 0, and a gap over 250 ms is capped
            // at 5.
            val now = System.nanoTime()
            val lastN = lastNano[key] ?: now
            val dt = (((now - lastN) / 1_000_000_000.0) * 20.0).toFloat().coerceIn(0f, 5f)
            lastNano[key] = now
            mUpdateTicks!!.invoke(fs, dt)
            // Animations are applied with no entity and with every angle and age set to zero, so
            // only the state's ticks drive them.
            mApplyAnim!!.invoke(posableModel, null, fs, 0f, 0f, 0f, 0f, 0f)

            // Messung gecacht; Hitbox-Fallback falls Nullfläche.
            val measured = sizeCache.getOrPut(speciesId.method_12832()) {
                runCatching {
                    val mvc = MeasuringVertexConsumer()
                    // Measured with a fresh stack, so the caller's transforms do not affect the
                    // numbers.
                    mRender!!.invoke(posableModel, ctx, class_4587(), mvc, light, class_4608.field_21444, -1)
                    floatArrayOf(mvc.height(), mvc.width())
                }.getOrDefault(floatArrayOf(0f, 0f))
            }
            // A measurement below 0.05 counts as empty. The natural height is then used, floored
            // at 0.05 so the later divisions stay finite.
            val h = if (measured[0] > 0.05f) measured[0] else naturalH.coerceAtLeast(0.05f)
            // Width is the larger of the measured width and the hitbox width, clamped to 0 to 12.
            val w = maxOf(measured[1], hitW).coerceIn(0f, 12f)
            val naturalExtent = maxOf(h, w).coerceAtLeast(0.05f)
            val maxBlocks = 4f              // größte Ausdehnung höchstens ~4 Blöcke
            // Worked examples: an extent of 8 gives 4/8 = 0.5, an extent of 0.2 gives 0.5/0.2 =
            // 2.5, and an extent of 2 stays at 1. userScale then multiplies on top.
            val baseFactor = when {
                naturalExtent <= 0f -> 1.0f
                naturalExtent > maxBlocks -> maxBlocks / naturalExtent
                naturalExtent < 0.5f -> 0.5f / naturalExtent
                else -> 1.0f
            }
            val scaleFactor = baseFactor * userScale

            val vc = bufferSource.getBuffer(class_1921.method_23576(texture))
            val s = scaleFactor
            // Scaled model height. With h 2, baseFactor 1 and userScale 1.5 this gives 3, so the
            // model is shifted down by 1.5.
            val feetWorld = h * baseFactor * userScale
            poseStack.method_22903()
            // um die halbe Höhe nach unten verschieben, damit das Modell mittig sitzt
            poseStack.method_46416(0f, -feetWorld / 2f, 0f)
            poseStack.method_22905(s, s, s)
            // Flips X and Y after the uniform scale and leaves Z unchanged.
            poseStack.method_22905(-1f, -1f, 1f)
            try {
                mRender!!.invoke(posableModel, ctx, poseStack, vc, light, class_4608.field_21444, -1)
            } finally {
                // Placed in finally so method_22909 follows method_22903 even if render throws.
                poseStack.method_22909()
            }

            if (savedCtx != null) runCatching { mSetContext!!.invoke(posableModel, savedCtx) }
            // Restored even when savedState is null. Failures here are ignored, so a draw that has
            // already rendered still returns true.
            runCatching { mSetCurrentStateModel!!.invoke(posableModel, savedState) }
            true
        } catch (_: Throwable) {
            // Any reflective or render failure is reported as false instead of being propagated.
            false
        }
    }

    /**
     * Reads the width by trying the field_18067 name first, then width, then the first declared
     * float field. Returns -1 when none of these works.
     */
    private fun dimWidth(dims: Any): Float {
        val c = dims.javaClass
        ("field_18067" to "width").let { (intermediary, named) ->
            try { val f = c.getDeclaredField(intermediary); f.isAccessible = true; return f.getFloat(dims) } catch (_: Exception) {}
            try { val f = c.getDeclaredField(named); f.isAccessible = true; return f.getFloat(dims) } catch (_: Exception) {}
        }
        try {
            val floats = c.declaredFields.filter { it.type == Float::class.javaPrimitiveType }.onEach { it.isAccessible = true }
            if (floats.size >= 1) return floats[0].getFloat(dims)
        } catch (_: Exception) {}
        return -1f
    }

    /**
     * Uses the same order as dimWidth with field_18068 and height. Its fallback takes the second
     * float field, or the only one if there is just one.
     */
    private fun dimHeight(dims: Any): Float {
        val c = dims.javaClass
        ("field_18068" to "height").let { (intermediary, named) ->
            try { val f = c.getDeclaredField(intermediary); f.isAccessible = true; return f.getFloat(dims) } catch (_: Exception) {}
            try { val f = c.getDeclaredField(named); f.isAccessible = true; return f.getFloat(dims) } catch (_: Exception) {}
        }
        try {
            val floats = c.declaredFields.filter { it.type == Float::class.javaPrimitiveType }.onEach { it.isAccessible = true }
            if (floats.size >= 2) return floats[1].getFloat(dims)
            if (floats.size == 1) return floats[0].getFloat(dims)
        } catch (_: Exception) {}
        return -1f
    }
}
