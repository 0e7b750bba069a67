/*
 * Names the three horizontal text alignments: left, centre and right.
 */
package app.render;

public enum TextAlign {
    LEFT, CENTRE, RIGHT
}
