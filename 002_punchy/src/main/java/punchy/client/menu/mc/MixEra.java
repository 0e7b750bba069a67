package punchy.client.menu.mc;

/** How mix choices behave in a game version. */
public enum MixEra {
    /** Choices apply to the loaded animations at once, without a resource reload. */
    M3_LIGHT
}
