/*
 * Integer setting whose value is always clamped to its bounds: at construction, when decoding
 * text, when encoding and when substituting the default for null. The step is used as the scale.
 */
package app.render;

/** Entero escalar con rango y paso visualizable. */
public final class IntegerSetting extends NumericSetting<Integer, IntegerSetting> {
    public IntegerSetting(String key, String label, int value, int min, int max, int step) {
        // Bounds given in reverse collapse to min, so value 5 with min 10 and max 3 starts at 10.
        super(SettingType.INTEGER, key, label, clampInt(value, min, Math.max(min, max)));
        setBounds(min, max);
        setDisplayRange(min, max);
        // Steps below 1 become 1.
        setScale(Math.max(1, step));
    }

    public IntegerSetting withRange(double min, double max) {
        setDisplayRange(min, max);
        return this;
    }

    @Override
    public Integer decode(String value) {
        if (value == null) {
            return getDefaultValue();
        }
        try {
            // Accepts decimal text and truncates it toward zero before clamping, so " 12.9 " gives
            // 12. Unparseable text returns the default unchanged.
            return (int) clampLong((long) Double.parseDouble(value.trim()), (long) getMinSize(), (long) getMaxSize());
        } catch (Exception e) {
            return getDefaultValue();
        }
    }

    @Override
    public String encode(Integer value) {
        // Null encodes the default, and that result is clamped too.
        return Integer.toString((int) clampLong((value == null ? getDefaultValue() : value), (long) getMinSize(), (long) getMaxSize()));
    }

    @Override
    public Integer valueOrDefault(Integer value) {
        return (int) clampLong(value == null ? getDefaultValue() : value, (long) getMinSize(), (long) getMaxSize());
    }

    private static int clampInt(int value, int min, int max) {
        return (int) clampLong(value, min, max);
    }

    private static long clampLong(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }
}
