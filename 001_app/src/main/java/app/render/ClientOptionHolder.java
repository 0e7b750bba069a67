/*
 * Provides a client-only widget list with a public label and a visibility supplier that returns
 * false until it is replaced.
 */
package app.render;

import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ClientOptionHolder extends WidgetList {

    public String label;

    public Supplier<Boolean> visibleWhen;

    public ClientOptionHolder() {
        this.visibleWhen = () -> false;
    }
}
