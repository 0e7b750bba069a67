/*
 * Static helpers that return two int fields of a class_437 screen, named as its width and height.
 */
package app.render;

import net.minecraft.class_437;

public class ScreenAccess {

    public static int getScreenWidth(class_437 screen) {
        return screen.field_22789;
    }

    public static int getScreenHeight(class_437 screen) {
        return screen.field_22790;
    }

}
