/*
 * Runs the device-code sign-in on a background daemon thread and exposes its progress through
 * volatile fields that another thread, such as a screen, reads through the getters. begin starts
 * run, which resolves the client id, requests a device code and publishes the user code and
 * verification address. run then polls the token endpoint through pollToken and trades the
 * Microsoft token for an Xbox Live token, an XSTS token and finally the Minecraft profile. The
 * state moves through AWAITING_CODE and AUTHENTICATING to DONE or FAILED, while cancel sets a flag
 * the worker checks between steps and returns the state to IDLE. username, uuid and accessToken
 * hold a new result only after DONE.
 */
package dev.bravoro.rubidium.account;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Microsoft sign-in, in-game, via the OAuth 2.0 device-code grant.
 *
 * <p>Flow:
 * <ol>
 *   <li>{@link #begin()} requests a device code and shows it; the user signs in
 *       in a browser.</li>
 *   <li>The class polls Microsoft until it has a token, then walks
 *       Xbox Live → XSTS → Minecraft services to resolve the username + uuid.</li>
 * </ol>
 *
 * <p>Failures are reported as a plain message via {@link #getError()}.
 *
 * <p><b>Client id:</b> read from the {@code rubidium.microsoft.clientId}
 * system property, or from {@code config/rubidium/microsoft_client_id.txt}.
 */
public final class MicrosoftLogin {

	public enum State {
		IDLE, AWAITING_CODE, AUTHENTICATING, DONE, FAILED
	}

	// No shipped client id: supplied via the system property or the config file.
	private static final String DEFAULT_CLIENT_ID = "";

	private static final String DEVICE_CODE_URL = "https://login.microsoftonline.com/consumers/oauth2/v2.0/devicecode";
	private static final String TOKEN_URL = "https://login.microsoftonline.com/consumers/oauth2/v2.0/token";
	private static final String XBL_URL = "https://user.auth.xboxlive.com/user/authenticate";
	private static final String XSTS_URL = "https://xsts.auth.xboxlive.com/xsts/authorize";
	private static final String PROFILE_URL = "https://api.minecraftservices.com/minecraft/profile";
	private static final String SCOPE = "XboxLive.signin offline_access";

	private static final HttpClient HTTP = HttpClient.newBuilder()
			.connectTimeout(Duration.ofSeconds(15))
			.followRedirects(HttpClient.Redirect.NORMAL)
			.build();

	/**
	 * Every field the worker writes and a caller reads is volatile, so each getter sees the latest
	 * write without locking. Values are published one at a time rather than as a consistent
	 * snapshot.
	 */
	private volatile State state = State.IDLE;
	private volatile String userCode = "";
	private volatile String verificationUri = "";
	private volatile String error = "";

	// Result of a successful login.
	private volatile String username = "";
	private volatile UUID uuid;
	private volatile String accessToken = "";

	/**
	 * Checked before and after each poll sleep and after each stage in run; it does not stop an
	 * HTTP request that is already in flight.
	 */
	private volatile boolean cancelled;

	/** The thread of the current run; a worker that is no longer this thread treats itself as cancelled. */
	private volatile Thread worker;

	private boolean isCancelled() {
		return cancelled || worker != Thread.currentThread();
	}

	public State getState() {
		return state;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getVerificationUri() {
		return verificationUri;
	}

	public String getError() {
		return error;
	}

	public String getUsername() {
		return username;
	}

	public UUID getUuid() {
		return uuid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public boolean isBusy() {
		return state == State.AWAITING_CODE || state == State.AUTHENTICATING;
	}

	/** Starts the device-code flow on a background thread. No-op if already running. */
	public void begin() {
		// Calls made while AWAITING_CODE or AUTHENTICATING are ignored. From any other state a new
		// thread is started and the previous error is cleared, while username, uuid and
		// accessToken keep their last values until overwritten.
		if (isBusy()) {
			return;
		}
		cancelled = false;
		error = "";
		state = State.AWAITING_CODE;
		Thread thread = new Thread(this::run, "rubidium-ms-login");
		worker = thread;
		// Daemon, so a pending sign-in never keeps the JVM from exiting.
		thread.setDaemon(true);
		thread.start();
	}

	public void cancel() {
		cancelled = true;
		// Only the flag and the visible state change here; the worker stops at its next check of
		// cancelled.
		state = State.IDLE;
		userCode = "";
	}

	private void run() {
		try {
			String clientId = resolveClientId();
			// An empty id, meaning neither the system property nor the config file supplied one,
			// fails before any network request.
			if (clientId.isEmpty()) {
				fail("Microsoft client id eksik. config/rubidium/microsoft_client_id.txt dosyasina yaz.");
				return;
			}

			// 1) Device code.
			JsonObject dc = postForm(DEVICE_CODE_URL, "client_id=" + enc(clientId) + "&scope=" + enc(SCOPE));
			if (isCancelled()) {
				return;
			}
			if (dc == null) {
				fail("Microsoft cevabi okunamadi.");
				return;
			}
			userCode = opt(dc, "user_code");
			verificationUri = opt(dc, "verification_uri");
			if (userCode.isEmpty() || verificationUri.isEmpty()) {
				fail("Microsoft cevabi eksik.");
				return;
			}
			// Falls back to 5 seconds when interval is missing or not a number, and never polls
			// faster than every 2 seconds; a reply of 1 becomes 2.
			int interval = 5;
			try {
				interval = Math.max(2, Integer.parseInt(opt(dc, "interval")));
			} catch (Throwable ignored) {
			}
			// Kept in a field so pollToken can lengthen it on slow_down replies.
			pollIntervalSeconds = interval;
			String deviceCode = opt(dc, "device_code");

			// userCode and verificationUri are already set at this point, so they stay readable
			// throughout AUTHENTICATING while the user signs in.
			state = State.AUTHENTICATING;

			// 2) Poll for the Microsoft access token.
			String msAccess = pollToken(clientId, deviceCode);
			// A null token means a timeout, a cancellation, or an error that pollToken already
			// reported through fail. Only the FAILED case keeps its state; the others fall back to
			// IDLE with no error text.
			if (msAccess == null || isCancelled()) {
				if (state != State.FAILED && worker == Thread.currentThread()) {
					state = State.IDLE;
				}
				return;
			}

			// 3) Microsoft → Xbox Live → XSTS → Minecraft services.
			String[] profile = resolveMinecraftProfile(msAccess);
			if (profile == null || isCancelled()) {
				if (state != State.FAILED && worker == Thread.currentThread()) {
					state = State.IDLE;
				}
				return;
			}

			username = profile[0];
			uuid = UUID.fromString(profile[1]);
			accessToken = msAccess;
			state = State.DONE;
		} catch (Throwable t) {
			// Any unexpected exception becomes FAILED with its message. String.valueOf turns a
			// missing message into the text "null".
			fail(String.valueOf(t.getMessage()));
		}
	}

	private String pollToken(String clientId, String deviceCode) throws InterruptedException {
		String form = "client_id=" + enc(clientId)
				+ "&grant_type=urn:ietf:params:oauth:grant-type:device_code"
				+ "&device_code=" + enc(deviceCode);

		// Polling gives up after ten minutes; the loop then exits and returns null without setting
		// an error.
		long deadline = System.currentTimeMillis() + 10 * 60 * 1000L;
		while (!isCancelled() && System.currentTimeMillis() < deadline) {
			// Each pass waits the current interval before its request, including the first. After
			// one slow_down, a 5-second interval becomes 10.
			Thread.sleep(pollIntervalSeconds * 1000L);
			if (isCancelled()) {
				return null;
			}
			JsonObject res = postForm(TOKEN_URL, form);
			if (isCancelled()) {
				return null;
			}
			// A transport failure or an unreadable body is treated like a pending reply and
			// retried on the next pass.
			if (res == null) {
				continue;
			}
			String token = opt(res, "access_token");
			if (!token.isEmpty()) {
				return token;
			}
			String err = opt(res, "error");
			// Both codes keep polling, and slow_down also adds 5 seconds to every later wait.
			if ("authorization_pending".equals(err) || "slow_down".equals(err)) {
				if ("slow_down".equals(err)) {
					pollIntervalSeconds += 5;
				}
				continue;
			}
			// These two codes end the flow with a fixed message. Any other code fails with the
			// server's description when there is one, or else with the raw code.
			if ("expired_token".equals(err) || "access_denied".equals(err)) {
				fail("Giris iptal edildi veya kod suresi doldu.");
				return null;
			}
			String description = opt(res, "error_description");
			fail(description.isEmpty() ? "Microsoft hatasi: " + err : description);
			return null;
		}
		return null;
	}

	private volatile int pollIntervalSeconds = 5;

	private String[] resolveMinecraftProfile(String msAccess) throws InterruptedException {
		// Xbox Live.
		String xblBody = "{\"Properties\":{\"AuthMethod\":\"RPS\",\"SiteName\":\"user.auth.xboxlive.com\","
				+ "\"RpsTicket\":\"d=" + msAccess + "\"},\"RelyingParty\":\"http://auth.xboxlive.com\",\"TokenType\":\"JWT\"}";
		// The Microsoft token is sent as an RPS ticket with the "d=" prefix. The reply carries the
		// Xbox Live token and the user hash under DisplayClaims.xui[0].uhs, and both are needed by
		// the later steps.
		JsonObject xbl = postJson(XBL_URL, xblBody, null);
		if (xbl == null) {
			fail("Xbox Live girisi basarisiz.");
			return null;
		}
		String xblToken = opt(xbl, "Token");
		String userHash = "";
		JsonObject displayClaims = xbl.getAsJsonObject("DisplayClaims");
		if (displayClaims != null && displayClaims.has("xui")) {
			// Only the first xui entry is read. An empty xui array throws here, and run's catch
			// reports it as a failure.
			userHash = opt(displayClaims.getAsJsonArray("xui").get(0).getAsJsonObject(), "uhs");
		}
		if (xblToken.isEmpty() || userHash.isEmpty()) {
			fail("Xbox Live cevabi eksik.");
			return null;
		}

		// XSTS.
		String xstsBody = "{\"Properties\":{\"SandboxId\":\"RETAIL\",\"UserTokens\":[\"" + xblToken + "\"]},"
				+ "\"RelyingParty\":\"rp://api.minecraftservices.com/\",\"TokenType\":\"JWT\"}";
		JsonObject xsts = postJson(XSTS_URL, xstsBody, null);
		if (xsts == null) {
			fail("XSTS dogrulamasi basarisiz.");
			return null;
		}
		String xstsToken = opt(xsts, "Token");

		// Minecraft services profile.
		String auth = "XBL3.0 x=" + userHash + ";" + xstsToken;
		// The user hash and the XSTS token together form the Authorization header for the profile
		// request; hash abc with token T gives "XBL3.0 x=abc;T".
		JsonObject profile = get(PROFILE_URL, auth);
		if (profile == null) {
			fail("Minecraft profili alinamadi.");
			return null;
		}
		String name = opt(profile, "name");
		String id = opt(profile, "id");
		// Both fields must be present. The returned array holds the name first and the id second,
		// in the order run reads them.
		if (name.isEmpty() || id.isEmpty()) {
			fail("Minecraft profili eksik.");
			return null;
		}
		return new String[]{name, id};
	}

	private void fail(String message) {
		if (worker != Thread.currentThread()) {
			return;
		}
		// A null message becomes empty, so getError never returns null.
		error = message == null ? "" : message;
		state = State.FAILED;
	}

	// -- Client id ------------------------------------------------------------

	private static String resolveClientId() {
		// The system property takes precedence over the config file, and both values are trimmed;
		// a blank property falls through to the file.
		String fromProperty = System.getProperty("rubidium.microsoft.clientId");
		if (fromProperty != null && !fromProperty.isBlank()) {
			return fromProperty.trim();
		}
		try {
			Path file = FabricLoader.getInstance().getConfigDir()
					.resolve("rubidium").resolve("microsoft_client_id.txt");
			if (Files.exists(file)) {
				String trimmed = Files.readString(file, StandardCharsets.UTF_8).trim();
				if (!trimmed.isEmpty()) {
					return trimmed;
				}
			}
		} catch (Throwable ignored) {
		}
		// Reached when neither source gives a value, including when the file cannot be read; run
		// treats the resulting empty id as a failure.
		return DEFAULT_CLIENT_ID;
	}

	// -- HTTP -----------------------------------------------------------------

	private static JsonObject postForm(String url, String form) {
		HttpRequest request = HttpRequest.newBuilder(URI.create(url))
				.timeout(Duration.ofSeconds(30))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form, StandardCharsets.UTF_8))
				.build();
		return send(request);
	}

	private static JsonObject postJson(String url, String body, String authorization) {
		HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url))
				.timeout(Duration.ofSeconds(30))
				.header("Content-Type", "application/json")
				.header("Accept", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8));
		if (authorization != null) {
			builder = builder.header("Authorization", authorization);
		}
		return send(builder.build());
	}

	private static JsonObject get(String url, String authorization) {
		HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url))
				.timeout(Duration.ofSeconds(30))
				.header("Accept", "application/json")
				.GET();
		if (authorization != null) {
			builder = builder.header("Authorization", authorization);
		}
		return send(builder.build());
	}

	private static JsonObject send(HttpRequest request) {
		try {
			HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
			// Error statuses are parsed the same way as successes, so callers tell outcomes apart
			// by JSON fields, not by the status code.
			if (response.statusCode() >= 200 && response.statusCode() < 300) {
				return parse(response.body());
			}
			// Error responses still carry a JSON body (e.g. authorization_pending).
			return parse(response.body());
		} catch (InterruptedException e) {
			// Restoring the interrupt flag makes the next Thread.sleep in pollToken throw
			// InterruptedException, which run's catch reports as a failure.
			Thread.currentThread().interrupt();
			return null;
		} catch (Throwable t) {
			return null;
		}
	}

	private static JsonObject parse(String body) {
		try {
			// Returns null for a blank body, malformed JSON, or a top-level value that is not an
			// object.
			return body == null || body.isBlank() ? null : JsonParser.parseString(body).getAsJsonObject();
		} catch (Throwable ignored) {
			return null;
		}
	}

	private static String opt(JsonObject object, String key) {
		try {
			// A missing or null value, or one with no string form, yields an empty string, so
			// callers test isEmpty instead of null.
			return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
		} catch (Throwable ignored) {
			return "";
		}
	}

	private static String enc(String value) {
		// Percent-encodes as UTF-8 with spaces as "+", so the space in the scope is sent as "+".
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
