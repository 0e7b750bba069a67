/*
 * Posted once every tick of the local player, after the player has moved.
 */
package app.render;

import net.minecraft.class_1657;

public final class PlayerContext implements Marker {
    private final class_1657 player;

    public PlayerContext(class_1657 player) {
        this.player = player;
    }

    public class_1657 getPlayer() {
        return this.player;
    }
}
