/*
 * On mouse release in the click GUI: applies the slider or colour that was being dragged, then
 * clears the shared drag state in ConfigHolder.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ClientStateCleaner extends ConfigHolder {

    public static void reset() {
        // A dragged slider is applied first; a colour drag is applied only when no slider was
        // dragged. All drag state is cleared afterwards, whatever was applied.
        if (ConfigHolder.progressStatus != null)
            DrawHelper.applyWidget(ConfigHolder.progressStatus);
        else if ((ConfigHolder.hoverHorizontal || ConfigHolder.hoverVertical) &&
            ConfigHolder.activeColorSwatch != null)
            DrawHelper.applyWidget(ConfigHolder.activeColorSwatch);
        ConfigHolder.hoverHorizontal = false;
        ConfigHolder.hoverVertical = false;
        ConfigHolder.flagC = false;
        ConfigHolder.progressStatus = null;
        ConfigHolder.nearRange = null;
        ConfigHolder.farRange = null;
        ConfigHolder.progressX = 0;
        ConfigHolder.progressEndX = 0;
        ConfigHolder.progressSpan = 0;
    }
}
