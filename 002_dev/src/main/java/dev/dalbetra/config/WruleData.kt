/*
 * Plain mutable holder for rule configuration: groups, rules and a nested map of boolean values
 * keyed by an outer key then rule key, defaulting to empty collections.
 */
package dev.dalbetra.config

/** 纯数据容器 */
class WruleData {

    var groups: List<Group> = ArrayList()
    var rules:  List<Rule>  = ArrayList()
    /** 外层键 -> (ruleKey -> bool) */
    var values: Map<String, Map<String, Boolean>> = LinkedHashMap()

    class Group {
        var key: String = ""
        var display: String = ""
        var desc: String = ""
    }

    class Rule {
        var key: String = ""
        var name: String = ""
        var desc: String = ""
        var special: Boolean = false
        /** true = 原版 gamerule，false = 独立布尔 */
        var vanilla: Boolean = true
    }
}
