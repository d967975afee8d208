// Stand-in for Cobblemon's Moves registry: the stand-in loads no move data, so no name is known.
package com.cobblemon.mod.common.api.moves;

public final class Moves {
    private Moves() {
    }

    /** The move called {@code name}, or null when there is none (always, in the stand-in). */
    public static MoveTemplate getByName(String name) {
        return null;
    }
}
