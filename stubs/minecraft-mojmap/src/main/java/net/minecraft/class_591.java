// Stand-in for PlayerModel under its intermediary name class_591 (net.minecraft.class_591): only what the mods call, plain state, no game logic.
package net.minecraft;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;

public class class_591 extends PlayerModel<AbstractClientPlayer> implements class_583 {
    public class_591(ModelPart root, boolean slim) {
        super(root, slim);
    }

    @Override
    public void method_2819(class_10017 state) {
    }
}
