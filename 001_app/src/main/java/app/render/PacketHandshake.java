/*
 * Takes over the server's resource pack requests: while enabled, a request is refused on the
 * client's side and never downloaded (NetworkHandlerMixin drops the packet).
 */
package app.render;

import net.minecraft.class_2720;
import net.minecraft.class_8673;

public final class PacketHandshake extends Module3 {
    public PacketHandshake() {
        super("", "", ModuleCategory3.MISC);
    }

    /** Whether this feature handles the request, so the game must not. */
    public boolean accept(class_8673 handler, class_2720 packet) {
        return isEnabled3();
    }
}
