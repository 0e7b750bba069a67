package app.render;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_239;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3489;
import net.minecraft.class_638;
import net.minecraft.class_6862;
import net.minecraft.class_746;

public class ClientAccess2 {

    /**
     * Gets the current player
     *
     * @param minecraft The client instance
     * @return The player
     */
    public static class_746 getPlayer(final class_310 minecraft) {
        return minecraft.field_1724;
    }

    /**
     * Gets the mouse over
     *
     * @param minecraft The client instance
     * @return The current mouse over
     */
    public static class_239 getCrosshairTarget(final class_310 minecraft) {
        return minecraft.field_1765;
    }

    /**
     * Gets a block
     *
     * @return a block
     */
    public static class_2248 getFirstBlock() {
        return class_2246.field_9987;
    }

    /**
     * Gets a block
     *
     * @return a block
     */
    public static class_2248 getSecondBlock() {
        return class_2246.field_10540;
    }

    /**
     * Gets a key binding
     *
     * @param settings Game settings
     * @return The key
     */
    public static class_304 getSneakKey(final class_315 settings) {
        return settings.field_1832;
    }

    /**
     * Gets an item
     *
     * @return The item
     */
    public static class_1792 getFirstItem() {
        return class_1802.field_8255;
    }

    /**
     * Gets the game settings
     *
     * @param minecraft The client instance
     * @return The settings
     */
    public static class_315 getGameOptions(final class_310 minecraft) {
        return minecraft.field_1690;
    }

    /**
     * Gets the current world
     *
     * @param minecraft The client instance
     * @return The world
     */
    public static class_638 getWorld(final class_310 minecraft) {
        return minecraft.field_1687;
    }

    /**
     * Gets an item tag
     *
     * @return The item tag
     */
    public static class_6862<class_1792> getItemTag() {
        return class_3489.field_42612;
    }

    /**
     * Gets an item
     *
     * @return The item
     */
    public static class_1792 getSecondItem() {
        return class_1802.field_8801;
    }

    /**
     * Gets an item
     */
    public static class_1792 getThirdItem() {
        return class_1802.field_8301;
    }

}
