/*
 * Carries one fixed name and a replaceable alias array as a cancellable event. Aliases stay null
 * until setAliases is called, which stores the given array reference as is.
 */
package app.render;

/**
 * Event carrying a name and its aliases.
 */
public class NamedAlias extends PointBase {
    /**
     * The primary name
     */
    public final String name;

    /**
     * Array of aliases
     */
    public String[] aliases;

    /**
     * Creates a new NamedAlias with the specified name.
     *
     * @param name The primary name
     */
    public NamedAlias(String name) {
        this.name = name;
        this.aliases = null;
    }

    public String getName() {
        return name;
    }

    /**
     * Sets the aliases.
     *
     * @param aliases Array of alternative names
     */
    public void setAliases(String[] aliases) {
        this.aliases = aliases;
    }
}
