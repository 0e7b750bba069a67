/*
 * The first init call wins the atomic flag, publishes itself as the shared instance, then builds
 * and initializes its core, and later calls do nothing. Until then getInstance and getCore return
 * null.
 */
package app.render;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppHost {
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private static AppHost instance;

    private AppCore core;

    public AppCore getCore() {
        return core;
    }
    
    public static AppHost getInstance() {
        return instance;
    }
    
    public void init() {
        if (initialized.compareAndSet(false, true)) {
            instance = this;
            this.core = new AppCore();
            Objects.requireNonNull(this.core, StringTable.getWarningText());
            this.core.init();
        }
    }
}
