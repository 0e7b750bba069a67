// Stand-in for authlib's session service (bare declaration for the client's API services; no networking).
package com.mojang.authlib.minecraft;

import com.mojang.authlib.yggdrasil.ProfileResult;
import java.util.UUID;

public interface MinecraftSessionService {
    ProfileResult fetchProfile(UUID profileId, boolean requireSecure);
}
