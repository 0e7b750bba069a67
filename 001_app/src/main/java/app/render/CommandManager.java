/*
 * Routes chat input that begins with a configurable prefix to registered ChatCommand objects, and
 * supplies tab-completion suggestions for the same input. init loads the prefix through
 * SettingsStore and registers the built-in commands. onChat and onOutgoingChat strip the prefix
 * and hand the rest to dispatch or complete, which share the commands list and the findCommand
 * lookup. Feedback goes to chat through sendInfo and sendError. Each string value the class uses
 * comes from a decryptSiteN helper that links a CallSite once through a bootstrap method and
 * caches it in an 18-slot table.
 */
package app.render;

import com.google.gson.JsonObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

// Handles registering, dispatching, and tab-completing commands.
public final class CommandManager {
	/**
	 * Set by the most recent constructor call, so it is null until a CommandManager is built, and
	 * a second construction replaces the first.
	 */
	private static CommandManager instance;

	/**
	 * Copy-on-write, so the loops in findCommand and collectSuggestions walk a snapshot even while
	 * register adds entries. When names overlap, registration order decides which command
	 * findCommand returns first.
	 */
	private final List<ChatCommand> commands = new CopyOnWriteArrayList<>();

	/**
	 * Replaced by init and setPrefix, and read on every chat event, so a change takes effect on
	 * the next message.
	 */
	private String prefix;

	public CommandManager() {
		// Gives prefix a value before init runs, so handlers that fire earlier don't call
		// startsWith on null.
		this.prefix = decryptSite0("");
		instance = this;
	}

	public static CommandManager getInstance() {
		return instance;
	}

	public void init() {
		// The stored prefix is used only when the key is present; otherwise a decoded default
		// takes its place.
		JsonObject data = SettingsStore.readJsonObject(decryptSite1(""));
		this.prefix = data.has(decryptSite2(""))
				? data.get(decryptSite3("")).getAsString() : decryptSite4("");

		// Calling init again appends second copies of every command; findCommand still resolves to
		// the first copy.
		register(new HelpCommand());
		register(new ReloadCommand());
		register(new PrefixCommand());
		register(new ListCommand());
		register(new ToggleCommand());
		register(new VersionCommand());
		register(new SayCommand());
	}

	public void register(ChatCommand command) {
		commands.add(command);
	}

	/**
	 * Linear scan in which ChatCommand.matchesName decides what counts as a match. A null result
	 * means "unknown" to dispatch and "no suggestions" to complete.
	 */
	public ChatCommand findCommand(String name) {
		return commands.stream().filter(command -> command.matchesName(name)).findFirst().orElse(null);
	}

	/**
	 * Returns a snapshot copy, so callers can neither add to nor remove from the registry through
	 * it.
	 */
	public List<ChatCommand> getCommands() {
		return new ArrayList<>(commands);
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String value) {
		// A null or blank value falls back to a decoded default, so this path can never leave the
		// prefix empty or blank.
		this.prefix = value != null && !value.isBlank() ? value : decryptSite5("");
		// A fresh object holding only the prefix property is written, so any other properties
		// under that settings name are not carried over.
		JsonObject data = new JsonObject();
		data.addProperty(decryptSite6(""), prefix);
		SettingsStore.write(decryptSite7(""), data);
	}

	@EventHandler2
	private void onChat(LabelHolder event) {
		String raw = event.getLabel();
		// Messages without the prefix return before cancel, so they pass through untouched.
		if (!raw.startsWith(prefix)) {
			return;
		}

		// Any prefixed message is cancelled, including the bare prefix and unknown command names.
		event.cancel();
		String command = raw.substring(prefix.length());

		// With a prefix of "-", the labels "-" and "-   " both land here and run a fixed decoded
		// command name instead of reporting an error.
		if (command.trim().isEmpty()) {
			dispatch(decryptSite8(""));
			return;
		}

		// dispatch returns false only when no command matches. Exceptions thrown by a command are
		// reported inside dispatch, which still returns true, so only unknown names reach this
		// message.
		if (!dispatch(command)) {
			sendError("Unknown command. Use " + prefix + "help.");
		}
	}

	@EventHandler2
	private void onOutgoingChat(ModuleInfo event) {
		String raw = event.getName();
		if (!raw.startsWith(prefix)) {
			return;
		}

		String command = raw.substring(prefix.length());
		// Only the text after the prefix is completed; the prefix is added back below where
		// needed.
		Stream<String> suggestions = complete(command);
		// split with limit -1 keeps trailing empty strings, so a separator typed at the end
		// already gives two parts and switches to argument suggestions. With one part the
		// suggestions are command names, which need the prefix so that they replace the whole
		// typed text.
		if (command.split(decryptSite9(""), -1).length <= 1) {
			suggestions = suggestions.map((Function<String, String>) value -> prefix + value);
		}
		// The stream is consumed exactly once here, after the optional prefix mapping.
		event.setAliases(suggestions.toArray(String[]::new));
	}

	public boolean dispatch(String raw) {
		// Null or blank input is redirected to a fixed decoded command name; if no command answers
		// to that name, the result is false.
		if (raw == null || raw.trim().isEmpty()) {
			return dispatch(decryptSite12(""));
		}

		// The trim keeps leading whitespace from producing an empty name. Limit 2 splits off only
		// the name and leaves the remainder whole for the argument split below.
		String[] split = raw.trim().split(decryptSite10(""), 2);
		String name = split[0];
		// Without a remainder, args is an empty array rather than null, so execute can rely on
		// args.length.
		String[] args = split.length > 1 ? split[1].split(decryptSite11("")) : new String[0];

		ChatCommand command = findCommand(name);
		if (command == null) {
			return false;
		}

		// Any Exception from execute becomes a chat error carrying its message and still counts as
		// handled; Errors are not caught.
		try {
			command.execute(name, args);
		} catch (Exception e) {
			sendError("Command error: " + e.getMessage());
		}
		return true;
	}

	public Stream<String> complete(String raw) {
		if (raw == null) {
			raw = "";
		}

		// Limit -1 keeps trailing empty strings, so the last element is the fragment being typed,
		// which may be empty.
		String[] parts = raw.split(decryptSite13(""), -1);
		if (parts.length <= 1) {
			// While the first token is still being typed, names are matched by lowercasing that
			// fragment; collectSuggestions lowercases the candidates as well.
			return collectSuggestions(parts.length == 0 ? "" : parts[0].toLowerCase());
		}

		// The command receives the typed name and the remaining parts, including a trailing empty
		// string for an argument not yet started. An unknown name gives an empty stream.
		ChatCommand command = findCommand(parts[0]);
		return command != null
				? command.tabComplete(parts[0], Arrays.copyOfRange(parts, 1, parts.length))
				: Stream.empty();
	}

	/**
	 * The LinkedHashSet drops duplicates when a name equals another command's alias. An empty
	 * section matches every name and alias, and each suggestion keeps its original case.
	 */
	private Stream<String> collectSuggestions(String section) {
		Set<String> suggestions = new LinkedHashSet<>();

		for (ChatCommand command : commands) {
			if (command.getName().toLowerCase().startsWith(section)) {
				suggestions.add(command.getName());
			}

			for (String alias : command.getAliases()) {
				if (alias.toLowerCase().startsWith(section)) {
					suggestions.add(alias);
				}
			}
		}

		// Sorted in natural String order, so registration order does not affect the output.
		return suggestions.stream().sorted();
	}

	public void sendChatMessage(String message) {
		ChatMessages.sendPlainMessage(message);
	}

	public void sendInfo(String content) {
		// Appends a decoded separator in one formatting, then the content in the field_1060
		// formatting, to the text from ChatMessages.createInfoText().
		sendToChat(ChatMessages.createInfoText().method_27661()
				.method_10852(class_2561.method_43470(decryptSite14(""))
						.method_27692(class_124.field_1063))
				.method_10852(class_2561.method_43470(content).method_27692(class_124.field_1060)));
	}

	public void sendError(String content) {
		// Built the same way as sendInfo; only the content's formatting constant differs
		// (field_1061).
		sendToChat(ChatMessages.createInfoText().method_27661()
				.method_10852(class_2561.method_43470(decryptSite15(""))
						.method_27692(class_124.field_1063))
				.method_10852(class_2561.method_43470(content).method_27692(class_124.field_1061)));
	}

	public void sendToChat(class_2561 text) {
		// When field_1724 on the client instance is null, the message is silently dropped.
		if (class_310.method_1551().field_1724 != null) {
			class_310.method_1551().field_1724.method_7353(text, false);
		}
	}

	// Lazily linked call sites that decode this class's encrypted strings.
	private static int[] decryptKeys = {0x930e1bcf ^ StringDecoder.seed() ^ 0x762608cf, 0x9d2d66b9 ^ StringDecoder.seed() ^ 0x1828a895, 0xc8b4710f ^ StringDecoder.seed() ^ 0xbaa90d61, 0x6925c5ed ^ StringDecoder.seed() ^ 0x81e17e40};
	// Looked up by name through decryptHandle().
	private static String うぜぢびつぬべぢこざやびえむ(String ciphertext) {
		// Uses only decryptKeys[0] plus a constant mixed with StringDecoder.seed(), so the result
		// depends on the seed that was in effect at class initialization.
		return StringDecoder.decodeString(ciphertext, decryptKeys[0], 0xd29f1a1a ^ StringDecoder.seed() ^ 0x45e69299);
	}
	/**
	 * On the first call this links a CallSite through bootstrapHandle with decryptHandle as its
	 * implementation and stores it in slot 0; later calls reuse it. A linkage failure is stored as
	 * well and rethrown on every later call.
	 */
	private static String decryptSite0(String a0) {
		final CallSiteCache cache = CallSiteCache.cells.get(0);
		CallSiteCache site = cache;
		if (site == null) {
		try {
		site = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
		} catch (LinkageError error) {
		site = CallSiteCache.keep(0, null, error);
		}
		}
		try {
		// invokeExact needs the exact (String)String type, which the argument and the cast supply
		// to match decryptType; any other shape throws WrongMethodTypeException.
		return (String) ((CallSite) site.get()).getTarget().invokeExact(a0);
		} catch (Throwable thrown) {
		// pass rethrows the original Throwable unchanged instead of wrapping it.
		throw CallSiteCache.pass(thrown);
		}
	}
	/**
	 * Resolves a static method on BootstrapHost of type bootstrapType and caches it in slot 1.
	 * Reflective failures are turned into LinkageErrors by failure and cached, so the same error
	 * repeats.
	 */
	private static MethodHandle bootstrapHandle() {
		final CallSiteCache cache = CallSiteCache.cells.get(1);
		CallSiteCache site = cache;
		if (site == null) {
		try {
		site = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
		} catch (ReflectiveOperationException error) {
		site = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
		} catch (LinkageError error) {
		site = CallSiteCache.keep(1, null, error);
		}
		}
		return (MethodHandle) site.get();
	}
	private static MethodType bootstrapType() {
		// The shape is the Lookup, name and MethodType that bootstrap methods take, plus the
		// implementation handle passed as an extra argument.
		final Class<?>[] shape = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
		return MethodType.methodType(CallSite.class, shape);
	}
	private static MethodType decryptType() {
		final Class<?>[] shape = {String.class};
		return MethodType.methodType(String.class, shape);
	}
	/**
	 * Looks up this class's own private decoding method by its exact name and caches it in slot 2.
	 * Renaming that method makes every decryptSiteN fail with a cached NoSuchMethodError.
	 */
	private static MethodHandle decryptHandle() {
		final CallSiteCache cache = CallSiteCache.cells.get(2);
		CallSiteCache site = cache;
		if (site == null) {
		try {
		site = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(CommandManager.class, "\u3046\u305c\u3062\u3073\u3064\u306c\u3079\u3062\u3053\u3056\u3084\u3073\u3048\u3080", decryptType()), null);
		} catch (ReflectiveOperationException error) {
		site = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
		} catch (LinkageError error) {
		site = CallSiteCache.keep(2, null, error);
		}
		}
		return (MethodHandle) site.get();
	}
	/**
	 * Same as decryptSite0 except for its cache slot. Slots 1 and 2 hold the two handles, so
	 * decryptSite1 through decryptSite15 use slots 3 to 17, that is, N + 2.
	 */
	private static String decryptSite1(String a0) {
		final CallSiteCache cache = CallSiteCache.cells.get(3);
		CallSiteCache site = cache;
		if (site == null) {
		try {
		site = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
		} catch (LinkageError error) {
		site = CallSiteCache.keep(3, null, error);
		}
		}
		try {
		return (String) ((CallSite) site.get()).getTarget().invokeExact(a0);
		} catch (Throwable thrown) {
		throw CallSiteCache.pass(thrown);
		}
	}
	private static String decryptSite2(String a0) {
		final CallSiteCache cache = CallSiteCache.cells.get(4);
		CallSiteCache site = cache;
		if (site == null) {
		try {
		site = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
		} catch (LinkageError error) {
		site = CallSiteCache.keep(4, null, error);
		}
		}
		try {
		return (String) ((CallSite) site.get()).getTarget().invokeExact(a0);
		} catch (Throwable thrown) {
		throw CallSiteCache.pass(thrown);
		}
	}
	private static String decryptSite3(String a0) {
		final CallSiteCache cache = CallSiteCache.cells.get(5);
		CallSiteCache site = cache;
		if (site == null) {
		try {
		site = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
		} catch (LinkageError error) {
		site = CallSiteCache.keep(5, null, error);
		}
		}
		try {
		return (String) ((CallSite) site.get()).getTarget().invokeExact(a0);
		} catch (Throwable thrown) {
		throw CallSiteCache.pass(thrown);
		}
	}
	private static String decryptSite4(String a0) {
		final CallSiteCache cache = CallSiteCache.cells.get(6);
		CallSiteCache site = cache;
		if (site == null) {
		try {
		site = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
		} catch (LinkageError error) {
		site = CallSiteCache.keep(6, null, error);
		}
		}
		try {
		return (String) ((CallSite) site.get()).getTarget().invokeExact(a0);
		} catch (Throwable thrown) {
		throw CallSiteCache.pass(thrown);
		}
	}
	private static String decryptSite5(String a0) {
		final CallSiteCache cache = CallSiteCache.cells.get(7);
		CallSiteCache site = cache;
		if (site == null) {
		try {
		site = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
		} catch (LinkageError error) {
		site = CallSiteCache.keep(7, null, error);
		}
		}
		try {
		return (String) ((CallSite) site.get()).getTarget().invokeExact(a0);
		} catch (Throwable thrown) {
		throw CallSiteCache.pass(thrown);
		}
	}
	private static String decryptSite6(String a0) {
		final CallSiteCache cache = CallSiteCache.cells.get(8);
		CallSiteCache site = cache;
		if (site == null) {
		try {
		site = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
		} catch (LinkageError error) {
		site = CallSiteCache.keep(8, null, error);
		}
		}
		try {
		return (String) ((CallSite) site.get()).getTarget().invokeExact(a0);
		} catch (Throwable thrown) {
		throw CallSiteCache.pass(thrown);
		}
	}
	private static String decryptSite7(String a0) {
		final CallSiteCache cache = CallSiteCache.cells.get(9);
		CallSiteCache site = cache;
		if (site == null) {
		try {
		site = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
		} catch (LinkageError error) {
		site = CallSiteCache.keep(9, null, error);
		}
		}
		try {
		return (String) ((CallSite) site.get()).getTarget().invokeExact(a0);
		} catch (Throwable thrown) {
		throw CallSiteCache.pass(thrown);
		}
	}
	/**
	 * Supplies the command name that onChat runs for a bare prefix.
	 */
	private static String decryptSite8(String a0) {
		final CallSiteCache cache = CallSiteCache.cells.get(10);
		CallSiteCache site = cache;
		if (site == null) {
		try {
		site = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
		} catch (LinkageError error) {
		site = CallSiteCache.keep(10, null, error);
		}
		}
		try {
		return (String) ((CallSite) site.get()).getTarget().invokeExact(a0);
		} catch (Throwable thrown) {
		throw CallSiteCache.pass(thrown);
		}
	}
	/**
	 * Supplies the separator that onOutgoingChat uses to count tokens.
	 */
	private static String decryptSite9(String a0) {
		final CallSiteCache cache = CallSiteCache.cells.get(11);
		CallSiteCache site = cache;
		if (site == null) {
		try {
		site = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
		} catch (LinkageError error) {
		site = CallSiteCache.keep(11, null, error);
		}
		}
		try {
		return (String) ((CallSite) site.get()).getTarget().invokeExact(a0);
		} catch (Throwable thrown) {
		throw CallSiteCache.pass(thrown);
		}
	}
	/**
	 * Supplies the separator between the name and the arguments in dispatch; decryptSite11 splits
	 * the arguments.
	 */
	private static String decryptSite10(String a0) {
		final CallSiteCache cache = CallSiteCache.cells.get(12);
		CallSiteCache site = cache;
		if (site == null) {
		try {
		site = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
		} catch (LinkageError error) {
		site = CallSiteCache.keep(12, null, error);
		}
		}
		try {
		return (String) ((CallSite) site.get()).getTarget().invokeExact(a0);
		} catch (Throwable thrown) {
		throw CallSiteCache.pass(thrown);
		}
	}
	private static String decryptSite11(String a0) {
		final CallSiteCache cache = CallSiteCache.cells.get(13);
		CallSiteCache site = cache;
		if (site == null) {
		try {
		site = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
		} catch (LinkageError error) {
		site = CallSiteCache.keep(13, null, error);
		}
		}
		try {
		return (String) ((CallSite) site.get()).getTarget().invokeExact(a0);
		} catch (Throwable thrown) {
		throw CallSiteCache.pass(thrown);
		}
	}
	private static String decryptSite12(String a0) {
		final CallSiteCache cache = CallSiteCache.cells.get(14);
		CallSiteCache site = cache;
		if (site == null) {
		try {
		site = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
		} catch (LinkageError error) {
		site = CallSiteCache.keep(14, null, error);
		}
		}
		try {
		return (String) ((CallSite) site.get()).getTarget().invokeExact(a0);
		} catch (Throwable thrown) {
		throw CallSiteCache.pass(thrown);
		}
	}
	/**
	 * Supplies the separator for complete, which must agree with decryptSite9 so that both count
	 * the same tokens.
	 */
	private static String decryptSite13(String a0) {
		final CallSiteCache cache = CallSiteCache.cells.get(15);
		CallSiteCache site = cache;
		if (site == null) {
		try {
		site = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
		} catch (LinkageError error) {
		site = CallSiteCache.keep(15, null, error);
		}
		}
		try {
		return (String) ((CallSite) site.get()).getTarget().invokeExact(a0);
		} catch (Throwable thrown) {
		throw CallSiteCache.pass(thrown);
		}
	}
	private static String decryptSite14(String a0) {
		final CallSiteCache cache = CallSiteCache.cells.get(16);
		CallSiteCache site = cache;
		if (site == null) {
		try {
		site = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
		} catch (LinkageError error) {
		site = CallSiteCache.keep(16, null, error);
		}
		}
		try {
		return (String) ((CallSite) site.get()).getTarget().invokeExact(a0);
		} catch (Throwable thrown) {
		throw CallSiteCache.pass(thrown);
		}
	}
	/**
	 * Uses slot 17, the last index of the 18-slot table, so a new site needs the table to grow.
	 */
	private static String decryptSite15(String a0) {
		final CallSiteCache cache = CallSiteCache.cells.get(17);
		CallSiteCache site = cache;
		if (site == null) {
		try {
		site = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
		} catch (LinkageError error) {
		site = CallSiteCache.keep(17, null, error);
		}
		}
		try {
		return (String) ((CallSite) site.get()).getTarget().invokeExact(a0);
		} catch (Throwable thrown) {
		throw CallSiteCache.pass(thrown);
		}
	}
	/**
	 * Holds either a resolved value or the LinkageError that resolving it raised; get returns the
	 * first or throws the second.
	 */
	private static final class CallSiteCache {
		/**
		 * Indexed by slot number: 0 and 3 to 17 for call sites, 1 and 2 for method handles.
		 */
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(18);
		final Object value;
		final LinkageError error;
		CallSiteCache(Object value, LinkageError error) {
		this.value = value;
		this.error = error;
		}
		/**
		 * compareAndSet only fills an empty slot, so when threads race the first writer wins. Each
		 * caller gets back the stored entry, and a losing thread's own result is discarded.
		 */
		static CallSiteCache keep(int i, Object value, LinkageError error) {
		cells.compareAndSet(i, null, new CallSiteCache(value, error));
		return cells.get(i);
		}
		Object get() {
		if (error != null) {
		throw error;
		}
		return value;
		}
		/**
		 * Calls the bootstrap with the lookup, name, type and implementation handle. The result
		 * must be a CallSite whose target type equals arguments[2], the requested MethodType.
		 * Errors pass through unchanged; other throwables are wrapped in BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
		try {
		Object result = bootstrap.invokeWithArguments(arguments);
		if (!(result instanceof CallSite)) {
		throw new ClassCastException();
		}
		if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
		throw new WrongMethodTypeException();
		}
		return result;
		} catch (Error error) {
		throw error;
		} catch (Throwable thrown) {
		throw new BootstrapMethodError(thrown);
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
		} catch (Throwable thrown) {
		throw new BootstrapMethodError(thrown);
		}
		}
		/**
		 * A LinkageError cause is returned as is. Otherwise the checks run in order and a later
		 * match overrides an earlier one, so NoSuchMethodException becomes NoSuchMethodError.
		 * Otherwise the error falls back to IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
		if (thrown.getCause() instanceof LinkageError) {
		return (LinkageError) thrown.getCause();
		}
		LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
		if (thrown instanceof IllegalAccessException) {
		error = new IllegalAccessError(thrown.getMessage());
		}
		if (thrown instanceof NoSuchMethodException) {
		error = new NoSuchMethodError(thrown.getMessage());
		}
		if (thrown instanceof NoSuchFieldException) {
		error = new NoSuchFieldError(thrown.getMessage());
		}
		// The new error's cause is the underlying cause when one exists, or else the exception
		// itself.
		error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
		return error;
		}
		/**
		 * The unchecked cast to T lets a checked Throwable escape without a throws clause. The
		 * method never returns; its RuntimeException return type only lets callers write throw.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
		throw (T) thrown;
		}
	}
}
