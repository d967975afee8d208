package dev.melrito.itemspack

/** Which kind of reward an item-pack entry produces. */
enum class EntryKind { ITEM, POKEMON, CURRENCY }
