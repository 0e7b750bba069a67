package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * <p>A collection of stateless static helpers for random number generation, probability control and lightweight numeric shaping.
 * It is not meant to be instantiated.</p>
 */
public final class RandomUtil {
    
    /** A full turn in radians.*/
    private static final double TWO_PI = Math.PI * 2.0;
    
    /**The keys used to decode the encoded string constants. */
    private static int[] xorKeys = {0xb869bca ^ StringDecoder.keyMask() ^ 0x7112466d, 0x6ec043c0 ^ StringDecoder.keyMask() ^ 0xa004037d, 0x365a986 ^ StringDecoder.keyMask() ^ 0x13f22ccb, 0xdf7b6d64 ^ StringDecoder.keyMask() ^ 0x118a48e8};
    
    /**
     * <p>Returns a uniform randomly chosen double between two bounds; order of bounds is normalized internally.</p>
     * @param a first bound
     * @param b second bound
     * @return uniform double contained in the normalized range
     */
    public static double randomDouble(double a, double b) {
        if (a > b) {
            double temp = a;
            a = b;
            b = temp;
        }
        if (a == b) {
            return a;
        }
        return ThreadLocalRandom.current().nextDouble(a, b);
    }
    
    /**
     * <p>Samples a double between two bounds by applying a power transform to a standard uniform random distribution.</p>
     * <p>This method takes a uniform random variable u which is then raised to the specified power.
     * The resulting value is then linearly mapped into the range (min, max).</p>
     * 
     * <p>The order of min and max is normalized.</p>
     * @param min one boundary of the range.
     * @param max the other boundary of the range.
     * @param power the exponent applied to the uniform random variable before interpolation.
     * Values greater than 1.0 bias the sample toward min, values less than 1.0 bias the sample toward max.
     * @return a double in the interval between min and max, distributed according to u raised to power.
     */
    public static double randomDoublePow(double min, double max, double power) {
        if (min > max) {
            double temp = min;
            min = max;
            max = temp;
        }
        
        if (max == min) {
            return min;
        }
        
        double raw = ThreadLocalRandom.current().nextDouble();
        double scaled = Math.pow(raw, power);
        return min + (max - min) * scaled;
    }
    
    /**
     * <p>Converts a floating point value to an integer percentage and clamps the result to the valid percent range.</p>
     * @param value normalized or raw double value to convert
     * @return integer percentage clamped to 1-100
     */
    public static int toPercent(double value) {
        return clampPercent((int) Math.round(value * 100.0));
    }
    
    /**
     * <p>Samples an exponentially distributed long between two bounds using inverse transform sampling based on the exponential CDF:</p>
     * @param mean the mean of the exponential distribution expressed as a long value;
     * if mean is less than or equal to zero, the lower bound is returned (bounded by zero)
     * @param a one boundary of the range
     * @param b the other boundary of the range.
     * @return a long sampled from the exponential distribution and clamped to the range
     */
    public static long randomExponentialLong(long mean, long a, long b) {
        long min = Math.min(a, b);
        long max = Math.max(a, b);

        if (mean <= 0) {
            return Math.max(0, min);
        } else {
            double u = ThreadLocalRandom.current().nextDouble();
            double raw = -Math.log(1.0 - u) * mean;
            long value = Math.round(raw);
            return Math.max(min, Math.min(max, value));
        }
    }
    
    /**
     * <p>Samples a value from a Gaussian distribution centered at the provided mean, then clamps the result to the specified bounds.</p>
     * @param mean the center of the Gaussian distribution
     * @param deviation the standard deviation of the Gaussian distribution
     * @param a one boundary of the inclusive range
     * @param b the other boundary of the inclusive range.
     * @return a double sampled from the Gaussian centered at mean with the requested standard deviation and restricted to the
     * range by Math.max and Math.min
     */
    public static double randomGaussianClamped(double mean, double deviation, double a, double b) {
        if (a > b) {
            double tmp = a;
            a = b;
            b = tmp;
        }
        
        double candidate = perturbGaussian(mean, deviation);
        return Math.max(a, Math.min(b, candidate));
    }
    
    /**
     * <p>Prevents construction of the utility class.</p>
     */
    private RandomUtil() {
        throw new UnsupportedOperationException(decodeMessage(""));
    }
    
    /**
     * <p>Returns a uniform randomly chosen long between two bounds; when lo is not
     * below hi, lo is returned.</p>
     * @param lo lower bound
     * @param hi upper bound exclusive unless lo >= hi
     * @return random long inside the requested range
     */
    public static long randomLong(long lo, long hi) {
        return lo >= hi ? lo : ThreadLocalRandom.current().nextLong(lo, hi);
    }
    
    /**
     * <p>Clamps a percent-like integer to the practical 1-100 range.</p>
     * @param percent value to clamp
     * @return clamped percent
     */
    public static int clampPercent(int percent) {
        return Math.max(1, Math.min(100, percent));
    }
    
    /**
     * <p>Shuffles a mutable list in-place using the modern Fisher-Yates algorithm over the local random source.</p>
     * @param list list to shuffle
     */
    public static void shuffle(List list) {
        if (list == null) {
            return;
        }
        for (int i = list.size() - 1; i > 0; i--) {
            int j = randomInt(0, i + 1);
            Object tmp = list.get(i);
            list.set(i, list.get(j));
            list.set(j, tmp);
        }
    }
    
    /**
     * <p>Nudges a value away from multiples of step when it falls too close to a grid line.</p>
     * @param value value that should not become a multiple of step
     * @param step spacing boundary to avoid
     * @return value unchanged or nudged to avoid the boundary
     */
    public static double avoidMultiple(double value, double step) {
        if (step <= 0.0 || value == 0.0) {
            return value;
        }
        
        double mod = Math.abs(value % step);
        //checks if the value is on/near a grid line step
        if (mod < step * 0.001 || step - mod < step * 0.001) {
            double sign = value >= 0.0 ? 1.0 : -1.0;
            value += sign * step * 0.37;
        }
        
        return value;
    }
    
    /**
     * <p>Returns zero for a non-positive value; otherwise flips the sign of value at random with equal chance.</p>
     * @param value magnitude source
     * @return zero, positive, or negative magnitude
     */
    public static double randomSign(double value) {
        if (value <= 0.0) {
            return 0.0;
        } else if (ThreadLocalRandom.current().nextBoolean()) {
            return value;
        } else {
            return -value;
        }
    }
    
    /**
     * <p>Converts a 1-100 percentage to a fraction. The percentage is clamped into the valid range before dividing by 100.</p>
     * @param percent percentage value
     * @return percentage divided by 100
     */
    public static double percentToFraction(int percent) {
        return (double) clampPercent(percent) / 100.0;
    }
    
    /**
     * <p>Picks a uniformly random element from a list.</p>
     * @param list source list
     * @return random element or null for empty/null input
     */
    public static Object pickRandomElement(List list) {
        return list == null || list.isEmpty() ? null : list.get(randomInt(0, list.size()));
    }
    
    /**
     * <p>Returns a uniform randomly chosen int between two bounds; when lo is not
     * below hi, lo is returned.</p>
     * @param lo lower bound
     * @param hi upper bound exclusive unless lo >= hi
     * @return random integer inside the requested range.
     */
    public static int randomInt(int lo, int hi) {
        return lo >= hi ? lo : ThreadLocalRandom.current().nextInt(lo, hi);
    }
    
    /**
     * <p>Applies a smoothstep cubic ease to a clamped input in the range 0-1.</p>
     * @param v input in the 0-1 range
     * @return eased output in the 0-1 range
     */
    public static double smoothStep(double v) {
        double t = Math.max(0.0, Math.min(1.0, v));
        return t * t * (3.0 - 2.0 * t);
    }
    
    /**
     * <p>Selects an index with probability proportional to the provided positive weights.</p>
     * @param weights positive weights
     * @return selected index, or -1 for empty input
     */
    public static int weightedIndex(double... weights) {
        if (weights == null || weights.length == 0) {
            return -1;
        }
        
        //sums the positive weights
        double total = 0.0;
        for (double w : weights) {
            if (w > 0.0) {
                total += w;
            }
        }
        
        //when no positive weight exists, it will fall back to uniform selection
        if (total <= 0.0) {
            return randomInt(0, weights.length);
        }
        
        //selects the bucket
        double roll = ThreadLocalRandom.current().nextDouble() * total;
        for (int i = 0; i < weights.length; i++) {
            if (weights[i] <= 0.0) {
                continue;
            }
            
            roll -= weights[i];
            if (roll <= 0.0) {
                return i;
            }
        }
        return weights.length - 1;
    }
    
    /**
     * <p>Adds Gaussian noise with the requested standard deviation to a base value.</p>
     * @param base base value
     * @param sigma standard deviation
     * @return perturbed value
     */
    public static double perturbGaussian(double base, double sigma) {
        return sigma == 0.0 ? base : base + ThreadLocalRandom.current().nextGaussian() * sigma;
    }
    
    /**
     * <p>Samples a triangular distribution between a and c with its peak at b (clamped into the range).</p>
     * @param a one boundary of the range
     * @param b the mode of the distribution
     * @param c the other boundary of the range
     * @return random triangular value
     */
    public static double randomTriangular(double a, double b, double c) {
        if (a > c) {
            double tmp = a;
            a = c;
            c = tmp;
        }
        
        if (c == a) {
            return a;
        }
        
        double bound = Math.max(a, Math.min(c, b));
        double height = (bound - a) / (c - a);
        double r = ThreadLocalRandom.current().nextDouble();
        return r < height ? a + Math.sqrt(r * (c - a) * (bound - a)) : c - Math.sqrt((1.0 - r) * (c - a) * (c - bound));
    }
    
    /**
     * <p>Generates a whole-unit long sample from a clamped log-normal distribution represented in double bounds.</p>
     * @param lo lower bound
     * @param hi upper bound
     * @return rounded clamped sample
     */
    public static long randomLogNormalLong(double lo, double hi) {
        double min = Math.min(lo, hi);
        double max = Math.max(lo, hi);
        
        if (max <= min) {
            return Math.round(min);
        }
        
        double mode = min + (max - min) * 0.35;
        double sample = mode * Math.exp(0.45 * ThreadLocalRandom.current().nextGaussian());
        return Math.round(Math.max(min, Math.min(max, sample)));
    }
    
    /**
     * <p>Returns a uniform randomly chosen float between two bounds; order of bounds is normalized internally.</p>
     * @param a first bound 
     * @param b second bound
     * @return float contained in the normalized range
     */
    public static float randomFloat(float a, float b) {
        if (a > b) {
            float temp = a;
            a = b;
            b = temp;
        }
        
        if (a == b) {
            return a;
        }
        
        return ThreadLocalRandom.current().nextFloat(a, b);
    }
    
    /**
     * <p>Returns a multiplicative perturbation of a positive value. For non-positive
     * input or spread no noise is applied and the value is returned with negatives
     * raised to zero.</p>
     * @param value positive base value
     * @param spread positive standard deviation of the gaussian log value
     * @return non-negative perturbed value
     */
    public static double randomLogNormal(double value, double spread) {
        if (value <= 0.0 || spread <= 0.0) {
            return Math.max(value, 0.0);
        }
        
        return value * Math.exp(spread * ThreadLocalRandom.current().nextGaussian());
    }
    
    /**
     * <p>Returns true when a random value is below the provided probability.</p>
     * @param p probability
     * @return true when the sampled value is below p
     */
    public static boolean chance(double p) {
        if (p <= 0.0) {
            return false;
        } else if (p >= 1.0) {
            return true;
        } else {
            return ThreadLocalRandom.current().nextDouble() < p;
        }
    }
    
    /**
     * <p>Picks a uniformly random item from the supplied options.</p>
     * @param options random choices
     * @return selected option, or null for empty/null input
     */
    @SafeVarargs
    public static Object pickRandom(Object... options) {
        return options == null || options.length == 0 ? null : options[randomInt(0, options.length)];
    }
    
    /**
     * <p>Returns a zero-centered Gaussian offset clamped to plus-or-minus density.
     * This treats density as a practical 3-sigma spread.</p>
     * @param density positive half-range
     * @return clamped Gaussian-distributed offset
     */
    public static double randomGaussianSpread(double density) {
        if (density <= 0.0) {
            return 0.0;
        }
        
        return Math.max(-density, Math.min(density, ThreadLocalRandom.current().nextGaussian() * (density / 3.0)));
    }
    
    /**
     * <p>Decodes an encoded string constant at runtime using the first key of the class.</p>
     * @param encodedValue the encoded string to be decoded.
     * @return The decoded string.
     */
    private static String decryptString(String encodedValue) {
        int key = xorKeys[0];
        int obfuscationPadding = 0xbe1edb8e ^ StringDecoder.keyMask() ^ 0xf4414744;
        return StringDecoder.decodeString(encodedValue, key, obfuscationPadding);
    }            
    
    /**
     * <p>Resolves a lazily bootstrapped call site and invokes its target with the given string.</p>
     */
    private static String decodeMessage(String encoded) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker==null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrap,
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),
                        targetHandle()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            Object time = linker.get();
            CallSite site = (CallSite) time;
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(encoded);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker==null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linker.get();
    }
    
    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[] {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class,
            MethodHandle.class
        };
        return MethodType.methodType(CallSite.class, args);
    }
    
    private static MethodType stringType() {
        Class<?>[] args = new Class<?>[] {String.class};
        return MethodType.methodType(String.class, args);
    }
    
    private static MethodHandle targetHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker==null) {
            try {
                linker = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(RandomUtil.class, "decryptString", stringType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(2, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(2, null, e);
            }
        }
        return (MethodHandle) linker.get();
    }
    
    /**
     * <p>Caches one linkage result (value or error) per slot.</p>
     */
    private static final class CallSiteLinker {
        
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        
        final Object value;
        
        final LinkageError error;
        
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }
        
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }
        
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
