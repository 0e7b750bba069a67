/*
 * Holds one process-wide int counter in an eagerly created singleton; a static method bumps it and
 * the instance reads its current value.
 */
package app.render;

/**
 * Shared counter singleton.
 */
public final class GlobalCounter {

    private static final GlobalCounter INSTANCE = new GlobalCounter();
    
    private volatile int count;
    
    private GlobalCounter() {
    }
    
    public static GlobalCounter getInstance() {
        return INSTANCE;
    }
    
    public int getCount() {
        return count;
    }
    
    public static void increment() {
        INSTANCE.count++;
    }

}
