package app.render;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Global configuration store.</p>
 *
 * <p><strong>Thread Safety:</strong> Not synchronized.</p>
 */
public final class ConfigRegistry {
    
    /** Eagerly created singleton instance. */
    private static final ConfigRegistry INSTANCE = new ConfigRegistry();
    
    /** Settings profiles by name. */
    public final Map<String, SettingsProfile> entries;
    
    /**
     * <p>Private constructor to enforce singleton.</p>
     */
    private ConfigRegistry() {
        this.entries = new HashMap<>();
    }
    
    /**
     * <p>Returns the single instance of this registry.</p>
     */
    public static ConfigRegistry getInstance() {
        return INSTANCE;
    }
    
    // ── INNER CLASSES ────────────────────────────────────────────────────────
    
    /**
     * <p>A single settings profile: a flag, a count and string attributes.</p>
     */
    public static final class SettingsProfile {
        public final Map<String, String> attributes;
        public boolean enabled;
        public int count;
        
        public SettingsProfile() {
            this.attributes = new HashMap<>();
        }
        
    }
}
