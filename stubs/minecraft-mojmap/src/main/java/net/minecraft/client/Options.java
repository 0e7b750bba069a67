// Stand-in for Minecraft's client options (net.minecraft.client.Options): only what the mods call, plain state, no game logic.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import org.lwjgl.glfw.GLFW;

/**
 * Holds the key mappings, the camera perspective and a few option values; keyMappings starts with
 * only ten vanilla keys plus those from KeyMappingHelper, while the game's options list many more,
 * such as the inventory, drop, chat and hotbar keys.
 */
public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", GLFW.GLFW_KEY_W, "key.categories.movement");
    public final KeyMapping keyDown = new KeyMapping("key.back", GLFW.GLFW_KEY_S, "key.categories.movement");
    public final KeyMapping keyLeft = new KeyMapping("key.left", GLFW.GLFW_KEY_A, "key.categories.movement");
    public final KeyMapping keyRight = new KeyMapping("key.right", GLFW.GLFW_KEY_D, "key.categories.movement");
    public final KeyMapping keyJump = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
    public final KeyMapping keySprint = new KeyMapping("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, "key.categories.movement");
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    public final KeyMapping keySwapOffhand = new KeyMapping("key.swapOffhand", GLFW.GLFW_KEY_F, "key.categories.inventory");
    /** The movement, sneak, sprint, swap, use and attack keys under their SRG names: the same mappings. */
    public final KeyMapping f_92085_ = keyUp;
    public final KeyMapping f_92086_ = keyLeft;
    public final KeyMapping f_92087_ = keyDown;
    public final KeyMapping f_92088_ = keyRight;
    public final KeyMapping f_92089_ = keyJump;
    public final KeyMapping f_92090_ = keyShift;
    public final KeyMapping f_92091_ = keySprint;
    public final KeyMapping f_92093_ = keySwapOffhand;
    public final KeyMapping f_92095_ = keyUse;
    public final KeyMapping f_92096_ = keyAttack;
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<Boolean> highContrast = new OptionInstance<>(false);
    private final OptionInstance<Double> screenEffectScale = new OptionInstance<>(1.0);
    public KeyMapping[] keyMappings;
    /** The run folder's resource packs the player turned on ("file/<folder name>"), bottom first. */
    public final List<String> resourcePacks = new ArrayList<>();
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public Options() {
        List<KeyMapping> mappings = new ArrayList<>(List.of(keyAttack, keyUse, keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint, keySwapOffhand));
        mappings.addAll(KeyMappingHelper.registered());
        keyMappings = mappings.toArray(new KeyMapping[0]);
    }

    /** Appends a mod's key mapping, as the loaders' key mapping registration does. */
    public void addKeyMapping(KeyMapping mapping) {
        for (KeyMapping existing : keyMappings) {
            if (existing == mapping) {
                return;
            }
        }
        KeyMapping[] grown = Arrays.copyOf(keyMappings, keyMappings.length + 1);
        grown[keyMappings.length] = mapping;
        keyMappings = grown;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public CameraType m_92176_() {
        return getCameraType();
    }

    public CameraType method_31044() {
        return getCameraType();
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }

    public OptionInstance<Integer> m_231837_() {
        return fov();
    }

    public OptionInstance<Boolean> highContrast() {
        return highContrast;
    }

    public OptionInstance<Double> screenEffectScale() {
        return screenEffectScale;
    }
}
