package app.render;

/**
 * Five named font choices, whose declaration order fixes each constant's ordinal.
 */
public enum FontWeight {
    REGULAR, MEDIUM, SEMIBOLD, BOLD, POPPINS
}
