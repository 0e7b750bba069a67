package rubidium.mixin;

import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_310.class)
public interface MinecraftClientAccessor {
    @Invoker("method_1536")
    boolean rubidium$startAttack();

    @Invoker("method_1583")
    void rubidium$startUseItem();

    @Invoker("method_76796")
    void rubidium$updateLevelInEngines(class_638 level);

    @Accessor("field_1752")
    void rubidium$setRightClickDelay(int delay);

    @Accessor("field_1765")
    class_239 rubidium$getHitResult();

    @Invoker("method_1511")
    void rubidium$reloadResources();
}
