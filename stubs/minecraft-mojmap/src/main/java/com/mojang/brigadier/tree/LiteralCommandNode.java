// Stand-in for Brigadier's literal node (com.mojang.brigadier.tree.LiteralCommandNode): only what the mods call, plain state, no game logic.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command) {
        super(command);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public Object parse(String word) throws CommandSyntaxException {
        if (!literal.equals(word)) {
            throw new CommandSyntaxException("Expected '" + literal + "'");
        }
        return null;
    }
}
