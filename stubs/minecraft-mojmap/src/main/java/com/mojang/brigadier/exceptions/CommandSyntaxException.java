// Stand-in for Brigadier's syntax error (com.mojang.brigadier.exceptions.CommandSyntaxException): only what the mods call, plain state, no game logic.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
