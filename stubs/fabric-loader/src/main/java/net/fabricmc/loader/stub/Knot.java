// Stand-in for Fabric Loader: the launcher. Boots the loader, then runs the host's
// net.minecraft.client.main.Main through the game class loader, so that the mixins apply.
package net.fabricmc.loader.stub;

import java.lang.reflect.InvocationTargetException;

public final class Knot {

    private static final String HOST_MAIN = "net.minecraft.client.main.Main";

    private Knot() {
    }

    public static void main(String[] args) throws Throwable {
        ClassLoader game = StubLoader.boot();
        Thread.currentThread().setContextClassLoader(game);
        Class<?> main;
        try {
            main = Class.forName(HOST_MAIN, true, game);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No host on the class path: " + HOST_MAIN + " is missing", e);
        }
        try {
            main.getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
