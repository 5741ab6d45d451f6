package se.evrovik.net;

import static org.junit.Assert.assertTrue;

/**
 * Test helper: no datagram may leave this machine, so tests that open multicast sockets first
 * check that the multicast group is routed to the loopback device.
 */
public class MulticastRoute {

	public static void check() throws Exception {
		// Errors are merged into the output so a failing ip call shows in the message.
		Process p = new ProcessBuilder("ip", "route", "get", "230.0.0.1").redirectErrorStream(true).start();
		String route = new String(p.getInputStream().readAllBytes(), "UTF-8");
		// The output is read before waiting, so a full pipe cannot stall the process.
		p.waitFor();
		// \b keeps "dev lo0" from matching: no word boundary lies between 'o' and '0'.
		assertTrue("multicast must stay on this machine: run 'ip route replace 224.0.0.0/4 dev lo' (ip route get 230.0.0.1 gave: "
				+ route.trim() + ")", route.matches("(?s).*\\bdev lo\\b.*"));
	}
}
