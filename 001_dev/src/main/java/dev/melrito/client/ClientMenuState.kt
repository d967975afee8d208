package dev.melrito.client

import dev.melrito.config.MenuButton
import dev.melrito.config.MenuGroup
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Client-side cache of the server's menu configuration.
 */
@Environment(EnvType.CLIENT)
object ClientMenuState {

    var menuTitle: String = "Quick Menu"
        private set

    var buttonsPerRow: Int = 4
        private set

    var groupsPerRow: Int = 3
        private set

    var maxRows: Int = 3
        private set

    var groups: List<MenuGroup> = emptyList()
        private set

    /** Whether a config has been received from the server since the last [clear]. */
    var isReady: Boolean = false
        private set

    fun updateFromServer(
        title: String,
        buttonsPerRow: Int,
        groupsPerRow: Int,
        maxRows: Int,
        groups: List<MenuGroup>
    ) {
        this.menuTitle = title
        this.buttonsPerRow = buttonsPerRow
        this.groupsPerRow = groupsPerRow
        this.maxRows = maxRows
        this.groups = groups
        this.isReady = true

        // Pre-load all image URLs so they are ready when the player opens the menu
        val allUrls = mutableListOf<String>()
        fun collectUrls(into: MutableList<String>, g: MenuGroup) {
            if (g.imageUrl.isNotBlank()) into.add(g.imageUrl)
            g.buttons.forEach { if (it.imageUrl.isNotBlank()) into.add(it.imageUrl) }
            g.subGroups.forEach { collectUrls(into, it) }
        }
        groups.forEach { collectUrls(allUrls, it) }
        if (allUrls.isNotEmpty()) ImageCache.preload(allUrls)
    }

    fun clear() {
        groups = emptyList()
        isReady = false
        ImageCache.clear()
        SkinCache.clear()
    }
}
