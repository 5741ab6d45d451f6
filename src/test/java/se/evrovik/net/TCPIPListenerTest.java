/*
 * Tests TCPIPListener and TCPIPClient exchanging messages either as TH frames (two marker bytes, a
 * four-byte length, then the body) or as text lines, through callbacks named by method whose
 * return value is the reply. Each test keeps its listener and client in fields, and the @After
 * method shuts down whichever were created. Some tests play one side by hand with raw sockets to
 * check frames written in parts, the end of the worker thread, and callbacks that return null.
 */
package se.evrovik.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class TCPIPListenerTest {

	/** Listener side: answers "re:" + message, and nothing to "quiet". */
	public static class Answerer {
		public String answer(String s) {
			return s.equals("quiet") ? null : "re:" + s;
		}
	}

	/** Listener side in bytes: answers "re:" + message, and nothing to "quiet". */
	public static class BytesAnswerer {
		public byte[] answer(byte[] b) {
			return new String(b).equals("quiet") ? null : ("re:" + new String(b)).getBytes();
		}
	}

	/** Client side: keeps each reply and answers nothing, which ends the exchange. */
	public static class Collector {
		BlockingQueue<String> replies = new LinkedBlockingQueue<String>();

		public String reply(String s) {
			replies.add(s);
			return null;
		}
	}

	TCPIPListener listener;
	TCPIPClient client;
	Collector collector = new Collector();
	/**
	 * Typed as Object so that faults can swap in a BytesAnswerer before connecting again.
	 */
	Object answerer = new Answerer();

	@After
	public void stop() throws Exception {
		if (client != null) client.shutdown();
		if (listener != null) listener.shutdown();
	}

	/** Starts the listener with the answerer and returns its port. */
	private int startListener(boolean textLine) throws Exception {
		int port = freePort();
		listener = new TCPIPListener(port);
		listener.setUseTextLine(textLine);
		listener.setCallBack(answerer, "answer");
		listener.start();
		// Polls up to 100 times 50 ms, about five seconds, until the listener's listener field is
		// set, before any client connects.
		for (int i = 0; i < 100 && listener.listener == null; i++) Thread.sleep(50);
		return port;
	}

	private void connect(boolean textLine) throws Exception {
		int port = startListener(textLine);

		client = new TCPIPClient("localhost", port);
		client.setUseTextLine(textLine);
		client.setCallBack(collector, "reply");
		client.start();
		// The same wait, until the client's os field is set, which the tests take to mean the
		// client is connected.
		for (int i = 0; i < 100 && client.os == null; i++) Thread.sleep(50);
	}

	private String nextReply() throws Exception {
		return collector.replies.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void framedMessagesGetTheCallbacksReply() throws Exception {
		connect(false);
		client.send("hello".getBytes("UTF-8"));
		assertEquals("re:hello", nextReply());
		// A non-ASCII message checks that UTF-8 bytes are carried both ways unchanged.
		client.send("världen".getBytes("UTF-8"));
		assertEquals("re:världen", nextReply());
	}

	@Test
	public void framesArrivingInPiecesAreReadWhole() throws Exception {
		try (Socket socket = new Socket("localhost", startListener(false))) {
			assertEquals("re:pieces", sendInPieces(socket, "pieces"));
		}

		// Roles swapped: the client connects to a plain ServerSocket and must answer a frame that
		// arrives in two parts.
		try (ServerSocket server = new ServerSocket(0)) {
			client = new TCPIPClient("localhost", server.getLocalPort());
			client.setCallBack(new Answerer(), "answer");
			client.start();
			server.setSoTimeout(5000);
			try (Socket socket = server.accept()) {
				assertEquals("re:pieces", sendInPieces(socket, "pieces"));
			}
		}
	}

	/** Writes a TH frame in two parts, apart in time, and reads the framed reply. */
	static String sendInPieces(Socket socket, String text) throws Exception {
		socket.setSoTimeout(5000);
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		// text.length() is used as the byte count, which holds here because "pieces" is ASCII.
		out.writeBytes("TH");
		out.writeInt(text.length());
		out.writeBytes(text.substring(0, 2));
		out.flush();
		// The 200 ms gap between the two writes lets the receiver read the first part alone, so it
		// has to wait for the rest of the frame.
		Thread.sleep(200);
		out.writeBytes(text.substring(2));
		out.flush();
		DataInputStream in = new DataInputStream(socket.getInputStream());
		// The reply must come back in the same framing: the marker, a four-byte length, then the
		// body.
		assertEquals("TH", "" + (char) in.read() + (char) in.read());
		byte[] reply = new byte[in.readInt()];
		in.readFully(reply);
		return new String(reply, "UTF-8");
	}

	@Test
	public void workerEndsWhenItsClientHasGone() throws Exception {
		// The threads that exist before connecting, so that the worker found afterwards belongs to
		// this connection.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		connect(false);
		client.send("one".getBytes("UTF-8"));
		assertEquals("re:one", nextReply());
		Thread worker = null;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// The worker is recognised by its class name ending in $TCPIPworker.
			if (!before.contains(t) && t.getClass().getName().endsWith("$TCPIPworker")) worker = t;
		}
		client.shutdown();
		client = null;
		// Once the client has gone the worker must end within ten seconds, while the listener
		// thread keeps running.
		worker.join(10000);
		assertFalse(worker.isAlive());
		assertTrue(listener.isAlive());
	}

	@Test
	public void textLinesGetTheCallbacksReply() throws Exception {
		connect(true);
		client.send("hello".getBytes("UTF-8"));
		assertEquals("re:hello", nextReply());
	}

	@Test
	public void textLineClientAnswersALineServer() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			client = new TCPIPClient("localhost", server.getLocalPort());
			client.setUseTextLine(true);
			client.setCallBack(new Answerer(), "answer");
			client.start();
			server.setSoTimeout(5000);
			try (Socket socket = server.accept()) {
				socket.setSoTimeout(5000);
				OutputStream os = socket.getOutputStream();
				// Mixes \r\n and \n endings with an empty line between; only two replies are read,
				// so the empty line must get no reply.
				os.write("one\r\n\r\ntwo\n".getBytes("UTF-8"));
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				assertEquals("re:one", in.readLine());
				assertEquals("re:two", in.readLine());
			}
		}
	}

	@Test
	public void faults() throws Exception {
		// send before the client has connected
		TCPIPClient notStarted = new TCPIPClient("localhost", 1);
		try {
			notStarted.send("x".getBytes());
			fail("send before connect must throw");
		} catch (Exception expected) {
		}

		// a callback that returns null sends no reply: the next reply is the one to "after"
		connect(false);
		// The callback returns null for "quiet", so no reply is sent; the first reply is the one
		// to "after", and the 200 ms poll then finds nothing more.
		client.send("quiet".getBytes("UTF-8"));
		client.send("after".getBytes("UTF-8"));
		assertEquals("re:after", nextReply());
		assertNull(collector.replies.poll(200, TimeUnit.MILLISECONDS));

		// the same with a byte[] callback
		stop();
		answerer = new BytesAnswerer();
		connect(false);
		client.send("quiet".getBytes("UTF-8"));
		client.send("after".getBytes("UTF-8"));
		assertEquals("re:after", nextReply());
	}

	/**
	 * Binds to port 0 to get a free port number, then closes the socket, so the port is free again
	 * for the listener.
	 */
	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
