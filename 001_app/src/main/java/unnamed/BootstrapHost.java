/*
 * Scaffold standing in for the hidden-string layer: it decodes nothing. Each bootstrap, looked up
 * by name, returns a call site bound to the handle it is given, adapted to the type the caller
 * asks for.
 */
package unnamed;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

public final class BootstrapHost {
    private BootstrapHost() {
    }

    static CallSite link(MethodType type, MethodHandle target) {
        return new ConstantCallSite(target.asType(type));
    }

    public static CallSite いがさぐめよんよさととあのふにち(MethodHandles.Lookup lookup, String name, MethodType type, MethodHandle target) {
        return link(type, target);
    }

    public static CallSite いがさぐめよんよさとととあのふにち(MethodHandles.Lookup lookup, String name, MethodType type, MethodHandle target) {
        return link(type, target);
    }

    public static CallSite いがさぐめよんよさとともあのふにち(MethodHandles.Lookup lookup, String name, MethodType type, MethodHandle target) {
        return link(type, target);
    }
}
