package dev.melrito.network

/**
 * Network data for one quick-menu button.
 */
data class ButtonPacket(
    val id: String,
    val label: String,
    val icon: String,
    val iconCustomModelData: Int,
    val imageUrl: String,
    val image: String,
    val commands: List<String>,
    val tooltip: String,
    val sortOrder: Int,
)
