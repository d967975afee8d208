/*
 * Shows a panel where the player picks one of six party slots, types a coin price and sends a
 * GtsSellPokemonPayload with the slot index and price, then returns to the parent screen. Party
 * data is read from GtsClientState.partySlots, which shows "Loading..." while empty; each init
 * sends a ReqGtsPartyPayload. selectedSlot drives both layout and input: the panel height, and so
 * PY, grows once a slot is chosen. This means the price field must be rebuilt after every
 * selection change. Slot icons try a server-supplied item NBT first, then a reflective Cobblemon
 * item, and finally a coloured diamond.
 */
package dev.fenrelor.client

import dev.fenrelor.network.GtsSellPokemonPayload
import dev.fenrelor.network.ReqGtsPartyPayload
import java.lang.reflect.Constructor
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1799
import net.minecraft.class_2522
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class GtsSellPokemonScreen(private val parent: class_437) : class_437(class_2561.method_43470("Sell Pokémon")) {

    /**
     * -1 means nothing is selected; otherwise it is an index 0..5 into partySlots, and clicks only
     * set it to non-empty slots.
     */
    private var selectedSlot = -1
    /**
     * Non-null only while a slot is selected; cancel, Escape and updatePriceField clear it
     * together with the selection.
     */
    private var priceField: class_342? = null

    private val PW = 420
    private val SS = 54
    private val SP = 6

    // Layout offsets — PX/PY and updatePriceField() both use these.
    private val SLOT_ROW_Y_OFFSET = 40
    /**
     * With SS = 54: info row at 40+54+16 = 110, field at 134, buttons at 160, so the panel is 194
     * tall with a selection and 40+54+20 = 114 without one.
     */
    private val INFO_Y_OFFSET: Int get() = SLOT_ROW_Y_OFFSET + SS + 16
    private val FIELD_Y_OFFSET: Int get() = INFO_Y_OFFSET + 24
    private val BTN_Y_OFFSET: Int get() = FIELD_Y_OFFSET + 26
    private val PH: Int get() = if (selectedSlot >= 0) BTN_Y_OFFSET + 34 else SLOT_ROW_Y_OFFSET + SS + 20
    /**
     * Centres the PW-wide panel, e.g. (854 - 420) / 2 = 217.
     */
    private val PX: Int get() = (field_22789 - PW) / 2
    private val PY: Int get() = (field_22790 - PH) / 2

    /**
     * Any typed price is saved before the field is rebuilt at freshly computed coordinates and
     * restored afterwards, so re-running init keeps the text.
     */
    override fun method_25426() {
        super.method_25426()
        val priceText = priceField?.method_1882()
        updatePriceField()
        priceText?.let { priceField?.method_1852(it) }
        ClientPlayNetworking.send(ReqGtsPartyPayload())
    }

    @Suppress("DEPRECATION")
    private fun updatePriceField() {
        // The old field is detached first so that only one price field is ever registered.
        priceField?.let { method_37066(it) }
        if (selectedSlot >= 0) {
            // 180 wide and centred: PX + 210 - 90.
            priceField = class_342(field_22793, PX + PW / 2 - 90, PY + FIELD_Y_OFFSET, 180, 16, class_2561.method_43470(""))
                .apply {
                    method_47404(class_2561.method_43470("§7Price (e.g. 50000)"))
                    method_1880(12); method_25365(true)
                }
            method_37063(priceField!!); method_48265(priceField!!)
        } else {
            priceField = null
        }
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Draws the background here, before the panel, because the method_25420 override is empty.
        super.method_25420(context, mouseX, mouseY, delta)

        val party = GtsClientState.partySlots
        // PH and PY are recomputed on each read, so they are captured once so that all shapes in
        // this frame share one layout.
        val px = PX; val py = PY; val pw = PW; val ph = PH

        // ── Panel frame ──
        context.method_25294(px-3, py-3, px+pw+3, py+ph+3, 0x55000000)
        context.method_25294(px-2, py-2, px+pw+2, py+ph+2, 0x33FFFFFF)
        context.method_25296(px, py, px+pw, py+ph, 0xE6222240.toInt(), 0xE6101022.toInt())
        context.method_25296(px, py, px+pw, py+22, 0x3A4DA8E1, 0x004DA8E1)
        context.method_25294(px, py, px+pw, py+1, 0x66FFFFFF)
        context.method_25294(px, py+1, px+pw, py+2, 0x22FFFFFF)
        context.method_25294(px, py, px+1, py+ph, 0x66FFFFFF)
        context.method_25294(px, py+ph-1, px+pw, py+ph, 0x2EFFFFFF)
        context.method_25294(px+pw-1, py, px+pw, py+ph, 0x2EFFFFFF)

        context.method_25303(field_22793, "§7← Back", px+10, py+6, 0xAAAAAA)
        context.method_25300(field_22793, "§aSell Pokémon", px+pw/2, py+6, 0xFFFFFF)

        // Slot row
        val totalW = 6 * SS + 5 * SP
        // 6*54 + 5*6 = 354 pixels of slots, so sx0 = px + (420 - 354) / 2 = px + 33.
        val sx0 = px + (pw - totalW) / 2
        val sy0 = py + SLOT_ROW_Y_OFFSET
        for (i in 0 until 6) {
            val sx = sx0 + i * (SS + SP)
            val slot = party.getOrNull(i)
            val isEmpty = slot?.isEmpty ?: true
            val isSel = selectedSlot == i
            // Inclusive ranges, so the hit box is SS+1 pixels wide; method_25402 uses the same
            // bounds.
            val hov = mouseX in sx..(sx+SS) && mouseY in sy0..(sy0+SS)
            // Selection wins over hover, and hover only highlights occupied slots.
            val slotBg = when {
                isSel -> 0xCC226633.toInt(); hov && !isEmpty -> 0xBB2D3D55.toInt()
                isEmpty -> 0x33333333; else -> 0x882A3A4A.toInt()
            }
            context.method_25296(sx, sy0, sx+SS, sy0+SS, slotBg, slotBg.darker())
            context.method_25294(sx, sy0, sx+SS, sy0+1, if (isSel) 0xAA44FF88.toInt() else 0x44FFFFFF)
            if (slot != null && !isEmpty) {
                var iconRendered = false

                // Priority 1 — render actual item icon using iconNbt from server
                if (slot.iconNbt.isNotEmpty()) {
                    try {
                        val world = class_310.method_1551().field_1687
                        if (world != null) {
                            val rm = world.method_30349()
                            // NBT without an id is wrapped as an item compound, e.g. "{a:1}"
                            // becomes "{id:\"cobblemon:poke_ball\",count:1,a:1}".
                            val nbtStr = if (!slot.iconNbt.contains("id:"))
                                "{id:\"cobblemon:poke_ball\",count:1,${slot.iconNbt.trimStart('{').trimEnd('}')}}"
                            else slot.iconNbt
                            val nbt = class_2522.method_10718(nbtStr)
                            // Needs a loaded world for its registries; a parse or decode failure
                            // is swallowed and leaves iconRendered false for the next step.
                            val stackOpt = class_1799.method_57360(rm, nbt)
                            if (stackOpt.isPresent && !stackOpt.get().method_7960()) {
                                drawStack(context, sx, sy0, stackOpt.get())
                                iconRendered = true
                            }
                        }
                    } catch (_: Exception) {}
                }

                // Priority 2 — look up species → build Pokemon → PokemonItem.from()
                if (!iconRendered) {
                    try {
                        // "cobblemon:pikachu" gives "pikachu"; a string without ':' is kept whole,
                        // and a blank result falls back to the lowercased display name.
                        val speciesName = slot.speciesId.substringAfter(":").ifBlank { slot.pokemonName.lowercase() }
                        // Every Cobblemon type and method is reached by reflection and looked up
                        // by name and parameter count.
                        val cobblemonCls = Class.forName("com.cobblemon.mod.common.Cobblemon")
                        val instance = cobblemonCls.getField("INSTANCE").get(null)
                        val speciesReg = instance.javaClass.getMethod("getSpecies").invoke(instance)
                        val speciesId = class_2960.method_60655("cobblemon", speciesName)
                        val getByIdMethod = speciesReg.javaClass.methods
                            .firstOrNull { it.name == "getByIdentifier" && it.parameterCount == 1 }
                        val species = getByIdMethod?.invoke(speciesReg, speciesId)
                        if (species != null) {
                            val pkClass = Class.forName("com.cobblemon.mod.common.pokemon.Pokemon")

                            // Find an instantiable Pokémon constructor (DefaultConstructorMarker parameters get null)
                            var pk: Any? = null
                            // Constructors are tried in comparator order, and the first one that
                            // instantiates wins; any throw, such as an Int 0 passed for a long or
                            // float parameter, moves on to the next.
                            for (ctor in pkClass.declaredConstructors.sortedWith(
                                ConstructorParameterCountComparator<Constructor<*>>()
                            )) {
                                try {
                                    ctor.isAccessible = true
                                    val args = ctor.parameterTypes.map { t ->
                                        when {
                                            t.name.contains("DefaultConstructorMarker") -> null
                                            t.isPrimitive && t.name == "boolean" -> false
                                            t.isPrimitive -> 0
                                            else -> null
                                        }
                                    }.toTypedArray()
                                    pk = ctor.newInstance(*args)
                                    break
                                } catch (_: Exception) {}
                            }

                            // setSpecies and setShiny are applied only if such methods are found;
                            // a missing one is skipped silently.
                            if (pk != null) {
                                // pk.setSpecies(species) before PokemonItem.from()
                                pkClass.methods.firstOrNull { it.name == "setSpecies" && it.parameterCount == 1 }
                                    ?.invoke(pk, species)
                                if (slot.isShiny) {
                                    pkClass.methods.firstOrNull { it.name == "setShiny" && it.parameterCount == 1 }
                                        ?.invoke(pk, true)
                                }

                                // Find PokemonItem.from(pokemon) or PokemonItem.from(pokemon, amount: int)
                                val piClass = Class.forName("com.cobblemon.mod.common.item.PokemonItem")
                                val pkBase = Class.forName("com.cobblemon.mod.common.pokemon.Pokemon")
                                // Accepts from(pokemon) or from(pokemon, int); for the
                                // two-argument form a count of 1 is passed.
                                val fromMethod = piClass.methods
                                    .filter { it.name == "from" }
                                    .firstOrNull { m ->
                                        (m.parameterCount == 1 && pkBase.isAssignableFrom(m.parameterTypes[0])) ||
                                        (m.parameterCount == 2 && pkBase.isAssignableFrom(m.parameterTypes[0]) &&
                                            (m.parameterTypes[1] == Int::class.javaPrimitiveType || m.parameterTypes[1] == Int::class.javaObjectType))
                                    }
                                // A result that is not a class_1799 becomes null and so leaves
                                // iconRendered false.
                                val stk = when (fromMethod?.parameterCount) {
                                    2 -> fromMethod!!.invoke(null, pk, 1)
                                    1 -> fromMethod!!.invoke(null, pk)
                                    else -> null
                                } as? class_1799
                                if (stk != null && !stk.method_7960()) {
                                    drawStack(context, sx, sy0, stk)
                                    iconRendered = true
                                }
                            }
                        }
                    } catch (_: Exception) {}
                }

                // Fallback — colored diamond
                if (!iconRendered) {
                    // §e (yellow) marks shiny and §b (aqua) the rest.
                    val icon = if (slot.isShiny) "§e◆" else "§b◆"
                    context.method_25300(field_22793, icon, sx + SS / 2, sy0 + SS / 2 - 8, 0xFFFFFF)
                }
                // Names over 7 characters become 6 plus a dot, e.g. "Charizard" becomes "Chariz.";
                // a 7-letter name is shown whole.
                val nm = if (slot.pokemonName.length > 7) slot.pokemonName.take(6) + "." else slot.pokemonName
                context.method_25300(field_22793, "${if (slot.isShiny) "§e" else "§f"}$nm", sx + SS / 2, sy0 + SS - 12, 0xFFFFFF)
            } else {
                context.method_25300(field_22793, "§8—", sx + SS / 2, sy0 + SS / 2 - 4, 0xFFFFFF)
            }
        }

        if (party.isEmpty()) {
            context.method_25300(field_22793, "§7Loading...", px+pw/2, sy0 + SS + 8, 0xCCCCCC)
        }

        if (selectedSlot >= 0) {
            val slot = party.getOrNull(selectedSlot)
            // Details are drawn only if the selected index still holds a non-empty slot in the
            // current party list.
            if (slot != null && !slot.isEmpty) {
                context.method_25300(field_22793,
                    "§fSelling: ${if (slot.isShiny) "§e★ " else ""}§a${slot.pokemonName} §7Lv.${slot.level}",
                    px+pw/2, py + INFO_Y_OFFSET, 0xFFFFFF)
                context.method_25300(field_22793, "§7Price (coins):", px+pw/2, py + INFO_Y_OFFSET + 12, 0xCCCCCC)

                // cy is the List button's x (px+216, right of centre) and cx is Cancel's (px+114);
                // method_25402 repeats these numbers, so both must change together.
                val btnW = 90; val btnH = 20; val cy = px+pw/2+6; val cx = px+pw/2-btnW-6; val by2 = py + BTN_Y_OFFSET
                val cHov = mouseX in cy..(cy+btnW) && mouseY in by2..(by2+btnH)
                val xHov = mouseX in cx..(cx+btnW) && mouseY in by2..(by2+btnH)
                val listBg = if (cHov) 0xCC22AA44.toInt() else 0x99115533.toInt()
                context.method_25296(cy, by2, cy+btnW, by2+btnH, listBg, listBg.darker())
                context.method_25294(cy, by2, cy+btnW, by2+1, 0x5522AA55)
                if (cHov) context.method_25294(cy+1, by2+btnH-1, cy+btnW-1, by2+btnH, 0x66FFFFFF)
                // Centres the label vertically as (20 - font height) / 2.
                context.method_25300(field_22793, "§a✔ List", cy+btnW/2, by2+(btnH-field_22793.field_2000)/2, 0xFFFFFF)
                val xcBg = if (xHov) 0xBB444466.toInt() else 0x88333355.toInt()
                context.method_25296(cx, by2, cx+btnW, by2+btnH, xcBg, xcBg.darker())
                context.method_25294(cx, by2, cx+btnW, by2+1, 0x44FFFFFF)
                context.method_25300(field_22793, "§7Cancel", cx+btnW/2, by2+(btnH-field_22793.field_2000)/2, 0xFFFFFF)
            }
        }
        // Called last so the registered price field is drawn over the panel.
        super.method_25394(context, mouseX, mouseY, delta)
    }

    /**
     * Only the left button (0) is handled here; other buttons go straight to super.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = mouseX.toInt(); val my = mouseY.toInt()
        val party = GtsClientState.partySlots
        val px = PX; val py = PY; val pw = PW
        val totalW = 6 * SS + 5 * SP
        val sx0 = px + (pw - totalW) / 2; val sy0 = py + SLOT_ROW_Y_OFFSET

        // The Back hit area is the top-left 60×18 corner around the "← Back" label.
        if (mx in px..(px+60) && my in py..(py+18)) { GtsSounds.click(); class_310.method_1551().method_1507(parent); return true }

        for (i in 0 until 6) {
            val sx = sx0 + i * (SS + SP)
            if (mx in sx..(sx+SS) && my in sy0..(sy0+SS)) {
                val slot = party.getOrNull(i)
                // selectedSlot is set before updatePriceField so the field is placed with the
                // taller panel's PY; re-clicking a slot builds a new, empty field, while clicking
                // an empty slot consumes the click without changing the selection.
                if (slot != null && !slot.isEmpty) { GtsSounds.click(); selectedSlot = i; updatePriceField() }
                return true
            }
        }
        if (selectedSlot >= 0) {
            val btnW = 90; val btnH = 20; val cy = px+pw/2+6; val cx = px+pw/2-btnW-6; val by2 = py + BTN_Y_OFFSET
            if (mx in cy..(cy+btnW) && my in by2..(by2+btnH)) {
                // The screen closes only when sell() accepts the price; otherwise the error sound
                // plays and the screen stays open.
                if (sell()) GtsSounds.click() else GtsSounds.error(); return true
            }
            if (mx in cx..(cx+btnW) && my in by2..(by2+btnH)) {
                // The elvis return covers a missing field; otherwise the field is detached and
                // dropped.
                GtsSounds.click(); selectedSlot = -1; method_37066(priceField ?: return true); priceField = null; return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * Scales each colour channel and keeps alpha; ushr keeps the alpha unsigned. For example,
     * 0xCC226633 becomes 0xCC164321.
     */
    private fun Int.darker(f: Float = 0.66f): Int {
        val a=this ushr 24; val r=((this ushr 16 and 0xFF)*f).toInt().coerceIn(0,255)
        val g=((this ushr 8 and 0xFF)*f).toInt().coerceIn(0,255); val b=((this and 0xFF)*f).toInt().coerceIn(0,255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    /**
     * Scale 2 turns a 16-pixel item into 32 pixels, offset by (54-32)/2 = 11 and raised 4 to leave
     * room for the name; the push and pop keep the transform from affecting later drawing.
     */
    private fun drawStack(context: class_332, sx: Int, sy0: Int, stk: class_1799) {
        val m = context.method_51448(); m.method_22903()
        m.method_46416((sx+(SS-32)/2).toFloat(),(sy0+(SS-32)/2-4).toFloat(),0f)
        m.method_22905(2f,2f,1f); context.method_51427(stk,0,0); m.method_22909()
    }

    private fun sell(): Boolean {
        // Blank or non-numeric text, such as "abc", yields false.
        val price = priceField?.method_1882()?.trim()?.toDoubleOrNull() ?: return false
        // Written as !(price > 0) so that "NaN" is rejected together with zero and negative
        // prices.
        if (!(price > 0)) return false
        ClientPlayNetworking.send(GtsSellPokemonPayload(selectedSlot, price))
        class_310.method_1551().method_1507(parent); return true
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // 256 is GLFW Escape: the first press clears the selection and the second returns to the
        // parent screen.
        if (keyCode == 256) { if (selectedSlot >= 0) { GtsSounds.click(); selectedSlot = -1; method_37066(priceField ?: return true); priceField = null } else { GtsSounds.closeMenu(); class_310.method_1551().method_1507(parent) }; return true }
        // 257 is GLFW Enter, and it submits just like the List button.
        if (keyCode == 257 && selectedSlot >= 0) { if (sell()) GtsSounds.click() else GtsSounds.error(); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false
}
