/*
 * Seals and opens strings with AES-GCM under a key computed once from a fixed salt and facts about
 * the current machine and user, then cached for the life of the process. seal puts a fresh random
 * 12-byte IV in front of the ciphertext and tag and Base64-encodes the result. open reverses that
 * split and lets the GCM tag check reject anything sealed under another key or altered. Both
 * methods swallow every error and return an empty string (seal) or null (open), so callers only
 * ever test for those values.
 */
package dev.bravoro.rubidium.account;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts account access tokens so they are never stored in the account file
 * as readable text.
 *
 * <p>Tokens are sealed with AES-GCM. The key is a SHA-256 digest of a fixed
 * salt and machine-bound facts (OS name, user and computer names, hostname,
 * a MAC address) — so the ciphertext in {@code accounts.json} only opens on
 * the machine that wrote it. Copied to another machine, a token simply fails
 * to decrypt.
 *
 * <p>This is obfuscation against casual reading and off-box copying, not a
 * substitute for the OS keystore — anyone running as the same user on the
 * same machine can recompute the key.
 */
public final class TokenVault {

	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	/**
	 * A 128-bit tag adds 16 bytes to every ciphertext, so a 100-byte token seals to 12 + 100 + 16
	 * = 128 bytes, which Base64 turns into 172 characters.
	 */
	private static final int TAG_BITS = 128;
	/**
	 * A new random IV on every seal means sealing the same token twice gives two different
	 * strings.
	 */
	private static final int IV_BYTES = 12;

	private static final byte[] SALT = "rubidium.account.token.v1".getBytes(StandardCharsets.UTF_8);
	private static final SecureRandom RANDOM = new SecureRandom();

	private static volatile SecretKey key;

	private TokenVault() {
	}

	/** Encrypts a token. Null or empty seals to the empty string. */
	public static String seal(String token) {
		if (token == null || token.isEmpty()) {
			return "";
		}
		try {
			byte[] iv = new byte[IV_BYTES];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
			byte[] encrypted = cipher.doFinal(token.getBytes(StandardCharsets.UTF_8));

			// The layout is the IV first, then the ciphertext with the tag that doFinal appends;
			// open depends on this exact order.
			byte[] blob = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, blob, 0, iv.length);
			System.arraycopy(encrypted, 0, blob, iv.length, encrypted.length);
			return Base64.getEncoder().encodeToString(blob);
		} catch (Throwable t) {
			// Refusing to store a token at all is better than storing it in the clear.
			return "";
		}
	}

	/**
	 * Decrypts a sealed token, or null if it cannot be opened on this machine
	 * (copied from another PC, corrupted, or empty).
	 */
	public static String open(String sealed) {
		if (sealed == null || sealed.isEmpty()) {
			return null;
		}
		try {
			byte[] blob = Base64.getDecoder().decode(sealed);
			// Blobs no longer than the IV are rejected early. Blobs still too short for the
			// 16-byte tag fail inside doFinal, which also returns null.
			if (blob.length <= IV_BYTES) {
				return null;
			}
			byte[] iv = new byte[IV_BYTES];
			System.arraycopy(blob, 0, iv, 0, IV_BYTES);
			byte[] encrypted = new byte[blob.length - IV_BYTES];
			System.arraycopy(blob, IV_BYTES, encrypted, 0, encrypted.length);

			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
			// doFinal checks the tag before returning any plaintext, so a different machine key or
			// any changed byte throws, and the catch returns null.
			return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
		} catch (Throwable t) {
			return null;
		}
	}

	private static SecretKey key() throws Exception {
		// Double-checked locking on a volatile field: the first caller derives the key under the
		// class lock, and later callers read it without locking. Once cached, the key stays the
		// same for the process even if a fact such as the hostname changes.
		SecretKey existing = key;
		if (existing == null) {
			synchronized (TokenVault.class) {
				existing = key;
				if (existing == null) {
					existing = derive();
					key = existing;
				}
			}
		}
		return existing;
	}

	private static SecretKey derive() throws Exception {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		// The order and content of these updates define the key, so any change here makes every
		// token sealed earlier impossible to open. A missing value contributes zero bytes.
		digest.update(SALT);
		digest.update(text(System.getProperty("os.name")));
		digest.update(text(System.getProperty("user.name")));
		digest.update(text(System.getenv("COMPUTERNAME")));
		digest.update(text(System.getenv("USERNAME")));
		digest.update(text(hostname()));
		digest.update(text(macAddress()));
		// The 32-byte SHA-256 digest is used directly as a 256-bit AES key.
		return new SecretKeySpec(digest.digest(), "AES");
	}

	private static byte[] text(String value) {
		return (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
	}

	private static String hostname() {
		try {
			// A failed lookup contributes an empty string instead of stopping key derivation.
			return InetAddress.getLocalHost().getHostName();
		} catch (Throwable ignored) {
			return "";
		}
	}

	private static String macAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			if (interfaces == null) {
				return "";
			}
			// First physical interface with a hardware address.
			for (NetworkInterface ni : Collections.list(interfaces)) {
				// Loopback, virtual and address-less interfaces are skipped, and the first
				// remaining one in enumeration order is used. Adding or removing adapters can
				// therefore change which one comes first, and with it the key.
				if (ni.isLoopback() || ni.isVirtual() || ni.getHardwareAddress() == null) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : ni.getHardwareAddress()) {
					// Each byte becomes two lowercase hex digits; %02x formats a negative byte as
					// its unsigned value, so (byte) -1 gives "ff".
					sb.append(String.format("%02x", b));
				}
				return sb.toString();
			}
		} catch (Throwable ignored) {
		}
		return "";
	}
}
