package app.render;

import net.minecraft.class_2350;

public class DirectionOrdinalMap
{
    public static final int[] facingOrdinals;
    public static final int[] axisOrdinals;
    
    static {
        facingOrdinals = new int[class_2350.values().length];
        try {
            DirectionOrdinalMap.facingOrdinals[class_2350.field_11036.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            DirectionOrdinalMap.facingOrdinals[class_2350.field_11033.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            DirectionOrdinalMap.facingOrdinals[class_2350.field_11043.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            DirectionOrdinalMap.facingOrdinals[class_2350.field_11035.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            DirectionOrdinalMap.facingOrdinals[class_2350.field_11039.ordinal()] = 5;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            DirectionOrdinalMap.facingOrdinals[class_2350.field_11034.ordinal()] = 6;
        }
        catch (NoSuchFieldError ignored) {}
        axisOrdinals = new int[class_2350.class_2351.values().length];
        try {
            DirectionOrdinalMap.axisOrdinals[class_2350.class_2351.field_11048.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            DirectionOrdinalMap.axisOrdinals[class_2350.class_2351.field_11052.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            DirectionOrdinalMap.axisOrdinals[class_2350.class_2351.field_11051.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) {}
    }
}
