/*
 * Flushes at most one queued chat message, then clears the shared static ConfigHolder state.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ClientStateCleaner extends ConfigHolder {

    public static void reset() {
        // A pending message takes priority over the fallback. The fallback is shown only when the
        // pending or force flag is set and no pending message exists. All fields are cleared
        // afterwards, whatever was displayed.
        if (ConfigHolder.pendingMessage != null)
            ChatSender.sendMessage(ConfigHolder.pendingMessage);
        else if ((ConfigHolder.hasPending || ConfigHolder.forceDisplay) &&
            ConfigHolder.fallbackMessage != null)
            ChatSender.sendMessage(ConfigHolder.fallbackMessage);
        ConfigHolder.hasPending = false;
        ConfigHolder.forceDisplay = false;
        ConfigHolder.dirty = false;
        ConfigHolder.pendingMessage = null;
        ConfigHolder.lastMessage = null;
        ConfigHolder.lastSource = null;
        ConfigHolder.offsetX = 0;
        ConfigHolder.offsetY = 0;
        ConfigHolder.scale = 0;
    }
}
