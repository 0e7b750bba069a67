// Stand-in for Brigadier's argument type (com.mojang.brigadier.arguments.ArgumentType): only what the mods call, plain state, no game logic.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
