package punchy.client.menu.core;

import java.util.function.LongSupplier;

/** The one point where the menu's clock is chosen; the menu runs on the time source it is given. */
public final class QaHooks {

    private QaHooks() {
    }

    /** The time source the menu's motion runs on. */
    public static LongSupplier timeSource(LongSupplier source) {
        return source;
    }
}
