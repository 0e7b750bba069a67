/*
 * Runtime-retained, client-only annotation whose four required elements give a name, description,
 * category and integer bind for the annotated element.
 */
package app.render;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Retention(value=RetentionPolicy.RUNTIME)
@Environment(value=EnvType.CLIENT)
public @interface RegisteredKey {
    public String name();

    public String description();

    public ModuleCategory category();

    public int bind();
}
