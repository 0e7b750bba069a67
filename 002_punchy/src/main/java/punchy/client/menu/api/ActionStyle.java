package punchy.client.menu.api;

/** How an action row's button looks: the main action, a plain one, or one that destroys something. */
public enum ActionStyle {
    PRIMARY,
    SECONDARY,
    DANGER
}
