/*
 * Groups a PlaytimeConfig with topNames and topMinutes lists, all starting fresh.
 */
package dev.zentavik.config

class PlaytimeAdminData {
    var config: PlaytimeConfig = PlaytimeConfig()
    var topNames:   MutableList<String> = mutableListOf()
    var topMinutes: MutableList<Long>   = mutableListOf()
}
