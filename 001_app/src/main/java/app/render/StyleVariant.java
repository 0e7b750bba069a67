/*
 * Four style variants, whose ordinals run 0 to 3 in the order declared.
 */
package app.render;

public enum StyleVariant {
    PRIMARY,

    SECONDARY,

    GHOST,

    DANGER
}
