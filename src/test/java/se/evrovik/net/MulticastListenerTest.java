/*
 * Tests delivery from MulticastListener to callbacks named by method, and its refusal of callbacks
 * it cannot call, on one group and port shared by every test in the class. The @BeforeClass check
 * stops the class before any socket opens unless multicast is routed to the loopback device.
 */
package se.evrovik.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class MulticastListenerTest {

	static final String GROUP = "230.0.0.1";
	static final int PORT = 3256;

	/**
	 * The callbacks are looked up by name; each one queues its argument for the test thread to
	 * read.
	 */
	public static class Receiver {
		BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();

		public void text(String s) { received.add(s); }
		public void bytes(byte[] b) { received.add(b); }
		public void number(int i) { received.add(i); }

		/**
		 * Waits up to five seconds and gives null on timeout, so a lost datagram fails the
		 * assertion instead of hanging the test.
		 */
		Object next() throws InterruptedException {
			return received.poll(5, TimeUnit.SECONDS);
		}
	}

	@BeforeClass
	public static void multicastStaysOnThisMachine() throws Exception {
		MulticastRoute.check();
	}

	@Test
	public void deliversToStringAndByteCallbacks() throws Exception {
		Receiver text = new Receiver(), bytes = new Receiver();
		MulticastListener textListener = new MulticastListener(GROUP, PORT);
		// Two listeners on the same group and port each receive every datagram the sender sends.
		MulticastListener bytesListener = new MulticastListener(GROUP, PORT);
		MulticastSender sender = new MulticastSender(GROUP, PORT);
		try {
			textListener.setCallBack(text, "text");
			bytesListener.setCallBack(bytes, "bytes");
			sender.send("kort");
			// Non-ASCII text checks that the String callback decodes the datagram as UTF-8.
			sender.send("hej världen, ett längre meddelande");
			assertEquals("kort", text.next());
			assertEquals("hej världen, ett längre meddelande", text.next());
			// The byte[] callback gets the raw UTF-8 bytes as they were sent.
			assertArrayEquals("kort".getBytes("UTF-8"), (byte[]) bytes.next());
			assertArrayEquals("hej världen, ett längre meddelande".getBytes("UTF-8"), (byte[]) bytes.next());
		} finally {
			sender.shutdown();
			textListener.shutdown();
			bytesListener.shutdown();
		}
	}

	@Test
	public void setCallBackRefusesWhatItCannotCall() throws Exception {
		MulticastListener listener = new MulticastListener(GROUP, PORT);
		try {
			// "missing" names no method, and "number" takes an int, which the listener refuses.
			for (String name : new String[] { "missing", "number" }) {
				try {
					listener.setCallBack(new Receiver(), name);
					fail(name + " must be refused");
				} catch (Exception expected) {
				}
			}
			try {
				// A null holder must be refused as well.
				listener.setCallBack(null, "text");
				fail("a null holder must be refused");
			} catch (Exception expected) {
			}
		} finally {
			listener.shutdown();
		}
	}
}
