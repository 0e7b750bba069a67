// Stand-in for Brigadier's command tree node (com.mojang.brigadier.tree.CommandNode): only what the mods call, plain state, no game logic.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Command<S> command;

    protected CommandNode(Command<S> command) {
        this.command = command;
    }

    public abstract String getName();

    /** Returns the parsed value of an argument node (null for a literal) or throws when the word does not fit. */
    public abstract Object parse(String word) throws CommandSyntaxException;

    public Command<S> getCommand() {
        return command;
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return;
        }
        node.getChildren().forEach(existing::addChild);
        if (node.getCommand() != null && existing.getCommand() == null) {
            children.put(node.getName(), node);
            existing.getChildren().forEach(node::addChild);
        }
    }
}
