// Stand-in for Brigadier's root node (com.mojang.brigadier.tree.RootCommandNode): only what the mods call, plain state, no game logic.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public Object parse(String word) throws CommandSyntaxException {
        throw new CommandSyntaxException("The root node takes no input");
    }
}
