package punchy.client.menu.punchy;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import punchy.config.PunchyConfig;

/** Field-wise copies and comparisons of {@link PunchyConfig.Data}, over every public field it has. */
public final class DataOps {

    /** The mix choices, which have their own store and their own profiles. */
    public static final Set<String> MIX_MAPS =
            Set.of("animationPackSelections", "animationPackTypeSelections", "mixSpecificForceOverride");

    /** What a settings profile does not carry: the mix choices. */
    public static final Set<String> PROFILE_EXCLUDED = MIX_MAPS;

    private static final List<Field> FIELDS = fields();

    private DataOps() {
    }

    private static List<Field> fields() {
        List<Field> out = new ArrayList<>();
        for (Field f : PunchyConfig.Data.class.getFields()) {
            int mod = f.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isFinal(mod)) out.add(f);
        }
        return List.copyOf(out);
    }

    /** A deep copy: lists and maps are copied too. */
    public static PunchyConfig.Data copy(PunchyConfig.Data from) {
        PunchyConfig.Data out = new PunchyConfig.Data();
        copyFields(from, out, Set.of());
        return out;
    }

    /** Copies every field but {@code excluded} from {@code from} into {@code to}. */
    public static void copyFields(PunchyConfig.Data from, PunchyConfig.Data to, Set<String> excluded) {
        for (Field f : FIELDS) {
            if (!excluded.contains(f.getName())) set(f, to, get(f, from));
        }
    }

    /** Copies only the fields in {@code only} from {@code from} into {@code to}. */
    public static void copyOnly(PunchyConfig.Data from, PunchyConfig.Data to, Set<String> only) {
        for (Field f : FIELDS) {
            if (only.contains(f.getName())) set(f, to, get(f, from));
        }
    }

    /** Whether every field but {@code excluded} is equal. */
    public static boolean sameFields(PunchyConfig.Data a, PunchyConfig.Data b, Set<String> excluded) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        for (Field f : FIELDS) {
            if (!excluded.contains(f.getName()) && !Objects.equals(get(f, a), get(f, b))) return false;
        }
        return true;
    }

    private static Object get(Field f, PunchyConfig.Data d) {
        try {
            return f.get(d);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("PunchyConfig.Data." + f.getName() + " cannot be read", e);
        }
    }

    private static void set(Field f, PunchyConfig.Data d, Object value) {
        try {
            f.set(d, deepCopy(value));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("PunchyConfig.Data." + f.getName() + " cannot be written", e);
        }
    }

    private static Object deepCopy(Object value) {
        if (value instanceof List<?> list) return new ArrayList<>(list);
        if (value instanceof Map<?, ?> map) return new LinkedHashMap<>(map);
        return value;
    }
}
