/*
 * Holds the byte constants 0 to 4, plus an array of the same values in ascending order.
 */
package app.render;

public final class Priority {
    public static final byte INDEX_0 = 0;
    public static final byte INDEX_1 = 1;    public static final byte INDEX_2 = 2;
    public static final byte INDEX_3 = 3;
    public static final byte INDEX_4 = 4;
    public static final byte[] INDEX_VALUES = new byte[]{0, 1, 2, 3, 4};



}
