/*
 * Plays one background track at a time and any number of overlapping short effects through
 * javax.sound Clips, loading both from classpath resources. The clip field holds the current
 * track, which is closed before the next one loads, while clips holds effect lines and is pruned
 * of finished ones on each playEffect call. Music gain is spread linearly between the control's
 * limits, and effect gain follows a logarithmic curve. The nested CallSiteCell caches, by slot
 * index, the handles and call site that missingStreamText needs, with a linkage failure stored and
 * rethrown in place of a value.
 */
package app.render;

import dev.bravoro.rubidium.Rubidium;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

@Environment(EnvType.CLIENT)
public class SoundPlayer {
    /**
     * Current background track, replaced on every playMusic call; it may hold a clip that never
     * opened if loading failed.
     */
    private static Clip clip = null;
    private static AudioInputStream audioStream;

    private static final List<Clip> clips = new ArrayList<>();

    /**
     * Any exception, such as a missing resource or an unsupported format, is caught and ignored,
     * so the call leaves nothing playing instead of throwing.
     */
    public static void playMusic(String bgmName, float volume, boolean repeat) {
        // The isOpen check skips a clip whose earlier load failed before it was opened.
        if (clip != null) {
            if (clip.isOpen()) {
                clip.close();
            }
        }
        try {
            clip = AudioSystem.getClip();
            InputStream is = Rubidium.class.getResourceAsStream("/" + "assets/Rubidium/sound/mp3/" + bgmName);
            // The buffered wrapper supplies the mark/reset support that AudioSystem needs to probe
            // the stream's format.
            AudioInputStream wav = AudioSystem.getAudioInputStream(new BufferedInputStream(is));
            if (wav == null) {
                PrintStream out = System.out;
                missingStreamText("");
                return;
            }
            clip.open(wav);
            clip.start();
            FloatControl gainControl = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
            // Interpolates in dB between the control's limits: with a minimum of -80 and a maximum
            // of 6, volume 50 gives -80*0.5 + 6*0.5 = -37 dB, 0 gives the minimum and 100 the
            // maximum. A volume outside 0..100 lands out of range, setValue throws, and the clip,
            // already started, keeps its default gain.
            gainControl.setValue((float) (gainControl.getMinimum() * (1.0 - volume / 100.0) +
                    gainControl.getMaximum() * (volume / 100.0)));
            if (repeat) {
                // Captured in a local so the listener keeps rewinding this clip even after a later
                // call reassigns the clip field.
                Clip looped = clip;
                looped.addLineListener(event -> {
                    if (event.getType() == LineEvent.Type.STOP) {
                        looped.setFramePosition(0);
                        looped.start();
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Here volume is a fraction clamped to 0..1. Each call prunes finished effects, then loads one
     * stream, adds one clip for it and starts it beside any effects still playing.
     */
    public static void playEffect(String seName, float volume) {
        clips.stream().filter(Objects::nonNull)
                .filter(Clip::isOpen).filter(c -> !c.isRunning())
                .forEach(Line::close);
        clips.stream().filter(Objects::nonNull)
                .filter(s -> !s.isOpen() || !s.isRunning())
                .forEach(DataLine::stop);
        // Removal walks a collected copy, because removing from clips while streaming it would
        // throw ConcurrentModificationException; afterwards only running clips remain.
        clips.stream().filter(Objects::nonNull)
                .collect(Collectors.toList())
                .forEach(clip -> {
                    if (!clip.isRunning()) clips.remove(clip);
                });
        try {
            String resourceName = "/" + "assets/Rubidium/sound/wav/" + seName + ".wav";
        InputStream is = SoundPlayer.class.getResourceAsStream(resourceName);
            audioStream = AudioSystem.getAudioInputStream(new BufferedInputStream(is));
        } catch (Exception ignored) {

        }
        if (audioStream != null) {
            try {
                clips.add(AudioSystem.getClip());
            } catch (Exception ignored) {

            }
            // After pruning, the clip just added is normally the only one not yet open, so it
            // alone receives audioStream.
            clips.stream().filter(Objects::nonNull)
                    .filter(d -> !d.isOpen())
                    .forEach(d -> {
                        try {
                            d.open(audioStream);
                        } catch (Exception ignored) {

                        }
                    });
            // Gain is applied to every open clip, so effects still playing also take this call's
            // volume.
            clips.stream().filter(Objects::nonNull).filter(Clip::isOpen)
                    .forEach(clip -> {
                        float range;
                        float soundPercentage;
                        soundPercentage = volume;
                        // The gain is 20*log10(range) dB, so 0.5 gives about -6.02 dB and 1 gives
                        // 0 dB.
                        range = soundPercentage < 0f ? 0f : soundPercentage > 1f ? 1f : soundPercentage;
                        FloatControl gainControl = ((FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN));
                        // A volume of 0 gives -Infinity dB, so hold it at the control's minimum
                        gainControl.setValue(Math.max(gainControl.getMinimum(),
                                (float) (Math.log(range) / Math.log(10.0) * 20.0)));
                    });
            // Only open clips that are idle are started, which leaves effects already playing
            // untouched.
            clips.stream().filter(Objects::nonNull).filter(Clip::isOpen)
                    .filter(c -> !c.isRunning()).forEach(DataLine::start);
        }
    }

    // Looked up by name in decryptHandle()
    private static String うひあすすなただえざまはさぢご(String encoded) {
        // keys[0] is fixed when the class initialises, while the second key is recomputed from
        // StringDecoder.mixKey() on every call.
        return StringDecoder.decodeString(encoded, keys[0], 0x1508c96c ^ StringDecoder.mixKey() ^ 0xaef06b1a);
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    /**
     * Resolves the BootstrapHost method once into slot 0. A lookup failure is converted to a
     * LinkageError and cached as well, so every later call rethrows that error instead of
     * retrying.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, MethodHandles.lookup().findStatic(BootstrapHost.class, "いがさぐめよんよさとともあのふにち",bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(0, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
    return (MethodHandle) linked.get();
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, String.class);
    }

    /**
     * Slot 1 caches a handle to this class's own String-to-String method, found by its exact name
     * and decryptType().
     */
    private static MethodHandle decryptHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(SoundPlayer.class, "うひあすすなただえざまはさぢご",decryptType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
    return (MethodHandle) linked.get();
    }

    /**
     * Slot 2 links a CallSite once by calling the bootstrap with this class's lookup, a name,
     * decryptType() and decryptHandle(). Later calls go straight to its target.
     */
    private static String missingStreamText(String text) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),"いがさぐめよんよさとともあのふにち", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            // invokeExact needs the (String)String type exactly; the String cast and argument
            // supply it, and site() has already checked the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable value) {
            // pass() rethrows the Throwable unwrapped and never returns; the throw keyword only
            // satisfies the compiler.
            throw CallSiteCell.pass(value);
        }
    }

    private static int[] keys = new int[] {
            0xedbf9d85 ^ StringDecoder.mixKey() ^ 0xe85a9506, 0x6f7e78ab ^ StringDecoder.mixKey() ^ 0x2836b29,
            0x3e42afa ^ StringDecoder.mixKey() ^ 0xa5b27a08, 0xacc541f5 ^ StringDecoder.mixKey() ^ 0x23f0b78e
    };

    private static final class CallSiteCell {
        /**
         * Slot 0 holds the bootstrap handle, slot 1 the decoder handle and slot 2 the call site
         * used by missingStreamText.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int site, Object value, LinkageError error) {
            // compareAndSet keeps the first cell written; a thread that loses a race drops its own
            // cell and returns the winner, so all callers share one result.
            cells.compareAndSet(site, null, new CallSiteCell(value, error));
            return cells.get(site);
        }

        /**
         * Rethrows the stored error on every call, so a slot that failed once fails the same way
         * from then on.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the expected MethodType, and the call site is rejected unless its target
         * has exactly that type. Errors pass through, and any other Throwable becomes a
         * BootstrapMethodError, which callers cache as a LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as it is.
         * A NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception. Unmatched types become IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        /**
         * T is inferred as RuntimeException at the call, so checked exceptions leave without being
         * declared or wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
