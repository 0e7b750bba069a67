/*
 * Holds one launch identity (type, name, uuid and sealed token), which AccountManager creates,
 * compares and writes to disk. The token becomes plaintext only through revealToken, which asks
 * TokenVault to open it on every call.
 */
package dev.bravoro.rubidium.account;

import java.util.UUID;

/**
 * A launch identity: an offline name or a Microsoft username + uuid.
 *
 * <p>The access token is never held here as a plain string. It is kept sealed
 * by {@link TokenVault} (GCM encryption bound to this machine) and only
 * decrypted on demand through {@link #revealToken()}.
 */
public final class Account {

	public enum Type {
		OFFLINE, MICROSOFT
	}

	private final Type type;
	private final String username;
	private final UUID uuid;

	/** Sealed ({@link TokenVault}) access token; empty for offline accounts. */
	private final String sealedToken;

	public Account(Type type, String username, UUID uuid, String sealedToken) {
		this.type = type;
		this.username = username;
		this.uuid = uuid;
		// Null is turned into empty, so getSealedToken never returns null. For an empty token,
		// revealToken returns null without calling TokenVault.
		this.sealedToken = sealedToken == null ? "" : sealedToken;
	}

	public Type getType() {
		return type;
	}

	public String getUsername() {
		return username;
	}

	public UUID getUuid() {
		return uuid;
	}

	/** The encrypted token as stored on disk. */
	public String getSealedToken() {
		return sealedToken;
	}

	/**
	 * Decrypts the token on demand, or null if there is none or it cannot be
	 * opened on this machine.
	 */
	public String revealToken() {
		return sealedToken.isEmpty() ? null : TokenVault.open(sealedToken);
	}

	/** Stable identity key — type + name, so two types can share a display name. */
	public String key() {
		return type.name() + ":" + username;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof Account account)) {
			return false;
		}
		// Equality uses only type and username, matching key(). Two accounts with the same type
		// and name are equal even when their uuid or token differ, so AccountManager.contains
		// treats them as one; hashCode below combines the same two fields.
		return type == account.type && username.equals(account.username);
	}

	@Override
	public int hashCode() {
		return type.hashCode() * 31 + username.hashCode();
	}

	@Override
	public String toString() {
		// Deliberately never includes the token.
		return type.name() + ":" + username;
	}
}
