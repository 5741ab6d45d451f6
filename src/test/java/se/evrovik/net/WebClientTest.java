/*
 * Runs WebClient against a local JDK HttpServer whose contexts echo the request, serve a small
 * file, require basic authentication, or promise more bytes than they send, plus raw
 * one-connection socket servers for malformed replies. The tests check that get, post, put and
 * both download methods send headers, cookies, credentials and URL-encoded forms, and that
 * failures give false or an empty string together with an error message.
 */
package se.evrovik.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebClientTest {

	static final byte[] FILE = "file content\n".getBytes();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	HttpServer server;
	String base;

	@Before
	public void start() throws Exception {
		// Port 0 picks a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// answers with what it was sent, and sets a cookie
		server.createContext("/echo", exchange -> {
			String body = exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
					+ "Cookie=" + exchange.getRequestHeaders().getFirst("Cookie") + "\n"
					+ "Authorization=" + exchange.getRequestHeaders().getFirst("Authorization") + "\n"
					+ "X-Test=" + exchange.getRequestHeaders().getFirst("X-Test") + "\n"
					+ "Content-Type=" + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
					+ "Body=" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8").trim() + "\n";
			// The client is expected to send this cookie back on its next request.
			exchange.getResponseHeaders().add("Set-Cookie", "session=abc; path=/");
			reply(exchange, 200, body.getBytes("UTF-8"));
		});
		server.createContext("/file", exchange -> reply(exchange, 200, FILE));
		// Only the user "user" with the password "secret" passes; any other request to /auth gets
		// 401.
		server.createContext("/auth", exchange -> reply(exchange, 200, FILE)).setAuthenticator(new BasicAuthenticator("test") {
			@Override
			public boolean checkCredentials(String user, String password) {
				return user.equals("user") && password.equals("secret");
			}
		});
		// promises more bytes than it sends
		server.createContext("/short", exchange -> {
			// Declares ten bytes more than it writes and then closes, so the reader reaches the
			// end of the stream early.
			exchange.sendResponseHeaders(200, FILE.length + 10);
			exchange.getResponseBody().write(FILE);
			exchange.close();
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
	}

	static void reply(HttpExchange exchange, int status, byte[] body) throws java.io.IOException {
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** Answers one connection with the given bytes, then closes it. */
	static int rawServer(String response) throws Exception {
		// Bound to localhost with a backlog of one; the thread accepts a single connection, reads
		// the request in one read of up to 4096 bytes, writes the reply, and closes both sockets.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
		new Thread(() -> {
			try (ServerSocket s = server; Socket socket = s.accept()) {
				socket.getInputStream().read(new byte[4096]);
				socket.getOutputStream().write(response.getBytes("UTF-8"));
			} catch (IOException e) {
			}
		}).start();
		return server.getLocalPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void getPostPutAndDownload() throws Exception {
		WebClient wc = new WebClient();
		wc.setCredentials("user", "secret");
		wc.setHeader("X-Test", "yes");

		String page = wc.get(base + "/echo?x=1");
		// get returns the raw response, status line and headers included.
		assertTrue(page.startsWith("HTTP/1.1 200 OK\r\n"));
		assertTrue(page.contains("GET /echo?x=1\n"));
		assertTrue(page.contains("Authorization=Basic dXNlcjpzZWNyZXQ=\n"));
		assertTrue(page.contains("X-Test=yes\n"));
		// No cookie is sent on the first request; the one set by the echo context shows up on the
		// post.
		assertTrue(page.contains("Cookie=null\n"));

		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("a", "1 2");
		form.put("åäö", "å&");
		page = wc.post(base + "/echo", form);
		assertTrue(page.contains("POST /echo\n"));
		assertTrue(page.contains("Cookie=session=abc\n"));
		assertTrue(page.contains("Content-Type=application/x-www-form-urlencoded\n"));
		// Fields are encoded in insertion order, hence the LinkedHashMap: the space becomes +, &
		// becomes %26 and the other non-ASCII value bytes are percent-encoded, while the key is
		// sent as it is.
		assertTrue(page.contains("Body=a=1+2&åäö=%C3%A5%26\n"));

		page = wc.put(base + "/echo", "data åäö");
		assertTrue(page.contains("PUT /echo\n"));
		assertTrue(page.contains("Body=data åäö\n"));

		File file = new File(tmp.getRoot(), "download");
		assertTrue(wc.download(base + "/file", file.getPath()));
		assertArrayEquals(FILE, Files.readAllBytes(file.toPath()));
		File other = new File(tmp.getRoot(), "downloadFile");
		assertTrue(wc.downloadFile(base + "/file", other.getPath()));
		assertArrayEquals(FILE, Files.readAllBytes(other.toPath()));

		// the credentials go to this client's own download, not to other connections
		assertTrue(wc.downloadFile(base + "/auth", other.getPath()));
		try {
			// A plain URL connection in the same JVM gets 401, so openStream throws an
			// IOException.
			new URL(base + "/auth").openStream();
			fail("a connection of another caller must not get the credentials");
		} catch (IOException expected) {
		}

		// a URL without a port goes to port 80, not to the port of the request before
		assertFalse(wc.get("localhost/echo").contains("GET /echo"));
	}

	@Test
	public void failures() throws Exception {
		WebClient wc = new WebClient();
		// A 404 makes download return false and puts the status in the error message.
		assertFalse(wc.download(base + "/missing", new File(tmp.getRoot(), "missing").getPath()));
		assertTrue(wc.getLastErrorMessage().contains("404"));
		assertFalse(wc.download(base + "/short", new File(tmp.getRoot(), "short").getPath()));
		assertTrue(wc.getLastErrorMessage().contains("Content-Length error!"));

		// a length past the int range is read, and a reply cut off in its headers is returned
		assertFalse(wc.download("localhost:" + rawServer("HTTP/1.1 200 OK\r\nContent-Length: 3000000000\r\n\r\nabc") + "/",
				new File(tmp.getRoot(), "big").getPath()));
		assertTrue(wc.getLastErrorMessage().contains("Content-Length error!"));
		// The reply ends before the empty line that closes the headers, and get returns what
		// arrived.
		assertEquals("HTTP/1.1 200 OK\r\nX-Cut: yes\r\n", wc.get("localhost:" + rawServer("HTTP/1.1 200 OK\r\nX-Cut: yes\r\n") + "/"));
		// a reply is decoded whole, so a character across two reads stays whole
		String text = "HTTP/1.1 200 OK\r\n\r\n" + "å".repeat(300);
		// Each å takes two UTF-8 bytes, so 300 of them make a 600-byte body, which comes back
		// intact.
		assertEquals(text, wc.get("localhost:" + rawServer(text) + "/"));

		int closed = server.getAddress().getPort();
		server.stop(0);
		// With the server stopped, the connection to its port fails and get returns the empty
		// string.
		assertEquals("", wc.get("localhost:" + closed + "/"));
	}
}
