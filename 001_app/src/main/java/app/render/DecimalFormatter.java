/*
 * Turns numbers into display strings whose precision comes from a setting's step or its stated
 * decimal places.
 */
package app.render;

/**
 * Utility for formatting decimal values.
 */
public final class DecimalFormatter {
    private DecimalFormatter() {}

    public static String format(ResettableSetting entry, double value) {
        int decimalPlaces = decimalPlaces(entry);
        return formatWithDecimals(value, decimalPlaces);
    }

    public static String formatWithDecimals(double value, int decimalPlaces) {
        // Precision is limited to 0–4 places. Values within half a unit of the next digit of an
        // integer print as that integer: with 2 places the limit is 0.0005, so 3.0004 gives "3"
        // and 3.25 gives "3.25".
        int clamped = Math.max(0, Math.min(4, decimalPlaces));
        long rounded = Math.round(value);
        if (clamped == 0 || Math.abs(value - rounded) < 0.5 * Math.pow(10, -clamped - 1)) {
            return String.valueOf(rounded);
        }
        // String.format uses the default locale, so the decimal separator can vary.
        return String.format("%." + clamped + "f", value);
    }

    public static int decimalPlaces(ResettableSetting entry) {
        if (entry instanceof ClampedValue clampedValue) {
            return countDecimalPlaces(clampedValue.getStep());
        }
        if (entry instanceof DoubleSetting doubleSetting) {
            return countDecimalPlaces(doubleSetting.getStep());
        }
        if (entry instanceof RoundedSmoothValue intSetting) {
            return intSetting.getDecimalPlaces();
        }
        // Fallback for entries that have no step or precision of their own.
        return 2;
    }

    /**
     * Multiplies by 10 until the value reaches about 1, capped at 4. For step 0.05: 0.5 (1), then
     * 5.0 (2), so it returns 2. Steps of 1 or more, and steps of 0 or less, give 0.
     */
    public static int countDecimalPlaces(double step) {
        if (step <= 0) {
            return 0;
        }
        double value = step;
        int places = 0;
        while (value < 0.999999999 && places < 4) {
            value *= 10;
            places++;
        }
        return places;
    }
}
