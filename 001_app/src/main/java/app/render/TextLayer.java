/*
 * A text layer that DrawUtil.drawTextWithShadow draws one shadow pass of a string into: the text at
 * a position under the given pose, in the given colour.
 */
package app.render;

import java.awt.Color;

import net.minecraft.class_4587;

public interface TextLayer {
    void updateStateForMatrixStack2(class_4587 poseStack, String text, int x, int y, Color color);
}
