/*
 * Scaffold standing in for the hidden-string layer: it decodes nothing. The bootstrap, looked up
 * by name, returns a call site bound to the handle it is given.
 */
package unnamed;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

public final class CallSiteBootstrap {
    private CallSiteBootstrap() {
    }

    public static CallSite いがさぐめよんよさととあのふにち(MethodHandles.Lookup lookup, String name, MethodType type, MethodHandle target) {
        return BootstrapHost.link(type, target);
    }
}
