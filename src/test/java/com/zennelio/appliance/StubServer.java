/*
 * Runs one stub back-end process for each test class and reads what that process leaves behind.
 * The log is polled by start for readiness and searched by logHas. An outbox of sent codes is
 * parsed by lastCode. The process handle is static and start and stop are synchronized, so one JVM
 * holds at most one server. A shutdown hook, registered only once, stops the server when the JVM
 * exits.
 */
package com.zennelio.appliance;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: runs the stand-in back end (node stubs/server/server.js) on 127.0.0.1:80, which the
 * tests reach under the app's host names through stubs/hosts. Call {@link #start()} in
 * {@code @BeforeClass}: each test class gets a fresh process with the seed data.
 */
public final class StubServer {

	/**
	 * These relative paths resolve against the JVM's working directory.
	 */
	private static final File DIR = new File("stubs/server");
	private static final File OUTBOX = new File(DIR, "outbox.txt");
	private static final File LOG = new File("target/stub-server.log");
	private static Process process;
	private static boolean hooked;

	private StubServer() {
	}

	/** Stops the server this JVM started before, clears the outbox and starts a fresh one. */
	public static synchronized void start() throws Exception {
		stop();
		// The outbox is deleted before the new server starts, so lastCode only sees codes sent
		// during this class.
		OUTBOX.delete();
		LOG.getParentFile().mkdirs();
		process = new ProcessBuilder("node", new File(DIR, "server.js").getPath())
				.redirectErrorStream(true).redirectOutput(LOG).start();
		if (!hooked) {
			Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
			hooked = true;
		}
		// Waits for the server's own "listening" line, so a port held by another process is not
		// taken for this one.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// A process that has already exited fails the start at once, with its log in the
			// message.
			if (!process.isAlive()) {
				throw new IllegalStateException("stub server exited: " + read(LOG));
			}
			// Both conditions must hold: the log line shows this process is up, and the socket
			// check shows the port accepts connections.
			if (read(LOG).contains("listening") && accepts()) {
				return;
			}
			Thread.sleep(50);
		}
		// After 15 s the process is stopped so it does not linger before the exception.
		stop();
		throw new IllegalStateException("stub server did not start: " + read(LOG));
	}

	/** The last verification code that the server "sent" to this phone, or null. */
	public static String lastCode(String phone) throws Exception {
		if (!OUTBOX.exists()) {
			return null;
		}
		String code = null;
		List<String> lines = Files.readAllLines(OUTBOX.toPath(), StandardCharsets.UTF_8);
		for (String line : lines) {
			// Only lines with exactly four space-separated fields whose third field equals the
			// phone count, and the fourth field is the code. Later lines overwrite earlier ones,
			// so the last match wins.
			String[] parts = line.trim().split(" ");
			if (parts.length == 4 && parts[2].equals(phone)) {
				code = parts[3];
			}
		}
		return code;
	}

	/**
	 * Makes the seed user a paid member for 30 days through the server's test-only call (the seed
	 * users are unpaid). Call it before the login that should see member answers.
	 */
	public static void makePaid(String loginName) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:80/member").openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			// The body is form-encoded and the name is URL-escaped, so spaces or symbols in it
			// cannot break the fields.
			out.write(("days=30&name=" + URLEncoder.encode(loginName, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		// getResponseCode sends the request and waits; any status other than 200 fails the setup.
		if (connection.getResponseCode() != 200) {
			throw new IllegalStateException("member call refused for " + loginName);
		}
		connection.disconnect();
	}

	/** Whether the server's log (one line per answered call) holds the text. */
	public static boolean logHas(String text) {
		try {
			return read(LOG).contains(text);
		} catch (Exception e) {
			return false;
		}
	}

	public static synchronized void stop() {
		if (process != null) {
			// destroy asks the process to end. If it has not exited within 5 s it is killed
			// forcibly, with up to 5 s more to wait.
			process.destroy();
			try {
				if (!process.waitFor(5, TimeUnit.SECONDS)) {
					process.destroyForcibly().waitFor(5, TimeUnit.SECONDS);
				}
			} catch (InterruptedException e) {
				// The interrupt flag is set again so callers still see the interruption.
				Thread.currentThread().interrupt();
			}
			process = null;
		}
	}

	private static boolean accepts() {
		try (Socket socket = new Socket()) {
			// The 500 ms connect timeout keeps each readiness poll short.
			socket.connect(new InetSocketAddress("127.0.0.1", 80), 500);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static String read(File file) throws Exception {
		// A missing file reads as empty text, so the log checks just report false until the file
		// exists.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}
}
