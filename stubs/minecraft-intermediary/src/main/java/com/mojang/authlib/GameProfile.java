/*
 * Stand-in for authlib's GameProfile: the id and name of a player's account, as the client's player
 * and 001_app's fake player carry them.
 */
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
