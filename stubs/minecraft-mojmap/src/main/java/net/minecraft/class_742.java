// Stand-in for AbstractClientPlayer under its intermediary name class_742 (the stand-in's local player is one) (net.minecraft.class_742): only what the mods call, plain state, no game logic.
package net.minecraft;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;

public class class_742 extends AbstractClientPlayer {
    public class_742(ClientLevel level) {
        super(level);
    }

    public int method_5628() {
        return getId();
    }
}
