/*
 * Immutable pair tying an identifier to a setup object, with record-generated accessors and
 * equality.
 */
package app.render;

import net.minecraft.class_11231;
import net.minecraft.class_2960;

public record IdentifiedSetup(class_2960 id, class_11231 setup) {
}
