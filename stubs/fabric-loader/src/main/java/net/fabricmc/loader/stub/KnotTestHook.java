// Stand-in for Fabric Loader: runs tests the way the game runs. JUnit finds this listener through
// META-INF/services/org.junit.platform.launcher.LauncherSessionListener; it boots the loader and makes
// the game class loader the context class loader, so JUnit loads each test class, and with it the classes
// the test uses, through the game class loader, where the mixins apply.
package net.fabricmc.loader.stub;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public final class KnotTestHook implements LauncherSessionListener {

    private ClassLoader previous;

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        previous = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(StubLoader.boot());
    }

    @Override
    public void launcherSessionClosed(LauncherSession session) {
        Thread.currentThread().setContextClassLoader(previous);
    }
}
