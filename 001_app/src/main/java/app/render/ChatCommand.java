/*
 * Base for commands: subclasses implement execute and may override tabComplete and isAdminOnly,
 * while this class keeps the name, description and aliases used for matching and help text. Output
 * helpers forward text to ChatMessages or to the CommandManager singleton. One help line comes
 * from a call site linked once through a BootstrapHost bootstrap method, whose target passes its
 * input to StringDecoder with seed-derived keys. The handles, the call site or any linkage error
 * are cached in a three-cell atomic array.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Stream;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public abstract class ChatCommand {
	private final String name;
	private final String description;
	private final List<String> aliases;
	private static int[] decryptKeys;

	public ChatCommand(String name, String description, String... aliases) {
		this.name = name;
		// A null description becomes the empty string, so help text never shows the word null.
		this.description = description != null ? description : "";
		// Arrays.asList gives a fixed-size list backed by the array, so adding or removing through
		// getAliases throws UnsupportedOperationException; a null array yields an empty list.
		this.aliases = Arrays.asList(aliases != null ? aliases : new String[0]);
	}

	public abstract void execute(String command, String[] args);

	public Stream<String> tabComplete(String input, String[] args) {
		return Stream.empty();
	}

	public String getDescription() {
		return description;
	}

	public List<String> getHelpLines() {
		// Always four lines: the description, a blank line, the linked call site's result for an
		// empty input, and a usage line, e.g. "> help - Lists commands" for name help and
		// description Lists commands.
		return Arrays.asList(description, "", decryptUsageLine(""), "> " + name + " - " + description);
	}

	public boolean isAdminOnly() {
		return false;
	}

	public String getName() {
		return name;
	}

	public String getSummary() {
		return description;
	}

	public List<String> getAliases() {
		return aliases;
	}

	/**
	 * Returns a fresh mutable list with the name first and then the aliases in order; duplicates
	 * are kept.
	 */
	public List<String> getAllNames() {
		List<String> allNames = new ArrayList<>();
		allNames.add(name);
		allNames.addAll(aliases);
		return allNames;
	}

	public boolean matchesName(String inputName) {
		// Case-insensitive against the name and each alias; a null input matches nothing because
		// equalsIgnoreCase(null) is false.
		return name.equalsIgnoreCase(inputName) || aliases.stream().anyMatch(alias -> alias.equalsIgnoreCase(inputName));
	}

	public void sendMessage(String message) {
		ChatMessages.sendPlainMessage(message);
	}

	public void sendFormatted(String message, final class_124 formatting) {
		// Without a manager the message goes out plain and the formatting is ignored; otherwise
		// the two recognised formatting constants pick sendError or sendInfo, and anything else,
		// null included, falls through to sendChatMessage.
		final CommandManager manager = CommandManager.getInstance();
		if (manager == null) {
			ChatMessages.sendPlainMessage(message);
			return;
		}
		if (formatting == class_124.field_1061) {
			manager.sendError(message);
			return;
		}
		if (formatting == class_124.field_1060) {
			manager.sendInfo(message);
			return;
		}
		manager.sendChatMessage(message);
	}

	public void sendText(class_2561 text) {
		ChatMessages.sendText(text);
	}

	public void sendMutableText(class_5250 text) {
		ChatMessages.sendText(text);
	}

	public void sendChatText(class_2561 text) {
		CommandManager.getInstance().sendToChat(text);
	}

	public void sendChatMutableText(class_5250 text) {
		CommandManager.getInstance().sendToChat(text);
	}

	/**
	 * Target of the linked call site: hands the input to StringDecoder.decodeString with key 0 and
	 * a second key mixed from the seed.
	 */
	private static String おけのまをよろぞ(String value) {
		return StringDecoder.decodeString(value, decryptKeys[0], 0x3F8E806A ^ StringDecoder.seed()  ^ 0x9FFF8FED);
	}

	// Each cell lazily holds a linked call site or method handle, or the linkage error it failed with.
	private record Linkage(Object value, LinkageError error) {

		/**
		 * Cells: 0 holds the linked call site, 1 the bootstrap handle, 2 the decoder handle.
		 */
		static final AtomicReferenceArray<Linkage> DECRYPT_CACHE = new AtomicReferenceArray<>(3);

		static Linkage keep(int key, Object value, LinkageError error) {
			// Only the first stored result wins, so racing threads all return the same entry, and
			// a cached failure is rethrown on every later call instead of being retried.
			DECRYPT_CACHE.compareAndSet(key, null, new Linkage(value, error));
			return DECRYPT_CACHE.get(key);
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
			if (!(result instanceof CallSite site)) {
				throw new ClassCastException();
			}
			// The target must have exactly the requested type (args[2]), because callers use
			// invokeExact with a String-to-String signature.
			if (!site.getTarget().type().equals(args[2])) {
				throw new WrongMethodTypeException();
			}
			return result;
			} catch (Error error) {
				throw error;
			} catch (Throwable error) {
				throw new BootstrapMethodError(error);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
			if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
				throw new BootstrapMethodError();
			}
			return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable error) {
				throw new BootstrapMethodError(error);
			}
		}

		/**
		 * Maps a reflective lookup exception to the matching LinkageError, preferring a
		 * LinkageError cause when one exists; other kinds become IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException exception) {
			if (exception.getCause() instanceof LinkageError cause) {
				return cause;
			}
			LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
			if (exception instanceof IllegalAccessException) {
				error = new IllegalAccessError(exception.getMessage());
			}
			if (exception instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(exception.getMessage());
			}
			if (exception instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(exception.getMessage());
			}
			error.initCause(exception.getCause() == null ? exception : exception.getCause());
			return error;
		}

		/**
		 * Rethrows any throwable unchecked: the cast to T is erased, so checked exceptions escape
		 * without being declared.
		 */
		private static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
			throw (T)exception;
		}
	}

	private static MethodHandle bootstrapHandle() {
		Linkage cached = Linkage.DECRYPT_CACHE.get(1);
		if (cached == null) {
			try {
				cached = Linkage.keep(1, MethodHandles.lookup()
					.findStatic(BootstrapHost.class, "いがさぐめよんよさととあのふにち", bootstrapType()), null);
			} catch (ReflectiveOperationException exception) {
				cached = Linkage.keep(1, null, Linkage.failure(exception));
			} catch (LinkageError error) {
				cached = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle)cached.get();
	}

	private static MethodType bootstrapType() {
		return MethodType.methodType(CallSite.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class});
	}

	private static MethodType stringType() {
		return MethodType.methodType(String.class, new Class<?>[] {String.class});
	}

	private static MethodHandle decoderHandle() {
		Linkage cached = Linkage.DECRYPT_CACHE.get(2);
		if (cached == null) {
			try {
				cached = Linkage.keep(2, MethodHandles.lookup()
					.findStatic(ChatCommand.class, "おけのまをよろぞ", stringType()), null);
			} catch (ReflectiveOperationException exception) {
				cached = Linkage.keep(2, null, Linkage.failure(exception));
			} catch (LinkageError error) {
				cached = Linkage.keep(2, null, error);
			}
		}
		return (MethodHandle)cached.get();
	}

	private static String decryptUsageLine(String value) {
		Linkage cached = Linkage.DECRYPT_CACHE.get(0);
		if (cached == null) {
			try {
				cached = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
					"いがさぐめよんよさととあのふにち", stringType(),
					decoderHandle()), null);
			} catch (LinkageError error) {
				cached = Linkage.keep(0, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	static {
		// Must be set before decryptUsageLine first runs, since the decoder method reads
		// decryptKeys[0].
		decryptKeys = new int[]{ 0xC4995811 ^ StringDecoder.seed()  ^ 0x1A6620B0, 0x983AA886 ^ StringDecoder.seed()  ^ 0x34F4A26E, 0x2957FD3C ^ StringDecoder.seed()  ^ 0x0E1E7B5D, 0x5079A5A4 ^ StringDecoder.seed()  ^ 0xB3A89EEE };
	}
}
