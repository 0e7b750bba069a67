package rubidium.mixin;

import net.minecraft.class_2960;
import net.minecraft.class_757;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_757.class)
public interface GameRendererAccessor {
    @Accessor("field_53898")
    void setPostEffectId(class_2960 postEffectId);

    @Accessor("field_4013")
    void setEffectActive(boolean effectActive);

    @Accessor("field_60793")
    class_758 getFogRenderer();
}
