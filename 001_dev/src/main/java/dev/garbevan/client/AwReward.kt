/*
 * Drives AW skinned blocks on the client entirely through reflection. probe() resolves every
 * class, method and field once and records the outcome in ok, and each public entry point calls it
 * first, giving back false, 0 or nothing when it fails. Each entry point then looks up the block
 * entity at a position, takes its first non-null skin slot and uses that skin. applyAnimatedBone
 * multiplies a matrix stack by the chain of part transforms from the root down to a named bone,
 * preferring live animator transforms over rest poses. The other entry points start an animation,
 * reapply the current pose, or read a controller's length, and every reflective failure is
 * swallowed.
 */
package dev.garbevan.client

import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.function.Supplier
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2586
import net.minecraft.class_4587
import org.slf4j.LoggerFactory

/**
 * Holds all reflected handles as shared singleton state; only ok is volatile, and probe assigns
 * the handles before it sets ok.
 */
@Environment(EnvType.CLIENT)
object AwReward {
    private val log = LoggerFactory.getLogger("GarbeVan/AwReward")

    // --- reflected API (resolved once) ---
    @Volatile private var ok: Boolean? = null
    /**
     * Every public method checks isInstance against this class before any other reflected call;
     * while it is null, the check `!= true` makes them return early.
     */
    private var seCls: Class<*>? = null
    private var mOf: Method? = null            // BER.of(be)
    private var mAllSkins: Method? = null      // BER.allSkins()
    private var mSlotSkin: Method? = null      // EntitySlot.skin()
    private var mParts: Method? = null         // BakedSkin.parts()
    private var mPartName: Method? = null      // BakedSkinPart.name()
    private var mPartChildren: Method? = null  // BakedSkinPart.children()
    private var mPartTransform: Method? = null // BakedSkinPart.transform() (rest pose)
    private var mApplyT: Method? = null        // ITransform.apply(IPoseStack)
    private var mWrap: Method? = null          // AbstractPoseStack.wrap(PoseStack)
    private var mRotate: Method? = null        // IPoseStack.rotate(rotations)
    private var mGetRenderRotations: Method? = null // BER.getRenderRotations(BlockState)
    private var mMgrOf: Method? = null         // AnimationManager.of(BlockEntity)
    private var mPlay: Method? = null          // AnimationManager.play(String, double, CompoundTag)
    private var mAnimTicks: Method? = null     // TickUtils.animationTicks()
    private var mGetCtx: Method? = null            // AnimationManager.getAnimationContext(BakedSkin)
    private var mCtxControllers: Method? = null    // AnimationContext.animationControllers()
    private var mBeginUpdates: Method? = null
    private var mCommitUpdates: Method? = null
    private var mGetPlayState: Method? = null      // AnimationContext.getPlayState(String)
    private var mExecContext: Method? = null       // AnimationContext.executionContext()
    private var mProcess: Method? = null           // AnimationController.process(...)
    private var mCtrlName: Method? = null          // AnimationController.name()
    private var mCtrlDuration: Method? = null      // AnimationController.duration()
    private var mRenderPatch: Method? = null       // BER.renderPatch()
    private var mRenderingContext: Method? = null  // BlockEntityRenderPatch.renderingContext()
    private var mSetupAnim: Method? = null         // BakedSkin.setupAnim(renderer, armature, context)
    private var mSkinType: Method? = null          // BakedSkin.type()
    private var mDefaultBy: Method? = null         // BakedArmature.defaultBy(SkinType)
    /**
     * The `as?` cast leaves this null when the field's value is not a Supplier, and
     * refreshAnimation then returns without doing anything.
     */
    private var mannequinSupplier: Supplier<*>? = null // PlaceholderManager.MANNEQUIN
    /**
     * Maps a skin-type object to its default armature. refreshAnimation fills it lazily, and
     * entries are never removed.
     */
    private val armatureCache = HashMap<Any, Any>()
    /**
     * Private field handles are made accessible so animatedTransforms can read animator names and
     * their lists directly.
     */
    private var fAnimators: Field? = null   // AnimationController.animators
    private var fAnimName: Field? = null    // AnimationController$Animator.name

    /**
     * Memoized. Any Throwable, such as ClassNotFoundException, NoSuchFieldException, or
     * NoSuchElementException from first{} when no method matches, sets ok to false for good. Later
     * calls never retry, and handles assigned before the failure stay set but unused.
     */
    private fun probe(): Boolean {
        ok?.let { return it }
        return try {
            seCls = Class.forName("moe.plushie.armourers_workshop.core.blockentity.SkinnableBlockEntity")
            val ber = Class.forName("moe.plushie.armourers_workshop.core.client.other.BlockEntityRenderData")
            // first{} picks the first public method, inherited ones included, matching name and
            // arity. Overloads with equal arity are told apart only where a parameter type is also
            // checked.
            mOf = ber.methods.first { it.name == "of" && it.parameterCount == 1 }
            mAllSkins = ber.methods.first { it.name == "allSkins" && it.parameterCount == 0 }
            val slot = Class.forName("moe.plushie.armourers_workshop.core.client.other.EntitySlot")
            mSlotSkin = slot.methods.first { it.name == "skin" && it.parameterCount == 0 }
            val bs = Class.forName("moe.plushie.armourers_workshop.core.client.bake.BakedSkin")
            mParts = bs.methods.first { it.name == "parts" && it.parameterCount == 0 }
            val bp = Class.forName("moe.plushie.armourers_workshop.core.client.bake.BakedSkinPart")
            mPartName = bp.methods.first { it.name == "name" && it.parameterCount == 0 }
            mPartChildren = bp.methods.first { it.name == "children" && it.parameterCount == 0 }
            mPartTransform = bp.methods.first { it.name == "transform" && it.parameterCount == 0 }
            val itf = Class.forName("moe.plushie.armourers_workshop.api.core.math.ITransform")
            mApplyT = itf.methods.first { it.name == "apply" && it.parameterCount == 1 }
            val aps = Class.forName("moe.plushie.armourers_workshop.compatibility.client.AbstractPoseStack")
            mWrap = aps.methods.first { it.name == "wrap" && it.parameterCount == 1 }
            val ips = Class.forName("moe.plushie.armourers_workshop.api.core.math.IPoseStack")
            mRotate = ips.methods.first { it.name == "rotate" && it.parameterCount == 1 }
            mGetRenderRotations = seCls!!.methods.first { it.name == "getRenderRotations" && it.parameterCount == 1 }
            // AnimationManager.of overload that takes a block entity
            val am = Class.forName("moe.plushie.armourers_workshop.core.client.animation.AnimationManager")
            // Restricting the parameter to a block entity type picks this overload over any other
            // one-argument of.
            mMgrOf = am.methods.first {
                it.name == "of" && it.parameterCount == 1 &&
                    class_2586::class.java.isAssignableFrom(it.parameterTypes[0])
            }
            mGetCtx = am.methods.first { it.name == "getAnimationContext" && it.parameterCount == 1 }
            mPlay = am.methods.first { it.name == "play" && it.parameterCount == 3 }
            mAnimTicks = Class.forName("moe.plushie.armourers_workshop.core.utils.TickUtils")
                .methods.first { it.name == "animationTicks" && it.parameterCount == 0 }
            mRenderPatch = ber.methods.first { it.name == "renderPatch" && it.parameterCount == 0 }
            val brp = Class.forName("moe.plushie.armourers_workshop.core.client.skinrender.patch.BlockEntityRenderPatch")
            mRenderingContext = brp.methods.first { it.name == "renderingContext" && it.parameterCount == 0 }
            mSetupAnim = bs.methods.first { it.name == "setupAnim" && it.parameterCount == 3 }
            mSkinType = bs.methods.first { it.name == "type" && it.parameterCount == 0 }
            val ba = Class.forName("moe.plushie.armourers_workshop.core.client.bake.BakedArmature")
            // The parameter's simple name is matched because the SkinType class itself is never
            // loaded here.
            mDefaultBy = ba.methods.first { it.name == "defaultBy" && it.parameterCount == 1 && it.parameterTypes[0].simpleName == "SkinType" }
            val pm = Class.forName("moe.plushie.armourers_workshop.core.client.other.PlaceholderManager")
            mannequinSupplier = pm.getField("MANNEQUIN").get(null) as? Supplier<*>
            val ac = Class.forName("moe.plushie.armourers_workshop.core.client.animation.AnimationContext")
            mCtxControllers = ac.methods.first { it.name == "animationControllers" && it.parameterCount == 0 }
            mBeginUpdates = ac.methods.first { it.name == "beginUpdates" && it.parameterCount == 1 }
            mCommitUpdates = ac.methods.first { it.name == "commitUpdates" && it.parameterCount == 0 }
            mGetPlayState = ac.methods.first { it.name == "getPlayState" && it.parameterCount == 1 }
            mExecContext = ac.methods.first { it.name == "executionContext" && it.parameterCount == 0 }
            val acc = Class.forName("moe.plushie.armourers_workshop.core.client.animation.AnimationController")
            mProcess = acc.methods.first { it.name == "process" && it.parameterCount == 3 }
            mCtrlName = acc.methods.first { it.name == "name" && it.parameterCount == 0 }
            mCtrlDuration = acc.methods.first { it.name == "duration" && it.parameterCount == 0 }
            // getDeclaredField sees only fields declared on this exact class, not inherited ones.
            fAnimators = acc.getDeclaredField("animators").apply { isAccessible = true }
            val accator = Class.forName("moe.plushie.armourers_workshop.core.client.animation.AnimationController\$Animator")
            fAnimName = accator.getDeclaredField("name").apply { isAccessible = true }
            true
        } catch (e: Throwable) {
            log.warn("AW not available / API mismatch: ${e.message}")
            false
        }.also { ok = it }
    }

    /** Current animation-pose transform per part name. */
    private fun animatedTransforms(be: Any, bakedSkin: Any): Map<String, Any> {
        // Gives back an empty or partial map on any failure. An animator later in the iteration
        // overwrites an earlier one with the same name.
        val out = HashMap<String, Any>()
        try {
            val mgr = mMgrOf!!.invoke(null, be) ?: return out
            val actx = mGetCtx!!.invoke(mgr, bakedSkin) ?: return out
            val controllers = mCtxControllers!!.invoke(actx) as? List<*> ?: return out
            for (controller in controllers) {
                if (controller == null) continue
                val animators = fAnimators!!.get(controller) as? List<*> ?: continue
                for (an in animators) {
                    if (an == null) continue
                    val nm = fAnimName!!.get(an) as? String ?: continue
                    // The transform field is looked up on each animator's runtime class. Animators
                    // lacking it, or failing to read it, are simply left out of the map.
                    val tr = try { val f = an.javaClass.getDeclaredField("transform"); f.isAccessible = true; f.get(an) } catch (_: Throwable) { null }
                    if (tr != null) out[nm] = tr
                }
            }
        } catch (_: Throwable) {}
        return out
    }

    /**
     * Depth-first search that leaves acc holding the parts from a root down to the first part
     * named name. Example: roots [A], A's children [B], B named "head": acc becomes [A], no match,
     * recursion adds B, match, true with acc [A, B]. acc must be empty on entry for the result to
     * be just that chain.
     */
    private fun findPath(parts: List<*>, name: String, acc: ArrayList<Any>): Boolean {
        for (p in parts) {
            if (p == null) continue
            acc.add(p)
            if (mPartName!!.invoke(p) as? String == name) return true
            val kids = mPartChildren!!.invoke(p) as? List<*>
            if (kids != null && findPath(kids, name, acc)) return true
            // Pops the part again when neither it nor its subtree matched, so sibling branches
            // start from the parent's path.
            acc.removeAt(acc.size - 1)
        }
        return false
    }

    /**
     * Apply the AW skin's bone transform chain at [pos], scoped to one bone.
     * Returns true if the bone was found and its transform chain applied.
     */
    fun applyAnimatedBone(matrices: class_4587, world: class_1937, pos: class_2338, boneName: String): Boolean {
        if (!probe()) return false
        return try {
            // A missing block entity ends the call before the matrix stack is touched.
            val be = world.method_8321(pos) ?: return diag("no block entity")
            if (seCls?.isInstance(be) != true) return diag("not Skinnable: ${be.javaClass.simpleName}")
            val renderData = mOf!!.invoke(null, be) ?: return diag("renderData null")
            val slots = mAllSkins!!.invoke(renderData) as? List<*> ?: return diag("allSkins not List")
            if (slots.isEmpty()) return diag("allSkins EMPTY")
            // first{} throws if every slot is null; the outer catch turns that into false.
            val bakedSkin = mSlotSkin!!.invoke(slots.first { it != null }) ?: return diag("skin null")
            val parts = mParts!!.invoke(bakedSkin) as? List<*> ?: return diag("parts null")
            val path = ArrayList<Any>()
            if (!findPath(parts, boneName, path)) return diag("bone '$boneName' not found")

            val anim = animatedTransforms(be, bakedSkin) // animated pose override map

            // Block local space (Minecraft block units) -> the transform walk runs entirely in
            // AW's pixel bone space.
            val pose = mWrap!!.invoke(null, matrices) ?: return false
            // Moves to the block centre so the block's render rotation turns the model about its
            // middle.
            matrices.method_22904(0.5, 0.5, 0.5)
            try {
                val state = world.method_8320(pos)
                // A failure while rotating is ignored, so the bone is still applied, only
                // unrotated.
                mGetRenderRotations?.invoke(be, state)?.let { mRotate!!.invoke(pose, it) }
            } catch (_: Throwable) {}
            // One block equals 16 model pixels.
            matrices.method_22905(1f / 16f, 1f / 16f, 1f / 16f) // blocks <- model pixels
            // Traced point: bone-space (16,0,0) flips to (-16,0,0), scales to (-1,0,0), then with
            // the centre offset lands at block-local (-0.5,0.5,0.5), before any rotation.
            matrices.method_22905(-1f, -1f, 1f) // model pixels <- bone pixels

            // Path order is root first, so each part's transform composes onto those of its
            // ancestors.
            for (p in path) {
                val nm = mPartName!!.invoke(p) as? String
                // Use the animated pose when present, else the rest pose.
                val tr = nm?.let { anim[it] } ?: mPartTransform!!.invoke(p)
                mApplyT!!.invoke(tr, pose)
            }
            // Undo the pixel-space flip and scale back to block units.
            matrices.method_22905(-1f, -1f, 1f)
            matrices.method_22905(16f, 16f, 16f)
            true
        } catch (e: Throwable) {
            // Any reflective or cast failure becomes false.
            diag("exception: ${e.javaClass.simpleName}: ${e.message}")
        }
    }

    /**
     * Play the named animation on the AW block at [pos] through its AnimationManager,
     * starting at the current animation tick with an empty CompoundTag.
     */
    fun playAnimation(world: class_1937, pos: class_2338, name: String): Boolean {
        // Works through the block entity's animation manager, with no render data or skin slot
        // needed.
        if (!probe()) return false
        return try {
            val be = world.method_8321(pos) ?: return false
            if (seCls?.isInstance(be) != true) return false
            val mgr = mMgrOf!!.invoke(null, be) ?: return false
            // Falls back to tick 0.0 when the value is not a boxed Double.
            val ticks = (mAnimTicks!!.invoke(null) as? Double) ?: 0.0
            // A fresh empty compound tag is passed on each call, and the result of play is
            // ignored.
            mPlay!!.invoke(mgr, name, ticks, class_2487())
            true
        } catch (e: Throwable) {
            diag("play exception: ${e.javaClass.simpleName}: ${e.message}"); false
        }
    }

    /**
     * Re-apply the AW skin's current animation pose onto its model through
     * BakedSkin.setupAnim, using the mannequin renderer and the skin type's default armature.
     */
    fun refreshAnimation(world: class_1937, pos: class_2338) {
        // Fails silently: every missing step returns without any signal to the caller.
        if (!probe()) return
        try {
            val be = world.method_8321(pos) ?: return
            if (seCls?.isInstance(be) != true) return
            val renderData = mOf!!.invoke(null, be) ?: return
            val slots = mAllSkins!!.invoke(renderData) as? List<*> ?: return
            if (slots.isEmpty()) return
            val bakedSkin = mSlotSkin!!.invoke(slots.first { it != null }) ?: return
            // Uses the render patch's rendering context, not the manager context that
            // animatedTransforms reads.
            val patch = mRenderPatch!!.invoke(renderData) ?: return
            val actx = mRenderingContext!!.invoke(patch) ?: return
            val skinType = mSkinType!!.invoke(bakedSkin) ?: return
            // If defaultBy returns null, `!!` throws inside getOrPut, the catch handles it, and
            // nothing is cached for that type.
            val armature = armatureCache.getOrPut(skinType) { mDefaultBy!!.invoke(null, skinType)!! }
            val renderer = mannequinSupplier?.get() ?: return
            mSetupAnim!!.invoke(bakedSkin, renderer, armature, actx)
        } catch (e: Throwable) {
            diag("refresh exception: ${e.javaClass.simpleName}: ${e.message}")
        }
    }

    /** Duration (ms) of the named AW controller, or 0 when it can't be found. */
    fun animationDurationMs(world: class_1937, pos: class_2338, name: String): Long {
        // Gives back 0 both when nothing is found and on any exception, so callers cannot tell
        // these apart.
        if (!probe()) return 0L
        return try {
            val be = world.method_8321(pos) ?: return 0L
            if (seCls?.isInstance(be) != true) return 0L
            val renderData = mOf!!.invoke(null, be) ?: return 0L
            val slots = mAllSkins!!.invoke(renderData) as? List<*> ?: return 0L
            if (slots.isEmpty()) return 0L
            val bakedSkin = mSlotSkin!!.invoke(slots.first { it != null }) ?: return 0L
            val mgr = mMgrOf!!.invoke(null, be) ?: return 0L
            val actx = mGetCtx!!.invoke(mgr, bakedSkin) ?: return 0L
            val controllers = mCtxControllers!!.invoke(actx) as? List<*> ?: return 0L
            for (c in controllers) {
                if (c == null) continue
                // The first controller whose name matches and whose duration is a Double wins. A
                // match with some other duration type is skipped, and the search goes on.
                if (mCtrlName!!.invoke(c) as? String == name) {
                    val d = mCtrlDuration!!.invoke(c) as? Double ?: continue
                    // Example: 1.25 seconds gives 1250 ms, and toLong truncates any fraction of a
                    // millisecond.
                    return (d * 1000.0).toLong() // duration in seconds -> ms
                }
            }
            0L
        } catch (_: Throwable) { 0L }
    }

    /**
     * Lets each failure exit be written as the single expression `return diag(...)`; the reason
     * argument is not used.
     */
    private fun diag(reason: String): Boolean {
        // Diagnostics are not reported; always signals failure.
        return false
    }
}
