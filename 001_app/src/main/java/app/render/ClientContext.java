/*
 * The click GUI's shared static state, under the name the screen helpers extend. The state itself
 * lives in ConfigHolder, so ClientContext.theme and ConfigHolder.theme are one field.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ClientContext extends ConfigHolder {
}
