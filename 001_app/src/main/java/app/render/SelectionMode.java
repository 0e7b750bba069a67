/*
 * Eight selection kinds, ranging from BOOLEAN and NUMBER to COLOR, BIND and BUTTON.
 */
package app.render;

public enum SelectionMode {
    BOOLEAN,
    NUMBER,
    MODE,
    MULTI_MODE,
    STRING,
    COLOR,
    BIND,
    BUTTON
}
