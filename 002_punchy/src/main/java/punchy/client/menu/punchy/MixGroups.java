package punchy.client.menu.punchy;

import java.util.Locale;

/**
 * Reads mix slot ids: {@code kind:<tool kind>} for a kind of item, {@code specific:<item id>} for one
 * item.
 */
public final class MixGroups {

    static final String KIND = "kind:";
    static final String SPECIFIC = "specific:";

    private MixGroups() {
    }

    /** Whether the slot is for one item. */
    public static boolean isSpecific(String slotId) {
        return slotId != null && slotId.startsWith(SPECIFIC);
    }

    /** The item id of a one-item slot, null for any other. */
    public static String itemId(String slotId) {
        if (!isSpecific(slotId)) return null;
        String id = slotId.substring(SPECIFIC.length());
        return id.isEmpty() ? null : id;
    }

    /** The tool kind of a kind slot, upper case as the kind is named ({@code EMPTY_HAND}); null for any other. */
    public static String kindName(String slotId) {
        if (slotId == null || !slotId.startsWith(KIND)) return null;
        String kind = slotId.substring(KIND.length());
        return kind.isEmpty() ? null : kind.toUpperCase(Locale.ROOT);
    }
}
