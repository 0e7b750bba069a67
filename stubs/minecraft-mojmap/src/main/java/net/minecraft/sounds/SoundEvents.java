// Stand-in for Minecraft's sound events (net.minecraft.sounds.SoundEvents): only what the mods call, plain state, no game logic.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = new Holder.Reference<>(ResourceKey.create(Registries.SOUND_EVENT, ResourceLocation.withDefaultNamespace("ui.button.click")), SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("ui.button.click")));
    /** The piston sounds the mods play, under their SRG names. */
    public static final SoundEvent f_12311_ = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("f_12311_"));
    public static final SoundEvent f_12312_ = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("f_12312_"));
}
