package rubidium.mixin;

import java.util.List;

import net.minecraft.class_10017;
import net.minecraft.class_11658;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_11658.class)
public interface EntityOutlineAccessor {
    @Accessor("field_61735")
    List<class_10017> rubidium$getVisibleEntityStates();

    @Accessor("field_61736")
    void rubidium$setHasOutline(boolean value);

    @Accessor("field_61736")
    boolean rubidium$hasOutline();
}
