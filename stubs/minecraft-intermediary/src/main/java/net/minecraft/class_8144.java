// Stand-in for Minecraft (intermediary names): player skin provider, for building and running the mods without the game.
package net.minecraft;

import java.util.concurrent.CompletableFuture;
import com.mojang.authlib.GameProfile;
import java.util.Optional;

public class class_8144 {
    public CompletableFuture<Optional<class_8685>> method_52863(GameProfile profile) { return CompletableFuture.completedFuture(Optional.of(class_8685.standin$default())); }
}
