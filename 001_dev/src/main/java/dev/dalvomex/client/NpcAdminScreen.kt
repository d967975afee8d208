/*
 * Client-side admin screen that shows the NPC and quest definitions held in an NpcAdminData config
 * as a two-tab list of seven visible rows, with Add, Kill/Resync All and Save buttons below.
 * Clicking a row either removes that entry from the in-memory list or opens an NpcEditScreen or
 * NpcQuestScreen for it, passing this screen along. Edits stay local until Save serializes the
 * whole config with the shared Gson and sends it as one payload. The active tab and the chosen ids
 * are mirrored into NpcNav, and Escape resets NpcNav before closing.
 */
package dev.dalvomex.client

import com.google.gson.Gson
import dev.dalvomex.config.NpcAdminData
import dev.dalvomex.config.NpcDef
import dev.dalvomex.config.NpcQuestDef
import dev.dalvomex.network.NpcAdminSavePayload
import dev.dalvomex.network.NpcCapturePayload
import dev.dalvomex.network.NpcKillPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

@Environment(EnvType.CLIENT)
class NpcAdminScreen(val data: NpcAdminData) : class_437(class_2561.method_43470("NPC Admin")) {

    /**
     * tab is 0 for NPCs and 1 for quests. scroll is the index of the first visible row. scrollAcc
     * keeps the fractional wheel movement that has not yet added up to a whole row.
     */
    private var tab = NpcNav.mainTab; private var scroll = 0; private var scrollAcc = 0.0; private var status = ""
    /**
     * Each row takes rowH plus a 2 px gap, so the seven rows cover 7 × 22 = 154 px starting at
     * listY.
     */
    private val pw = 420; private val ph = 258; private val rowH = 20; private val maxVisible = 7
    /**
     * Centres the panel on every call, so it follows window resizes; a width of 854 gives (854 −
     * 420) / 2 = 217.
     */
    private val panelX get() = (field_22789 - pw) / 2; private val panelY get() = (field_22790 - ph) / 2
    private val listY  get() = panelY + 56

    /**
     * NpcNavData gets the quest list as id/name pairs copied when the screen is built, so quests
     * added while it is open are missing from that copy.
     */
    init {
        NpcNavData.menus  = data.menus
        NpcNavData.quests = data.config.quests.map { it.id to it.name }
    }

    /**
     * Sends the entire config, not a diff, so deletions made in the list take effect here too.
     */
    fun saveToServer() {
        val json = gson.toJson(data.config)
        ClientPlayNetworking.send(NpcAdminSavePayload(json))
    }

    /**
     * The current config JSON rides along with the capture request, so unsaved edits go with it.
     */
    fun capture(kind: String, targetId: String, index: Int = 0) {
        val json = gson.toJson(data.config)
        ClientPlayNetworking.send(NpcCapturePayload(kind, targetId, index, json))
    }

    /**
     * The Kill/Resync All button passes an empty id.
     */
    fun kill(defId: String) {
        ClientPlayNetworking.send(NpcKillPayload(defId))
    }

    override fun method_25394(ctx: class_332, mx: Int, my: Int, delta: Float) {
        super.method_25394(ctx, mx, my, delta)
        val x = panelX; val y = panelY
        npcPanel(ctx, x, y, pw, ph)

        ctx.method_25303(field_22793, "§7← Esc", x + 10, y + 7, 0xAAAAAA)
        ctx.method_25300(field_22793, "§6✦ NPC Admin", x + pw/2, y + 7, 0xFFFFFF)
        val tabs = listOf("NPCs","Quests")
        // Tab i sits at x + 10 + i × 82 and is 78 px wide; the click test in method_25402 uses the
        // same numbers.
        tabs.forEachIndexed { i, label ->
            val tx = x+10+i*82; val on = tab==i; val hov = hit(mx,my,tx,y+26,78,14)
            // The active tab gets the most opaque fill and a hovered tab gets a lighter one.
            val bg = when { on->0xCC40352A.toInt(); hov->0x8840352A.toInt(); else->0x55151820 }
            ctx.method_25296(tx,y+26,tx+78,y+40,bg,npcDarker(bg))
            if(on) ctx.method_25294(tx,y+39,tx+78,y+40,0xBBE1A04D.toInt())
            ctx.method_25300(field_22793,"§f$label",tx+39,y+29,0xFFFFFF)
        }

        if (tab==0) renderNpcs(ctx,mx,my) else renderQuests(ctx,mx,my)

        if (status.isNotBlank()) ctx.method_25300(field_22793,status,x+pw/2,y+ph-44,0xFFFFFF)

        // Button positions must match the hit boxes in method_25402, which checks them before the
        // list rows.
        npcBtn(ctx, x+10, y+ph-28, 100, 18, "§b+ Add",
            0x99113355.toInt(),0xCC2244AA.toInt(),mx,my)
        npcBtn(ctx, x+(pw-130)/2, y+ph-28, 130, 18, "§c⟳ Kill/Resync All",
            0x99553311.toInt(),0xCCAA6622.toInt(),mx,my)
        npcBtn(ctx, x+pw-110, y+ph-28, 100, 18, "§a✔ Save",
            0x99115533.toInt(),0xCC22AA44.toInt(),mx,my)
    }

    private fun renderNpcs(ctx: class_332, mx: Int, my: Int) {
        ctx.method_25303(field_22793,"§7NPC ทั้งหมด §f${data.config.npcs.size} §7ตัว — คลิกเพื่อแก้ไข",
            panelX+10,panelY+44,0xFFFFFF)
        val list = data.config.npcs
        // Clamps scroll again on every draw because deletions can shrink the list; with 10 entries
        // the largest start index is 3.
        scroll = scroll.coerceIn(0,(list.size-maxVisible).coerceAtLeast(0))
        for (i in 0 until maxVisible) {
            val idx = i+scroll; if (idx>=list.size) break
            val npc = list[idx]; val ry = listY+i*(rowH+2)
            val hov = hit(mx,my,panelX+10,ry,pw-20,rowH)
            val bg  = if(hov) 0x88253040.toInt() else 0x55151820
            ctx.method_25296(panelX+10,ry,panelX+pw-10,ry+rowH,bg,npcDarker(bg))
            // Turns & into § so that names stored with & show their formatting codes.
            ctx.method_25303(field_22793,npc.name.replace('&','§'),panelX+16,ry+6,0xFFFFFF)
            val badge = if(npc.home!=null) "§aวางแล้ว" else "§8ยังไม่วาง"
            ctx.method_25303(field_22793,"$badge §7| skin: §f${npc.skin.ifBlank{"-"}}${if(npc.slim)" §7(slim)" else ""}",
                panelX+170,ry+6,0xFFFFFF)
            if(hov) ctx.method_25303(field_22793,"§c✖",panelX+pw-26,ry+6,0xFFFFFF)
        }
        if (list.isEmpty()) ctx.method_25303(field_22793,"§8ยังไม่มี NPC — กด + Add",panelX+16,listY+6,0xFFFFFF)
    }

    private fun renderQuests(ctx: class_332, mx: Int, my: Int) {
        ctx.method_25303(field_22793,"§7เควสทั้งหมด §f${data.config.quests.size} §7— คลิกเพื่อแก้ไข",
            panelX+10,panelY+44,0xFFFFFF)
        val list = data.config.quests
        scroll = scroll.coerceIn(0,(list.size-maxVisible).coerceAtLeast(0))
        for (i in 0 until maxVisible) {
            val idx = i+scroll; if (idx>=list.size) break
            val q=list[idx]; val ry=listY+i*(rowH+2)
            val hov = hit(mx,my,panelX+10,ry,pw-20,rowH)
            val bg = if(hov) 0x88253040.toInt() else 0x55151820
            ctx.method_25296(panelX+10,ry,panelX+pw-10,ry+rowH,bg,npcDarker(bg))
            ctx.method_25303(field_22793,"§f${q.name}",panelX+16,ry+6,0xFFFFFF)
            ctx.method_25303(field_22793,"§7${q.steps.size} ขั้น | รางวัล ${q.rewards.size}${if(q.repeatDaily)" §e(รายวัน)" else ""}",
                panelX+190,ry+6,0xFFFFFF)
            if(hov) ctx.method_25303(field_22793,"§c✖",panelX+pw-26,ry+6,0xFFFFFF)
        }
        if (list.isEmpty()) ctx.method_25303(field_22793,"§8ยังไม่มีเควส — กด + Add",panelX+16,listY+6,0xFFFFFF)
    }

    /**
     * Wheel steps add up until they reach a whole row. Two steps of 0.4 move nothing, and a third
     * brings the total to 1.2, scrolls up one row and keeps 0.2. Because toInt truncates toward
     * zero, negative steps behave the same way.
     */
    override fun method_25401(mx:Double,my:Double,h:Double,v:Double):Boolean{
        val ml=if(tab==0)data.config.npcs.size else data.config.quests.size
        scrollAcc+=v
        val step=scrollAcc.toInt()
        scrollAcc-=step
        scroll=(scroll-step).coerceIn(0,(ml-maxVisible).coerceAtLeast(0)); return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the left button is handled here; other buttons go to the superclass.
        if (button != 0) return super.method_25402(mouseX,mouseY,button)
        val mx=mouseX.toInt(); val my=mouseY.toInt(); val x=panelX; val y=panelY
        // Switching tabs resets scroll so the new list starts at its top.
        repeat(2){ val tx=x+10+it*82; if(hit(mx,my,tx,y+26,78,14)){NpcSounds.click();tab=it;NpcNav.mainTab=it;scroll=0;return true} }
        if (hit(mx,my,x+10,y+ph-28,100,18)) {
            NpcSounds.click()
            // The new definition is added to the list and its id is stored in NpcNav before its
            // editor opens.
            if(tab==0){ val n=NpcDef(); data.config.npcs.add(n); NpcNav.npcId=n.id; class_310.method_1551().method_1507(NpcEditScreen(this,n)) }
            else      { val q=NpcQuestDef(); data.config.quests.add(q); NpcNav.questId=q.id; class_310.method_1551().method_1507(NpcQuestScreen(this,q)) }
            return true
        }
        if (hit(mx,my,x+(pw-130)/2,y+ph-28,130,18)) { NpcSounds.click(); kill(""); status="§eเคลียร์ NPC ทั้งหมด + รีสปอวน์..."; return true }
        if (hit(mx,my,x+pw-110,y+ph-28,100,18)) { NpcSounds.click(); saveToServer(); status="§aส่งบันทึกแล้ว"; return true }
        // Casting both lists to MutableList<Any> lets one loop remove rows from either tab.
        val ml:MutableList<Any> = if(tab==0) data.config.npcs as MutableList<Any> else data.config.quests as MutableList<Any>
        for (i in 0 until maxVisible) {
            val idx = i+scroll; if (idx>=ml.size) break
            // Only the row's vertical band is tested here; the x ranges come next.
            val ry = listY+i*(rowH+2); if (my<ry||my>ry+rowH) continue
            // the right end of a row deletes it, the rest opens the editor
            if (mx >= x+pw-32 && mx <= x+pw-10){ NpcSounds.click(); ml.removeAt(idx); return true }
            if (mx >= x+10   && mx <= x+pw-10) {
                NpcSounds.click()
                if(tab==0){ val n=data.config.npcs[idx]; NpcNav.npcId=n.id; class_310.method_1551().method_1507(NpcEditScreen(this,n)) }
                else      { val q=data.config.quests[idx]; NpcNav.questId=q.id; class_310.method_1551().method_1507(NpcQuestScreen(this,q)) }
                return true
            }
        }
        return super.method_25402(mouseX,mouseY,button)
    }

    override fun method_25404(k:Int,s:Int,m:Int):Boolean {
        // NpcNav is cleared before the screen closes, so navigation state does not carry over to
        // the next time it opens.
        if (k==GLFW.GLFW_KEY_ESCAPE){ NpcSounds.close(); NpcNav.reset(); class_310.method_1551().method_1507(null); return true }
        return super.method_25404(k,s,m)
    }
    override fun method_25421() = false

    /**
     * One Gson instance is shared by every serialization in this class.
     */
    companion object { internal val gson = Gson() }
}
