/*
 * Client-only cancelable event that adds no members of its own.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ClientOverlay extends CancelableEvent {
}
