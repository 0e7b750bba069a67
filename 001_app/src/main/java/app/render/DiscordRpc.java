/*
 * Loads a native Discord RPC library through JNA and describes the C structures passed to it.
 * getInstance copies a native file from the class path into a directory built from a system
 * property, sets a second system property to that directory, then calls Native.load. EventHandlers
 * and RichPresence map onto native memory, and their Callback interfaces become function pointers
 * the native side can call. The library name, file and directory names, property keys, fallback
 * resource path and structure field names are all returned by decoder call sites, built once by a
 * bootstrap in BootstrapHost and cached in the shared decoderCallSites array.
 */
package app.render;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Holds all static state: INSTANCE keeps the loaded binding, and decoderCallSites holds entries
 * shared with both nested structure classes. Slots 0 to 7 serve this class, 8 to 15 serve
 * EventHandlers, and 16 to 32 serve RichPresence.
 */
public class DiscordRpc {

    /**
     * JNA binds each method by its exact name to an exported function of the library given to
     * Native.load, so renaming a method breaks that binding. String arguments go to native code as
     * NUL-terminated C strings, and Structure arguments go as pointers to their native memory.
     */
    public interface DiscordLibrary extends Library {
        /**
         * autoRegister is passed as a plain C int, and a null String in either string parameter
         * reaches native code as a NULL pointer.
         */
        void Discord_Initialize(String applicationId,
                                EventHandlers handlers,
                                int autoRegister,
                                String optionalSteamId);

        void Discord_Shutdown();

        void Discord_RunCallbacks();

        /**
         * JNA writes the Java fields of presence into its native memory just before the call, so
         * every field must be set before this is invoked.
         */
        void Discord_UpdatePresence(RichPresence presence);

        void Discord_ClearPresence();

        void Discord_Respond(String userId);

        /**
         * The handlers object and its callbacks must stay reachable from Java for as long as
         * native code may call them, because JNA callbacks held only by native memory can be
         * garbage collected.
         */
        void Discord_UpdateHandlers(EventHandlers handlers);
    }

    /**
     * JNA lays this struct out in the order that getFieldOrder returns. Each field is a Callback
     * that JNA turns into a native function pointer, and a field left null becomes a NULL pointer.
     */
    public static class EventHandlers extends Structure {
        public ReadyCallback ready;
        public DisconnectedCallback disconnected;
        public ErroredCallback errored;
        public JoinGameCallback joinGame;
        public SpectateGameCallback spectateGame;
        public JoinRequestCallback joinRequest;
        /**
         * Each entry XORs two literals with StringDecoder.seed(), so the values are fixed when the
         * class initializes. The decoder method below reads the first entry.
         */
        private static int[] handlerKeys = {
                0x4be0a58c ^ StringDecoder.seed() ^ 0x8aa05d95,
                0x8177aa ^ StringDecoder.seed() ^ 0xa2a009ff,
                0xafe24144 ^ StringDecoder.seed() ^ 0xb0e0d719,
                0x899b35f ^ StringDecoder.seed() ^ 0x8b576393
        };

        /**
         * JNA calls this to lay out the struct and rejects it unless the names match the public
         * fields exactly. Each name comes from its own cached call site (slots 8 and 11 to 15), so
         * a linkage failure in any one of them makes the structure unusable.
         */
        @Override
        public List<String> getFieldOrder() {
            return Arrays.asList(readyField(""), disconnectedField(""), erroredField(""), joinGameField(""), spectateGameField(""), joinRequestField(""));
        }

        /**
         * This is the target behind every call site in this class. handlersDecoderHandle finds it
         * through findStatic by this exact name and a (String)String signature, so renaming it
         * breaks all field lookups here. It hands its argument to StringDecoder.decode with the
         * first handler key and a second key derived from the seed.
         */
        private static String えのちやぢのまのみどとすごむせ(String s) {
            return StringDecoder.decode(s, handlerKeys[0], 0xd151abdd ^ StringDecoder.seed() ^ 0x712ea985);
        }

        /**
         * Links slot 8 on the first call. The bootstrap handle from slot 9 is invoked with this
         * class's lookup, a name, the (String)String type and the decoder handle from slot 10, and
         * the resulting call site is cached. Later calls skip linking and invoke the cached target
         * with input.
         */
        private static String readyField(String input) {
            CallSiteCache callSite = decoderCallSites.get(8);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(8, CallSiteCache.site(handlersBootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさととあのふにち", handlersDecoderType(), handlersDecoderHandle()), null);
                } catch (LinkageError error) {
                    // A LinkageError is cached so that every later call rethrows it without
                    // retrying. This includes the BootstrapMethodError that site wraps other
                    // failures in.
                    callSite = CallSiteCache.keep(8, null, error);
                }
            }
            try {
                // invokeExact needs the call-site type to be exactly (String)String, which the
                // String argument and the (String) cast supply. Changing either one throws
                // WrongMethodTypeException.
                return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
            } catch (Throwable throwable) {
                // pass rethrows the throwable unchanged, checked or not, so callers see the
                // original exception rather than a wrapper.
                throw CallSiteCache.pass(throwable);
            }
        }

        /**
         * Finds the bootstrap once and caches it in slot 9. A ReflectiveOperationException is
         * turned into the matching LinkageError by failure and cached, so a missing bootstrap
         * fails the same way in every field method of this class.
         */
        private static MethodHandle handlersBootstrapHandle() {
            CallSiteCache callSite = decoderCallSites.get(9);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(9, MethodHandles.lookup().findStatic(BootstrapHost.class, "いがさぐめよんよさととあのふにち", handlersBootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    callSite = CallSiteCache.keep(9, null, CallSiteCache.failure(error));
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(9, null, error);
                }
            }
            return (MethodHandle) callSite.get();
        }

        /**
         * The bootstrap must take exactly (Lookup, String, MethodType, MethodHandle) and return
         * CallSite, matching the four arguments that site passes in that order.
         */
        private static MethodType handlersBootstrapType() {
            Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
            return MethodType.methodType(CallSite.class, parameters);
        }

        /**
         * This type is used both to find the decoder and as the type that site compares against
         * the call site's target, so the two must agree.
         */
        private static MethodType handlersDecoderType() {
            Class<?>[] parameters = new Class<?>[]{String.class};
            return MethodType.methodType(String.class, parameters);
        }

        /**
         * Resolved once in slot 10 by name against EventHandlers. A lookup created inside this
         * class can reach the private decoder method.
         */
        private static MethodHandle handlersDecoderHandle() {
            CallSiteCache callSite = decoderCallSites.get(10);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(10, MethodHandles.lookup().findStatic(EventHandlers.class, "えのちやぢのまのみどとすごむせ", handlersDecoderType()), null);
                } catch (ReflectiveOperationException error) {
                    callSite = CallSiteCache.keep(10, null, CallSiteCache.failure(error));
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(10, null, error);
                }
            }
            return (MethodHandle) callSite.get();
        }

        /**
         * Uses the same linking steps as readyField, on slot 11. Each field method builds its own
         * call site, so the bootstrap runs once per slot rather than once per class.
         */
        private static String disconnectedField(String input) {
            CallSiteCache callSite = decoderCallSites.get(11);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(11, CallSiteCache.site(handlersBootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさととあのふにち", handlersDecoderType(), handlersDecoderHandle()), null);
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(11, null, error);
                }
            }
            try {
                return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        /**
         * Slot 12. A failure while linking here is cached only in this slot, while a failed
         * bootstrap lookup in slot 9 is shared by every field method of this class.
         */
        private static String erroredField(String input) {
            CallSiteCache callSite = decoderCallSites.get(12);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(12, CallSiteCache.site(handlersBootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさととあのふにち", handlersDecoderType(), handlersDecoderHandle()), null);
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(12, null, error);
                }
            }
            try {
                return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        /**
         * Slot 13, linked the same way as readyField.
         */
        private static String joinGameField(String input) {
            CallSiteCache callSite = decoderCallSites.get(13);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(13, CallSiteCache.site(handlersBootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさととあのふにち", handlersDecoderType(), handlersDecoderHandle()), null);
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(13, null, error);
                }
            }
            try {
                return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        /**
         * Slot 14, linked the same way as readyField.
         */
        private static String spectateGameField(String input) {
            CallSiteCache callSite = decoderCallSites.get(14);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(14, CallSiteCache.site(handlersBootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさととあのふにち", handlersDecoderType(), handlersDecoderHandle()), null);
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(14, null, error);
                }
            }
            try {
                return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        /**
         * Slot 15, the last slot owned by EventHandlers.
         */
        private static String joinRequestField(String input) {
            CallSiteCache callSite = decoderCallSites.get(15);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(15, CallSiteCache.site(handlersBootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさととあのふにち", handlersDecoderType(), handlersDecoderHandle()), null);
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(15, null, error);
                }
            }
            try {
                return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        /**
         * JNA calls the single method of a Callback interface when native code invokes the
         * matching function pointer. user arrives as a raw Pointer, so its contents must be read
         * from native memory.
         */
        public interface ReadyCallback extends Callback {
            void ready(Pointer user);
        }

        public interface DisconnectedCallback extends Callback {
            /**
             * message is converted from a C string by JNA before this method runs.
             */
            void disconnected(int errorCode, String message);
        }

        public interface ErroredCallback extends Callback {
            /**
             * Has the same shape as the disconnected callback: an int code plus a message
             * converted from a C string.
             */
            void errored(int errorCode, String message);
        }

        public interface JoinGameCallback extends Callback {
            /**
             * joinSecret is converted from a C string by JNA.
             */
            void joinGame(String joinSecret);
        }

        public interface SpectateGameCallback extends Callback {
            /**
             * spectateSecret is converted from a C string by JNA.
             */
            void spectateGame(String spectateSecret);
        }

        public interface JoinRequestCallback extends Callback {
            /**
             * request is passed as a raw Pointer rather than a Structure, so the handler must read
             * any fields from native memory itself.
             */
            void joinRequest(Pointer request);
        }
    }

    /**
     * Mapped field by field onto native memory in getFieldOrder order. A String becomes a C string
     * pointer, a long a 64-bit integer, an int a 32-bit integer and a byte an 8-bit integer.
     */
    public static class RichPresence extends Structure {
        public String state;
        public String details;
        public long startTimestamp;
        public long endTimestamp;
        public String largeImageKey;
        public String largeImageText;
        public String smallImageKey;
        public String smallImageText;
        public String partyId;
        public int partySize;
        public int partyMax;
        public String matchSecret;
        public String joinSecret;
        public String spectateSecret;
        public byte instance;
        /**
         * Each entry is built like handlerKeys: two literals XORed with StringDecoder.seed() when
         * the class initializes. The decoder reads the first entry.
         */
        private static int[] presenceKeys = {
                0x730c87e ^ StringDecoder.seed() ^ 0x5e327276,
                0x19fb4b93 ^ StringDecoder.seed() ^ 0x9393a48f,
                0x2632db6c ^ StringDecoder.seed() ^ 0x11d149a1,
                0x2021cac5 ^ StringDecoder.seed() ^ 0xcc939594
        };

        /**
         * Returns fifteen names, one per public field, from slots 16 and 19 to 32. JNA rejects the
         * structure if this list and the declared fields differ.
         */
        @Override
        public List<String> getFieldOrder() {
            return Arrays.asList(stateField(""), detailsField(""), startTimestampField(""), endTimestampField(""),
                    largeImageKeyField(""), largeImageTextField(""), smallImageKeyField(""), smallImageTextField(""),
                    partyIdField(""), partySizeField(""), partyMaxField(""),
                    matchSecretField(""), joinSecretField(""), spectateSecretField(""), instanceField(""));
        }

        /**
         * Found through findStatic by this exact name in presenceDecoderHandle, so its name and
         * (String)String signature must not change. It decodes with the first presence key and a
         * second key derived from the seed.
         */
        private static String うはねれひみいぶえびぢらのひげま(String s) {
            return StringDecoder.decode(s, presenceKeys[0], 0x9a4e0519 ^ StringDecoder.seed() ^ 0xbf627b94);
        }

        /**
         * Slot 16. It links through the bootstrap in slot 17 and the decoder in slot 18, following
         * the same steps readyField uses in EventHandlers.
         */
        private static String stateField(String input) {
            CallSiteCache callSite = decoderCallSites.get(16);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(16, CallSiteCache.site(presenceBootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさととあのふにち", presenceDecoderType(), presenceDecoderHandle()), null);
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(16, null, error);
                }
            }
            try {
                return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        /**
         * Caches the bootstrap lookup, or its converted failure, in slot 17 for every field method
         * of RichPresence.
         */
        private static MethodHandle presenceBootstrapHandle() {
            CallSiteCache callSite = decoderCallSites.get(17);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(17, MethodHandles.lookup().findStatic(BootstrapHost.class, "いがさぐめよんよさととあのふにち", presenceBootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    callSite = CallSiteCache.keep(17, null, CallSiteCache.failure(error));
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(17, null, error);
                }
            }
            return (MethodHandle) callSite.get();
        }

        /**
         * The bootstrap must take exactly (Lookup, String, MethodType, MethodHandle) and return
         * CallSite, the order in which site passes its arguments.
         */
        private static MethodType presenceBootstrapType() {
            Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
            return MethodType.methodType(CallSite.class, parameters);
        }

        /**
         * This type must equal the call site target's type, or site throws during linking.
         */
        private static MethodType presenceDecoderType() {
            Class<?>[] parameters = new Class<?>[]{String.class};
            return MethodType.methodType(String.class, parameters);
        }

        /**
         * Resolved once in slot 18 against RichPresence, using a lookup whose lookup class can see
         * the private decoder method.
         */
        private static MethodHandle presenceDecoderHandle() {
            CallSiteCache callSite = decoderCallSites.get(18);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(18, MethodHandles.lookup().findStatic(RichPresence.class, "うはねれひみいぶえびぢらのひげま", presenceDecoderType()), null);
                } catch (ReflectiveOperationException error) {
                    callSite = CallSiteCache.keep(18, null, CallSiteCache.failure(error));
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(18, null, error);
                }
            }
            return (MethodHandle) callSite.get();
        }

        /**
         * Slot 19, linked the same way as stateField.
         */
        private static String detailsField(String input) {
            CallSiteCache callSite = decoderCallSites.get(19);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(19, CallSiteCache.site(presenceBootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさととあのふにち", presenceDecoderType(), presenceDecoderHandle()), null);
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(19, null, error);
                }
            }
            try {
                return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        /**
         * Slot 20. The returned name has to match the long field that JNA lays out as 64 bits.
         */
        private static String startTimestampField(String input) {
            CallSiteCache callSite = decoderCallSites.get(20);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(20, CallSiteCache.site(presenceBootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさととあのふにち", presenceDecoderType(), presenceDecoderHandle()), null);
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(20, null, error);
                }
            }
            try {
                return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        /**
         * Slot 21, linked the same way as stateField.
         */
        private static String endTimestampField(String input) {
            CallSiteCache callSite = decoderCallSites.get(21);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(21, CallSiteCache.site(presenceBootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさととあのふにち", presenceDecoderType(), presenceDecoderHandle()), null);
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(21, null, error);
                }
            }
            try {
                return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        /**
         * Slot 22, linked the same way as stateField.
         */
        private static String largeImageKeyField(String input) {
            CallSiteCache callSite = decoderCallSites.get(22);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(22, CallSiteCache.site(presenceBootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさととあのふにち", presenceDecoderType(), presenceDecoderHandle()), null);
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(22, null, error);
                }
            }
            try {
                return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        /**
         * Slot 23, linked the same way as stateField.
         */
        private static String largeImageTextField(String input) {
            CallSiteCache callSite = decoderCallSites.get(23);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(23, CallSiteCache.site(presenceBootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさととあのふにち", presenceDecoderType(), presenceDecoderHandle()), null);
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(23, null, error);
                }
            }
            try {
                return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        /**
         * Slot 24, linked the same way as stateField.
         */
        private static String smallImageKeyField(String input) {
            CallSiteCache callSite = decoderCallSites.get(24);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(24, CallSiteCache.site(presenceBootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさととあのふにち", presenceDecoderType(), presenceDecoderHandle()), null);
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(24, null, error);
                }
            }
            try {
                return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        /**
         * Slot 25, linked the same way as stateField.
         */
        private static String smallImageTextField(String input) {
            CallSiteCache callSite = decoderCallSites.get(25);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(25, CallSiteCache.site(presenceBootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさととあのふにち", presenceDecoderType(), presenceDecoderHandle()), null);
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(25, null, error);
                }
            }
            try {
                return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        /**
         * Slot 26, linked the same way as stateField.
         */
        private static String partyIdField(String input) {
            CallSiteCache callSite = decoderCallSites.get(26);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(26, CallSiteCache.site(presenceBootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさととあのふにち", presenceDecoderType(), presenceDecoderHandle()), null);
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(26, null, error);
                }
            }
            try {
                return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        /**
         * Slot 27. The returned name has to match an int field, laid out as 32 bits.
         */
        private static String partySizeField(String input) {
            CallSiteCache callSite = decoderCallSites.get(27);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(27, CallSiteCache.site(presenceBootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさととあのふにち", presenceDecoderType(), presenceDecoderHandle()), null);
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(27, null, error);
                }
            }
            try {
                return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        /**
         * Slot 28, linked the same way as stateField.
         */
        private static String partyMaxField(String input) {
            CallSiteCache callSite = decoderCallSites.get(28);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(28, CallSiteCache.site(presenceBootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさととあのふにち", presenceDecoderType(), presenceDecoderHandle()), null);
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(28, null, error);
                }
            }
            try {
                return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        /**
         * Slot 29, linked the same way as stateField.
         */
        private static String matchSecretField(String input) {
            CallSiteCache callSite = decoderCallSites.get(29);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(29, CallSiteCache.site(presenceBootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさととあのふにち", presenceDecoderType(), presenceDecoderHandle()), null);
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(29, null, error);
                }
            }
            try {
                return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        /**
         * Slot 30, linked the same way as stateField.
         */
        private static String joinSecretField(String input) {
            CallSiteCache callSite = decoderCallSites.get(30);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(30, CallSiteCache.site(presenceBootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさととあのふにち", presenceDecoderType(), presenceDecoderHandle()), null);
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(30, null, error);
                }
            }
            try {
                return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        /**
         * Slot 31, linked the same way as stateField.
         */
        private static String spectateSecretField(String input) {
            CallSiteCache callSite = decoderCallSites.get(31);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(31, CallSiteCache.site(presenceBootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさととあのふにち", presenceDecoderType(), presenceDecoderHandle()), null);
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(31, null, error);
                }
            }
            try {
                return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        /**
         * Slot 32, the highest index. It is why decoderCallSites is created with 33 entries.
         */
        private static String instanceField(String input) {
            CallSiteCache callSite = decoderCallSites.get(32);
            if (callSite == null) {
                try {
                    callSite = CallSiteCache.keep(32, CallSiteCache.site(presenceBootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさととあのふにち", presenceDecoderType(), presenceDecoderHandle()), null);
                } catch (LinkageError error) {
                    callSite = CallSiteCache.keep(32, null, error);
                }
            }
            try {
                return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }
    }

    /**
     * Holds the JNA binding once Native.load succeeds. It stays null if loading throws, so the
     * next getInstance call tries again.
     */
    private static DiscordLibrary INSTANCE;

    /**
     * Built the same way as the nested key arrays. decryptString reads the first entry.
     */
    private static int[] decryptKeys = new int[]{
            0x5c23d5f3 ^ StringDecoder.seed() ^ 0xf5f110e3,
            0x7c875a68 ^ StringDecoder.seed() ^ 0xe30cd988,
            0x120f6cc7 ^ StringDecoder.seed() ^ 0x8d07dd2,
            0x6176d766 ^ StringDecoder.seed() ^ 0xe625406e
    };

    /**
     * Reached through findStatic by name in decoderHandle, not through a direct call, so its name
     * and (String)String signature must stay as they are.
     */
    @SuppressWarnings("unused")
    private static String decryptString(String encoded) {
        return StringDecoder.decode(encoded, decryptKeys[0], 0xc3dfd5d2 ^ StringDecoder.seed() ^ 0x6866f67a);
    }

    /**
     * Uses double-checked locking. The outer test skips the lock once INSTANCE is set, and the
     * inner test keeps two threads that both saw null from loading twice. An UnsatisfiedLinkError
     * from Native.load is not caught and reaches the caller.
     */
    public static DiscordLibrary getInstance() {
        if (INSTANCE == null) {
            synchronized (DiscordRpc.class) {
                if (INSTANCE == null) {
                    try {
                        // Any Exception from extraction is dropped here, so Native.load still runs
                        // and relies on whatever search path JNA already has.
                        extractNative();
                    } catch (Exception ex) {
                    }
                    // Runs after extraction, so the directory and the system property it sets are
                    // already in place.
                    INSTANCE = Native.load(libraryName(""), DiscordLibrary.class);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Builds the target directory from a base path read from a system property plus a returned
     * directory name, creating parents as needed. It then copies the native file there from the
     * class path unless a file with that name already exists.
     */
    private static void extractNative() throws IOException {
        String fileName = nativeFileName("");

        // If the base-directory property is unset, getProperty returns null and Paths.get throws
        // NullPointerException, which getInstance drops.
        Path nativeDir = Paths.get(System.getProperty(baseDirPropertyKey("")), nativeDirName(""));
        Files.createDirectories(nativeDir);

        Path target = nativeDir.resolve(fileName);
        // A file left by an earlier run is reused without checking its contents. The property is
        // still set before returning early.
        if (Files.exists(target)) {
            System.setProperty(nativeDirPropertyKey(""), nativeDir.toString());
            return;
        }

        ClassLoader loader = DiscordRpc.class.getClassLoader();
        // The fixed platform path is tried first and the returned fallback path second.
        // getResourceAsStream returns null rather than throwing when a resource is absent.
        InputStream in = loader.getResourceAsStream("natives/win32-x86-64/" + fileName);
        if (in == null) {
            in = loader.getResourceAsStream(fallbackResourcePath(""));
        }
        // If neither resource exists, nothing is copied, yet the property below is still set to
        // the directory.
        if (in != null) {
            // REPLACE_EXISTING also overwrites a file that appeared between the exists check and
            // this copy.
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            in.close();
        }

        System.setProperty(nativeDirPropertyKey(""), nativeDir.toString());
    }

    /**
     * Holds 33 slots, indexes 0 to 32, each written at most once through keep. Indexes are fixed
     * per method across all three classes, so any new decoder method needs an unused index and a
     * larger array.
     */
    private static final AtomicReferenceArray<CallSiteCache> decoderCallSites = new AtomicReferenceArray<>(33);
    /**
     * This lookup has DiscordRpc as its lookup class and is the bootstrap's first argument for
     * slots 0 and 3 to 7.
     */
    private static final MethodHandles.Lookup decoderLookup = MethodHandles.lookup();

    /**
     * Slot 0. It links through the bootstrap in slot 1 and decryptString in slot 2, then invokes
     * the cached target with input.
     */
    private static String libraryName(String input) {
        CallSiteCache callSite = decoderCallSites.get(0);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), decoderLookup, "いがさぐめよんよさととあのふにち", decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Caches a linked call site or method handle per slot; a linkage failure is cached and rethrown on every use.
    private static final class CallSiteCache {
        /**
         * Holds a CallSite or a MethodHandle depending on the slot, and is null whenever error is
         * set.
         */
        private final Object value;
        /**
         * When non-null, this is thrown by every get call instead of returning value.
         */
        private final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet makes only the first entry for a slot stick. A thread that loses a race
         * returns the winner's entry, so all callers share one result per slot even if several
         * threads linked at the same time.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            decoderCallSites.compareAndSet(index, null, new CallSiteCache(value, error));
            return decoderCallSites.get(index);
        }

        /**
         * Rethrows the cached LinkageError on each call, so a failed slot never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the arguments in order: lookup, name, type and the decoder
         * handle. It then checks that the result is a CallSite whose target type equals the type
         * argument.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                // Both checks throw RuntimeExceptions inside the try. These reach the last catch
                // and become a BootstrapMethodError, which the callers catch as a LinkageError and
                // cache.
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType that callers pass. A target of any other type
                // would make the later invokeExact fail.
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        @SuppressWarnings("unused")
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Converts a reflective failure into the LinkageError that a linking failure would raise.
         * For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError with the
         * same message, and its cause is the exception itself. If the exception's own cause is
         * already a LinkageError, that error is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // IncompatibleClassChangeError is the default for reflective exceptions that match
            // none of the three checks below.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // If the reflective exception has no cause of its own, it becomes the cause, so its
            // message and stack stay reachable.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Finds the bootstrap in BootstrapHost once and caches it in slot 1, or caches the converted
     * failure, for slots 0 and 3 to 7.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSite = decoderCallSites.get(1);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "いがさぐめよんよさととあのふにち", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                callSite = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) callSite.get();
    }

    /**
     * The bootstrap must take (Lookup, String, MethodType, MethodHandle) and return CallSite,
     * matching the order of site's arguments.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Serves both as the lookup type for decryptString and as the target type that site checks, so
     * the two must stay equal.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = new Class<?>[]{String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Resolves decryptString by name in slot 2. If it were renamed, this would cache a
     * NoSuchMethodError that every string method of this class then rethrows.
     */
    private static MethodHandle decoderHandle() {
        CallSiteCache callSite = decoderCallSites.get(2);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(DiscordRpc.class, "decryptString", decoderType()), null);
            } catch (ReflectiveOperationException error) {
                callSite = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(2, null, error);
            }
        }
        return (MethodHandle) callSite.get();
    }

    /**
     * Slot 3. The result becomes both the resource file name and the target file name in
     * extractNative.
     */
    private static String nativeFileName(String input) {
        CallSiteCache callSite = decoderCallSites.get(3);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), decoderLookup, "いがさぐめよんよさととあのふにち", decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 4. The result is the key passed to System.getProperty for the base directory.
     */
    private static String baseDirPropertyKey(String input) {
        CallSiteCache callSite = decoderCallSites.get(4);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), decoderLookup, "いがさぐめよんよさととあのふにち", decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 5. The result is the directory segment placed under the base directory.
     */
    private static String nativeDirName(String input) {
        CallSiteCache callSite = decoderCallSites.get(5);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), decoderLookup, "いがさぐめよんよさととあのふにち", decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 6. The result is the class-path resource tried when the platform path is absent.
     */
    private static String fallbackResourcePath(String input) {
        CallSiteCache callSite = decoderCallSites.get(6);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), decoderLookup, "いがさぐめよんよさととあのふにち", decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 7. The result is the key of the system property set to the native directory on both
     * exits of extractNative.
     */
    private static String nativeDirPropertyKey(String input) {
        CallSiteCache callSite = decoderCallSites.get(7);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), decoderLookup, "いがさぐめよんよさととあのふにち", decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
}
