/*
 * Draws and drives a stall shop window whose data comes from MpClientState each frame. Owner and
 * buyer actions go out as a named message with a hand-built JSON body. Every render pass rebuilds
 * the clickable rectangles in hits from scratch, so the click handler tests only what the latest
 * frame drew. The layout is a fixed header, a scrolling list of listings or sales clipped to the
 * middle band, and a footer whose content depends on ownership and tab. Scroll offset, tab and
 * rename mode are local state.
 */
package dev.bravilio.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class MpStallScreen : class_437(class_2561.method_43470("Shop")) {

    /**
     * Clickable rectangle with its own action; the click test includes both edges, so a hit covers
     * w+1 by h+1 pixels.
     */
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    /**
     * Refilled during every render pass; earlier entries win clicks, so header buttons take
     * priority over rows and footer.
     */
    private val hits = ArrayList<Hit>()
    private var px = 0
    private var py = 0
    private var pw = 0
    private var ph = 0

    /**
     * Pixels scrolled from the top of the list, clamped to 0..maxScroll() by the scroll handler
     * and reset to 0 on tab switches.
     */
    private var scroll = 0
    private var salesTab = false
    private var renaming = false
    /**
     * Text field for the new shop name; its position and width are set each frame while renaming.
     */
    private val nameField = MpField(0, 0, 10, 15, "ชื่อร้าน", 32)

    /**
     * Tooltip captured while rows are drawn and painted last; for a hovered icon only one of the
     * two is set.
     */
    private var hoverStack: class_1799? = null
    private var hoverLines: List<class_2561>? = null
    private var hoverX = 0
    private var hoverY = 0

    /**
     * Heights of the header band, each list row and the footer; the list gets whatever is left of
     * ph.
     */
    private val headH = 46
    private val rowH = 24
    private val footH = 26

    /**
     * Centres a panel of at most 340 by 230, keeping at least 6 pixels of margin per side: on a
     * 400x300 window pw=340, ph=230, px=30, py=35. Also copies the current shop name into the
     * rename field.
     */
    override fun method_25426() {
        pw = minOf(340, field_22789 - 12)
        ph = minOf(230, field_22790 - 12)
        px = (field_22789 - pw) / 2
        py = (field_22790 - ph) / 2
        nameField.text = MpClientState.shopName
    }

    /**
     * With ph=230 the list band is 230-46-26=158 pixels.
     */
    private fun listH(): Int = ph - headH - footH
    private fun rowCount(): Int = if (salesTab) MpClientState.sales.size else MpClientState.listings.size
    /**
     * Content height beyond the visible band: ten rows give 240-158=82, and a short list gives 0,
     * which disables scrolling.
     */
    private fun maxScroll(): Int = maxOf(0, rowCount() * rowH - listH())

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        // Clearing first means every rectangle added below belongs to this frame.
        hits.clear()
        hoverStack = null
        hoverLines = null
        MpUi.drawPanel(ctx, px, py, pw, ph)
        val s = MpClientState

        // Closing inside render and returning early skips the rest of the frame once the player is
        // out of the stall's range.
        if (s.tooFarFromStall()) {
            method_25419()
            return
        }

        // ── Header ──
        val escStr = "§7‹ ESC"
        // The ESC label doubles as a back button, and its text width sets the hit box.
        val escW = field_22793.method_1727(escStr)
        ctx.method_51433(field_22793, escStr, px + 8, py + 7, 0xFFFFFF, false)
        hits.add(Hit(px + 6, py + 5, escW + 4, 12) { method_25419() })

        val bal = "§7" + s.money(s.balance)
        val balW = field_22793.method_1727(bal)
        ctx.method_51433(field_22793, bal, px + pw - 8 - balW, py + 7, 0xFFFFFF, false)

        // Title room leaves the wider side label plus 14 pixels on both sides, so the centred name
        // cannot overlap either label; it is never under 30 pixels.
        val sideW = maxOf(escW, balW) + 14
        ctx.method_25300(
            field_22793,
            "§6" + MpUi.trimW(s.shopName, maxOf(30, pw - sideW * 2)),
            px + pw / 2,
            py + 7,
            0xFFFFFF
        )

        // ── Sub-header ──
        val hy = py + 22
        // Rename mode shows only for owners; if ownership is lost, the normal sub-header returns
        // while renaming stays true.
        if (renaming && s.isOwner) {
            nameField.x = px + 10
            nameField.y = hy
            nameField.w = pw - 90
            nameField.render(ctx, field_22793)
            MpUi.button(
                ctx,
                px + pw - 74,
                hy,
                64,
                15,
                mouseX,
                mouseY,
                MpUi.GREEN,
                "Save"
            )
            hits.add(Hit(px + pw - 74, hy, 64, 15) {
                // The name is spliced into a JSON string, which is why esc() strips quotes and
                // backslashes first. Rename mode ends at once, without waiting for a reply.
                s.send("rename_shop", "{\"key\":\"${s.stallKey}\",\"name\":\"${esc(nameField.text)}\"}")
                renaming = false
            })
        } else {
            // Space kept on the right for the three owner buttons, so the owner line is trimmed
            // before it reaches them.
            val tabsW = if (s.isOwner) 186 else 0
            ctx.method_51433(
                field_22793,
                MpUi.trimW("§8เจ้าของ: §7" + s.stallOwnerName, pw - 20 - tabsW),
                px + 10,
                hy + 4,
                0xFFFFFF,
                false
            )
            if (s.isOwner) {
                val tabW = 58
                // Buttons go right to left: Sales at the right edge, then Stock and Rename, each
                // 62 pixels further left.
                var tx = px + pw - 10 - tabW
                MpUi.button(
                    ctx,
                    tx,
                    hy,
                    tabW,
                    15,
                    mouseX,
                    mouseY,
                    if (salesTab) MpUi.AZURE else MpUi.STEEL,
                    "Sales"
                )
                // Switching tabs resets scroll because the other list has a different length and
                // maxScroll.
                hits.add(Hit(tx, hy, tabW, 15) {
                    salesTab = true
                    scroll = 0
                })
                tx -= tabW + 4
                MpUi.button(
                    ctx,
                    tx,
                    hy,
                    tabW,
                    15,
                    mouseX,
                    mouseY,
                    if (salesTab) MpUi.STEEL else MpUi.AZURE,
                    "Stock"
                )
                hits.add(Hit(tx, hy, tabW, 15) {
                    salesTab = false
                    scroll = 0
                })
                tx -= 62
                MpUi.button(
                    ctx,
                    tx,
                    hy,
                    58,
                    15,
                    mouseX,
                    mouseY,
                    MpUi.VIOLET,
                    "Rename"
                )
                hits.add(Hit(tx, hy, 58, 15) {
                    renaming = true
                    // Editing starts from the current name, dropping any text left from an earlier
                    // unsaved edit.
                    nameField.text = s.shopName
                })
            } else if (!s.shopOpen) {
                val tag = "§eร้านปิดอยู่"
                ctx.method_51433(
                    field_22793,
                    tag,
                    px + pw - 10 - field_22793.method_1727(tag),
                    hy + 4,
                    0xFFFFFF,
                    false
                )
            }
            if (s.isOwner) {
                val parts = ArrayList<String>()
                // A negative remaining time hides the countdown; at or below 48 hours (172,800,000
                // ms) it turns red.
                if (s.remainingMs >= 0) {
                    val urgent = s.remainingMs <= 48L * 60L * 60L * 1000L
                    parts.add("§8เหลือ " + (if (urgent) "§c" else "§8") + MpUi.duration(s.remainingMs))
                }
                if (s.shopOpen) parts.add("§8ปิดร้านก่อนถึงจะเพิ่มรายการใหม่ได้ (เติมของได้ตลอด)")
                // The width budget is four thirds of the usable row width, e.g. 320*4/3=426 when
                // pw=340.
                if (parts.isNotEmpty()) MpUi.drawSmall(
                    ctx,
                    field_22793,
                    MpUi.trimW(parts.joinToString(" §8· "), (pw - 20) * 4 / 3),
                    px + 10,
                    hy + 15
                )
            }
        }

        // ── List area ──
        val lx = px + 8
        val lw = pw - 16
        val ly = py + headH
        val lh = listH()

        // The empty-state message depends on the tab first, then on ownership.
        if (rowCount() == 0) {
            ctx.method_25300(
                field_22793, when {
                    salesTab -> "§7ยังไม่มีใครซื้อของจากร้านนี้"
                    s.isOwner -> "§7ร้านยังว่าง — กด Add เพื่อลงขาย"
                    else -> "§7ร้านนี้ยังไม่มีของขาย"
                }, px + pw / 2, ly + lh / 2 - 4, 0xFFFFFF
            )
        }

        // Clips row drawing to the list band until the matching call after the loops.
        ctx.method_44379(lx, ly, lx + lw, ly + lh)
        val rowHitStart = hits.size
        // Rows start above the band by the scroll offset. Only rows overlapping the band are
        // drawn, but y advances for every row so positions stay consistent.
        var y = ly - scroll
        if (salesTab) {
            s.sales.forEachIndexed { i, sale ->
                if (y + rowH >= ly && y <= ly + lh) drawSale(ctx, sale, i, lx, y, lw)
                y += rowH
            }
        } else {
            s.listings.forEachIndexed { i, l ->
                if (y + rowH >= ly && y <= ly + lh) drawListing(ctx, l, i, lx, y, lw, mouseX, mouseY)
                y += rowH
            }
        }
        ctx.method_44380()
        // Row buttons were added after rowHitStart. Their rectangles are trimmed to the visible
        // band to match the clipped drawing, and dropped when fully outside. Walking backwards
        // keeps removeAt from shifting entries not yet visited. Example: with band 100..257, a
        // button at y=95, h=16 becomes y=100, h=11.
        for (k in hits.size - 1 downTo rowHitStart) {
            val h = hits[k]
            val top = maxOf(h.y, ly)
            val bottom = minOf(h.y + h.h, ly + lh - 1)
            if (bottom < top) hits.removeAt(k) else hits[k] = Hit(h.x, top, h.w, bottom - top, h.action)
        }

        // Thumb height is proportional to the visible fraction, with a minimum of 16. With lh=158
        // and 10 rows it is 158*158/240=104, leaving 54 pixels of travel scaled by
        // scroll/maxScroll.
        if (maxScroll() > 0) {
            val tx = px + pw - 6
            ctx.method_25294(tx, ly, tx + 3, ly + lh, 0x33000000)
            val th = maxOf(16, lh * lh / (rowCount() * rowH))
            val ty = ly + (lh - th) * scroll / maxScroll()
            ctx.method_25296(tx, ty, tx + 3, ty + th, -1436106497, -1440845904)
        }

        // ── Footer ──
        val fy = py + ph - footH + 5
        ctx.method_25294(px + 8, fy - 4, px + pw - 8, fy - 3, 0x22FFFFFF)

        // Owners on the Stock tab get action buttons; everyone else gets a one-line summary.
        if (s.isOwner && !salesTab) {
            val gap = 4
            val n = if (s.allowPokemon) 4 else 3
            val renewWindowMs = s.renewWindowMs
            val remainingMs = s.remainingMs
            // Renew is offered only while time remains and falls within the renewal window; a
            // negative remaining time excludes it.
            val canRenew = remainingMs in 0..renewWindowMs
            val renewW = if (canRenew) 54 else 0
            // Buttons share the width left after gaps and the fixed Renew slot: with pw=340, four
            // buttons and Renew, (340-20-12-58)/4=62.
            val bw = (pw - 20 - gap * (n - 1) - if (canRenew) renewW + gap else 0) / n
            var btnX = px + 10
            // New listings can be added only while the shop is closed, matching the sub-header
            // notice.
            val canAdd = !s.shopOpen
            // Draws a button at the running x and registers a hit only when enabled. It then moves
            // x on by width plus gap, so call order sets left-to-right order.
            fun btn(label: String, tone: Int, enabled: Boolean = true, action: () -> Unit) {
                MpUi.button(ctx, btnX, fy, bw, 18, mouseX, mouseY, tone, label, enabled)
                if (enabled) hits.add(Hit(btnX, fy, bw, 18, action))
                btnX += bw + gap
            }
            btn(
                if (s.shopOpen) "Open" else "Closed",
                if (s.shopOpen) MpUi.GREEN else MpUi.STEEL
            ) { s.shopOpen = !s.shopOpen; s.send("set_open", "{\"key\":\"${s.stallKey}\",\"open\":${s.shopOpen}}") }
            btn("Add Item", MpUi.AZURE, canAdd) {
                field_22787?.method_1507(MpAddScreen(this, pokemonMode = false))
            }
            if (s.allowPokemon) btn("Add Pokemon", MpUi.VIOLET, canAdd) {
                field_22787?.method_1507(
                    MpAddScreen(
                        this,
                        pokemonMode = true
                    )
                )
            }
            // Renew is drawn by hand because its width differs from the shared button width; it
            // sits between the add buttons and Close Shop.
            if (canRenew) {
                MpUi.button(ctx, btnX, fy, renewW, 18, mouseX, mouseY, MpUi.GREEN, "Renew")
                hits.add(Hit(btnX, fy, renewW, 18) {
                    // The renew send is handed to the confirmation screen as a callback instead of
                    // running here.
                    field_22787?.method_1507(
                        MpConfirmScreen(
                            this,
                            "ต่ออายุร้าน?",
                            listOf(
                                "§7ใช้ §f${s.cardName} §7ในกระเป๋า 1 ใบ",
                                "§7ของในร้านอยู่ครบเหมือนเดิม ไม่ต้องย้าย",
                                "§8เหลือตอนนี้ ${MpUi.duration(s.remainingMs)}"
                            ),
                            "Renew"
                        ) { s.send("renew_stall", "{\"key\":\"${s.stallKey}\"}") }
                    )
                })
                btnX += renewW + gap
            }
            // Permanent closing also goes through a confirmation screen that receives the send as
            // its callback.
            btn("Close Shop", MpUi.RED) {
                field_22787?.method_1507(
                    MpConfirmScreen(
                        this, "ปิดร้านถาวร?", listOf(
                            "§7ร้านจะถูกเก็บออกจากช่องทันที",
                            "§7ของที่ค้างในร้านจะส่งเข้า §fMail",
                            "§7คุณจะได้ §f${s.cardName} §7คืน พร้อมเวลาที่เหลือ",
                            "§8เอาไปตั้งใหม่ที่อื่นได้โดยไม่เสียเวลา"
                        ), "Close Shop"
                    ) { s.send("close_stall") }
                )
            }
        } else {
            // The summary shows the sale count on the Sales tab, or listings against the maximum
            // plus the fee when it is positive.
            val info = if (salesTab) "§8ขายไปแล้ว ${s.sales.size} รายการ" else {
                "§8${s.listings.size}/${s.maxListings} รายการ" +
                        if (s.taxPercent > 0) " §7· ค่าธรรมเนียม ${MpUi.num(s.taxPercent)}%" else ""
            }
            ctx.method_51433(field_22793, MpUi.trimW(info, pw - 20), px + 10, fy + 5, 0xFFFFFF, false)
        }

        // Tooltips are drawn after clipping ends, so the list band does not cut them off and they
        // can overlap the footer.
        hoverStack?.let { ctx.method_51446(field_22793, it, hoverX, hoverY) }
        hoverLines?.let { ctx.method_51434(field_22793, it, hoverX, hoverY) }
    }

    /**
     * Draws one listing row and registers its buttons. Layout works from the right: buttons, then
     * price, then stock badge, and the name gets what is left.
     */
    private fun drawListing(
        ctx: class_332,
        l: MpListingDto,
        i: Int,
        x: Int,
        y: Int,
        w: Int,
        mouseX: Int,
        mouseY: Int
    ) {
        val s = MpClientState
        ctx.method_25294(x, y, x + w, y + rowH - 2, if (i % 2 == 0) 0x33000000 else 0x22000000)

        // Item icon
        val stack = s.stackOf(l.itemSnbt)
        if (!stack.method_7960()) {
            ctx.method_51427(stack, x + 4, y + 3)
            // The count overlay uses a stack carrying the listing count and is skipped for Pokemon
            // kinds and single items.
            if (l.kind != "POKEMON" && l.count > 1) ctx.method_51431(field_22793, stack.method_46651(l.count), x + 4, y + 3)
            // Hovering the 16-pixel icon area sets the tooltip; Pokemon listings supply their own
            // lines instead of the item tooltip.
            if (mouseX in (x + 4)..(x + 20) && mouseY in (y + 3)..(y + 19)) {
                hoverX = mouseX; hoverY = mouseY
                if (l.pokemon) hoverLines = l.tooltip() else hoverStack = stack
            }
        }

        // Owners get a 20-pixel remove button, plus 40 pixels for restock and withdraw on item
        // listings; buyers get one 56-pixel buy button.
        val btnW = if (s.isOwner) 20 else 56
        val extraBtns = if (s.isOwner && !l.pokemon) 40 else 0

        // Right-aligned buttons first, then price, then name/stock
        val buttonsLeft = x + w - 2 - btnW - extraBtns
        val priceStr = "§e" + s.money(l.price) + (if (l.count > 1) " §7/ §f" + l.count + " §7ชิ้น" else "")
        val priceW = field_22793.method_1727(priceStr)
        // E.g. on an owner item row buttonsLeft is x+w-62, and the price ends 8 pixels before it.
        val priceLeft = buttonsLeft - 8 - priceW

        val badge = when {
            l.pokemon -> ""
            l.soldOut -> "§cสินค้าหมด"
            else -> "§7คงเหลือ §f" + l.stock
        }
        // Badge width includes 10 pixels of padding; Pokemon rows have no badge.
        val badgeW = if (badge.isBlank()) 0 else field_22793.method_1727(badge) + 10

        val textLeft = x + 26
        // Name width has a floor of 20, so a long price or badge cannot make it zero or negative.
        val textW = maxOf(20, priceLeft - 6 - badgeW - textLeft)

        if (l.pokemon || stack.method_7960())
            ctx.method_51433(field_22793, "§f" + MpUi.trimW(l.display, textW), textLeft, y + 2, 0xFFFFFF, false)
        else
            MpUi.drawTextTrimmed(ctx, field_22793, stack.method_7964(), textLeft, y + 2, textW)

        if (badge.isNotBlank()) ctx.method_51433(field_22793, badge, priceLeft - badgeW + 4, y + 7, 0xFFFFFF, false)

        val sub = if (l.pokemon) l.subtitle else l.note
        if (sub.isNotBlank()) ctx.method_51433(
            field_22793,
            "§8" + MpUi.trimW(sub, priceLeft - 6 - textLeft),
            textLeft,
            y + 12,
            0xFFFFFF,
            false
        )
        ctx.method_51433(field_22793, priceStr, priceLeft, y + 7, 0xFFFFFF, false)

        val bx = x + w - btnW - 2
        if (s.isOwner) {
            if (!l.pokemon) {
                MpUi.button(
                    ctx,
                    bx - 40,
                    y + 3,
                    18,
                    16,
                    mouseX,
                    mouseY,
                    MpUi.AZURE,
                    "+"
                )
                hits.add(Hit(bx - 40, y + 3, 18, 16) {
                    field_22787?.method_1507(
                        MpAddScreen(
                            this,
                            pokemonMode = false,
                            restockId = l.id
                        )
                    )
                })
                MpUi.button(
                    ctx,
                    bx - 20,
                    y + 3,
                    18,
                    16,
                    mouseX,
                    mouseY,
                    MpUi.RED,
                    "-",
                    l.stock > 0
                )
                // Withdraw registers no hit when stock is empty, so the disabled button ignores
                // clicks.
                if (l.stock > 0) hits.add(Hit(bx - 20, y + 3, 18, 16) {
                    field_22787?.method_1507(
                        MpWithdrawScreen(
                            this,
                            l.id
                        )
                    )
                })
            }
            MpUi.button(ctx, bx, y + 3, btnW, 16, mouseX, mouseY, MpUi.RED, "×")
            hits.add(Hit(bx, y + 3, btnW, 16) {
                // Removal is sent immediately, with no confirmation step.
                s.send("remove_listing", "{\"key\":\"${s.stallKey}\",\"id\":\"${l.id}\"}")
            })
        } else {
            // Buying needs an open shop, enough balance and remaining stock; when only the balance
            // falls short, the label still reads Buy but the button is disabled.
            val canBuy = s.shopOpen && s.balance >= l.price && !l.soldOut
            MpUi.button(
                ctx, bx, y + 3, btnW, 16, mouseX, mouseY, MpUi.GREEN,
                if (!s.shopOpen) "Closed" else if (l.soldOut) "Sold Out" else "Buy", canBuy
            )
            if (canBuy) hits.add(Hit(bx, y + 3, btnW, 16) {
                s.send("buy", "{\"key\":\"${s.stallKey}\",\"id\":\"${l.id}\"}")
            })
        }
    }

    /**
     * Sale rows show item, count, buyer and age on the left, with the net amount right-aligned;
     * text width leaves out the amount plus 14 pixels and has a floor of 20.
     */
    private fun drawSale(ctx: class_332, sale: MpSaleDto, i: Int, x: Int, y: Int, w: Int) {
        val s = MpClientState
        ctx.method_25294(x, y, x + w, y + rowH - 2, if (i % 2 == 0) 0x33000000 else 0x22000000)
        val netText = "§a+" + s.money(sale.net)
        val netW = field_22793.method_1727(netText)
        val textW = maxOf(20, w - netW - 14)
        ctx.method_51433(
            field_22793,
            "§f" + MpUi.trimW(sale.display + (if (sale.count > 1) " x" + sale.count else ""), textW),
            x + 4,
            y + 2,
            0xFFFFFF,
            false
        )
        ctx.method_51433(
            field_22793, MpUi.trimW(
                "§8ผู้ซื้อ: §7${sale.buyer} §8· ${ago(sale.time)}", textW
            ), x + 4, y + 12, 0xFFFFFF, false
        )
        ctx.method_51433(field_22793, netText, x + w - 4 - netW, y + 7, 0xFFFFFF, false)
    }

    /**
     * Whole minutes since the sale, rounded down, pick the unit: 90 minutes reports 1 in the hours
     * form and 3000 minutes reports 2 days. Future times give negative minutes and fall into the
     * first branch.
     */
    private fun ago(time: Long): String {
        val mins = (System.currentTimeMillis() - time) / 60000
        return when {
            mins < 1 -> "เมื่อกี้"; mins < 60 -> "$mins นาทีก่อน"; mins < 1440 -> "${mins / 60} ชม.ก่อน"; else -> "${mins / 1440} วันก่อน"
        }
    }

    /**
     * Removes, not escapes, backslashes and double quotes, so the text cannot end the JSON string
     * it is placed in.
     */
    private fun esc(s: String) = s.replace("\\", "").replace("\"", "")

    /**
     * Left clicks go to the name field first while renaming, then to the first hit rectangle
     * containing the point, calling MpUi.click() before its action. Other buttons and misses fall
     * through to the default handling.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            if (renaming && nameField.click(mouseX, mouseY)) return true
            for (h in hits) if (mouseX >= h.x && mouseX <= h.x + h.w && mouseY >= h.y && mouseY <= h.y + h.h) {
                MpUi.click(); h.action(); return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, hAmount: Double, vAmount: Double): Boolean {
        // Each wheel unit moves 12 pixels, and a positive vertical amount scrolls toward the top.
        // Clamping uses the current tab's maxScroll, and every scroll event is consumed.
        scroll = (scroll - (vAmount * 12).toInt()).coerceIn(0, maxScroll())
        return true
    }

    override fun method_25400(chr: Char, modifiers: Int): Boolean =
        nameField.charTyped(chr) || super.method_25400(chr, modifiers)

    /**
     * Keycode 256 is GLFW's Escape; it bypasses the name field so Escape still reaches the default
     * handling.
     */
    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode != 256 && nameField.keyPressed(keyCode)) return true
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Runs MpUi.close() before the default close; also reached from the ESC label and from render
     * when the stall is out of range.
     */
    override fun method_25419() {
        MpUi.close()
        super.method_25419()
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    override fun method_25421(): Boolean = false
}
