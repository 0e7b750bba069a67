/*
 * Keeps the single in-memory list of saved accounts and the key of the active one, and mirrors
 * every change to a pretty-printed JSON file under the Fabric config directory. add, remove,
 * setActive and the addOffline and addMicrosoft factories edit the list and then call save, which
 * rewrites the whole file. load replaces the in-memory state from that file and is the only thing
 * that reads it. Tokens pass through unchanged as TokenVault-sealed strings; load only test-opens
 * them to set the foreign-file flag.
 */
package dev.bravoro.rubidium.account;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Owns the saved account list and persists it to {@code config/rubidium/accounts.json}.
 *
 * <p>The file holds an {@code active} key plus an {@code accounts} array of
 * {@code {type, username, uuid, token}}.
 *
 * <p>Offline accounts carry an empty token; Microsoft accounts carry it sealed
 * by {@link TokenVault}.
 */
public final class AccountManager {

	private static final String FILE_NAME = "accounts.json";

	/**
	 * Eagerly created singleton; the private constructor leaves getInstance as the only way to
	 * reach it.
	 */
	private static final AccountManager INSTANCE = new AccountManager();

	private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
	private final List<Account> accounts = new ArrayList<>();

	/** {@link Account#key()} of the active account, or null for "first in list". */
	private String activeKey;

	/** True when a sealed token in the loaded file could not be opened on this machine. */
	private boolean foreignFile;

	private AccountManager() {
	}

	public static AccountManager getInstance() {
		return INSTANCE;
	}

	public static Path storagePath() {
		return FabricLoader.getInstance().getConfigDir().resolve("rubidium").resolve(FILE_NAME);
	}

	/** Live list of saved accounts. */
	public List<Account> getAccounts() {
		// Returns the backing list itself, so a caller that edits it directly skips save and the
		// active-key bookkeeping.
		return accounts;
	}

	/**
	 * Resolves activeKey by a linear search over key(). With [OFFLINE:a, MICROSOFT:b] and
	 * activeKey "MICROSOFT:b" it returns the second entry; with null or an unknown key it returns
	 * the first, or null when the list is empty.
	 */
	public Account getActive() {
		if (activeKey == null) {
			return accounts.isEmpty() ? null : accounts.get(0);
		}
		for (Account account : accounts) {
			if (account.key().equals(activeKey)) {
				return account;
			}
		}
		// Stale reference (account deleted): fall back to the first account.
		return accounts.isEmpty() ? null : accounts.get(0);
	}

	/** True when the loaded file holds tokens sealed on another machine. */
	public boolean isForeignFile() {
		return foreignFile;
	}

	public boolean contains(Account account) {
		return accounts.contains(account);
	}

	public void add(Account account) {
		// Removing any entry with the same key before appending means re-adding an account moves
		// it to the end and replaces its uuid and token, and the list never holds two entries with
		// one key.
		accounts.removeIf(existing -> existing.key().equals(account.key()));
		accounts.add(account);
		this.activeKey = account.key();
		save();
	}

	public void remove(Account account) {
		accounts.removeIf(existing -> existing.key().equals(account.key()));
		// The active key moves, to the new first entry, only when the removed account was the
		// active one; removing an inactive account leaves the choice as it was.
		if (account.key().equals(activeKey)) {
			activeKey = accounts.isEmpty() ? null : accounts.get(0).key();
		}
		save();
	}

	public void setActive(Account account) {
		if (account == null) {
			return;
		}
		this.activeKey = account.key();
		save();
	}

	/** The uuid the vanilla client derives for an offline name. */
	public static UUID offlineUuid(String username) {
		// Builds a name-based version 3 UUID from the UTF-8 bytes of the prefixed name. The same
		// name always gives the same uuid, and names that differ only in case give different ones.
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes(StandardCharsets.UTF_8));
	}

	/** Creates an offline account, or returns null for a blank name. */
	public Account addOffline(String username) {
		// Trimming first means "  Steve " is stored as "Steve", and a null, empty or
		// whitespace-only name returns null without touching the list.
		String name = username == null ? "" : username.trim();
		if (name.isEmpty()) {
			return null;
		}
		Account account = new Account(Account.Type.OFFLINE, name, offlineUuid(name), "");
		add(account);
		return account;
	}

	/** Stores a Microsoft account, sealing its fresh token. */
	public Account addMicrosoft(String username, UUID uuid, String accessToken) {
		// If sealing fails, TokenVault returns an empty string, so the account is still saved but
		// carries no token.
		Account account = new Account(Account.Type.MICROSOFT, username, uuid, TokenVault.seal(accessToken));
		add(account);
		return account;
	}

	public void load() {
		// State is reset before any reading, so a missing or blank file leaves an empty list, no
		// active key and the foreign flag false.
		accounts.clear();
		activeKey = null;
		foreignFile = false;

		Path path = storagePath();
		if (!Files.exists(path)) {
			return;
		}
		try {
			String json = Files.readString(path, StandardCharsets.UTF_8);
			if (json.isBlank()) {
				return;
			}
			JsonObject root = JsonParser.parseString(json).getAsJsonObject();
			// A missing or JSON-null active value becomes null, which getActive treats as "first
			// in list".
			activeKey = root.has("active") && !root.get("active").isJsonNull()
					? root.get("active").getAsString() : null;

			JsonArray list = root.has("accounts") ? root.getAsJsonArray("accounts") : new JsonArray();
			for (JsonElement element : list) {
				try {
					JsonObject entry = element.getAsJsonObject();
					Account.Type type = Account.Type.valueOf(entry.get("type").getAsString());
					String username = entry.get("username").getAsString();
					UUID uuid = UUID.fromString(entry.get("uuid").getAsString());
					String token = entry.has("token") && !entry.get("token").isJsonNull()
							? entry.get("token").getAsString() : "";
					// A sealed token from another machine decrypts to nothing;
					// the account stays listed.
					if (!token.isEmpty() && TokenVault.open(token) == null) {
						foreignFile = true;
					}
					// Entries keep their file order. An unknown type name, a missing field or a
					// malformed uuid throws and only that entry is skipped.
					accounts.add(new Account(type, username, uuid, token));
				} catch (RuntimeException e) {
					// Skip the malformed entry and keep the others.
				}
			}
		} catch (Throwable t) {
			// A failure outside the entries drops everything read so far rather than keeping a
			// partial list; the file itself stays as it is until the next save overwrites it.
			accounts.clear();
			activeKey = null;
		}
	}

	public void save() {
		JsonObject root = new JsonObject();
		// load reads a missing or null active value back as null, so an unset active key survives
		// a save and reload.
		root.addProperty("active", activeKey);

		JsonArray array = new JsonArray();
		for (Account account : accounts) {
			JsonObject entry = new JsonObject();
			entry.addProperty("type", account.getType().name());
			entry.addProperty("username", account.getUsername());
			entry.addProperty("uuid", account.getUuid().toString());
			entry.addProperty("token", account.getSealedToken());
			array.add(entry);
		}
		root.add("accounts", array);

		try {
			Path path = storagePath();
			Files.createDirectories(path.getParent());
			// The whole file is rewritten on every call. An I/O failure is swallowed, so the
			// in-memory list can differ from the disk until a later save succeeds.
			Files.writeString(path, gson.toJson(root), StandardCharsets.UTF_8);
		} catch (IOException ignored) {
		}
	}
}
