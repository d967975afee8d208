/*
 * Mutable holder for a view's state: phase, quest details, the viewer's own amount and rank,
 * leaderboard and history rows, board placements, text entries, config JSON and preset lists.
 * Every field starts with a default ("IDLE", empty strings, zeros, empty lists), so an unfilled
 * instance can be read without null checks. The nested classes hold fields only and have no logic
 * of their own.
 */
package dev.ixnedor.config

class WqView {

    var phase = "IDLE"
    var questName = ""
    var questDesc = ""
    var questType = ""
    var target = 0L
    var progress = 0L

    var myAmount = 0L
    var myUuid = ""
    var myName = ""
    var myRank = 0

    var nextStartAtMs = 0L

    /**
     * The declared type is a read-only List, so callers update these fields by assigning a new
     * list.
     */
    var leaderboard: List<Row> = mutableListOf()
    var history: List<Hist> = mutableListOf()

    var boards: List<Board> = mutableListOf()
    var donateHint: String = ""
    var activeQuestJson: String = ""
    var texts: MutableMap<String, String> = mutableMapOf()
    var cfgJson: String = ""
    var isOp = false
    var presets: List<Preset> = mutableListOf()
    var queue: List<Preset> = mutableListOf()
    var modelNames: List<String> = mutableListOf()
    var fishableSpecies: List<String> = mutableListOf()
    var fishableTypes: List<String> = mutableListOf()

    // 排行榜列
    class Row {
        var uuid = ""
        var name = ""
        var amount = 0L
    }

    class Hist {
        var questName = ""
        var championUuid = ""
        var championName = ""
        var total = 0L
    }

    class Board {
        var dim = ""
        var x = 0.0; var y = 0.0; var z = 0.0
        var yaw = 0f
        var modelHash = ""
        var scale = 1.0
        var tilt = 0f      // 往前傾角度（度）
        var flip = false   // 是否把板子翻 180°（背面轉向玩家）
        var textBg = true    // 是否顯示名稱背景框
    }

    class Preset {
        var id = ""
        var name = ""
        var json = ""
    }
}
