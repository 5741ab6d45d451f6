/*
 * Checks Internet.isInNetwork against a comma-separated list that mixes CIDR blocks and single
 * addresses.
 */
package se.evrovik.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InternetTest {

	@Test
	public void matchesCidrLists() {
		assertTrue(Internet.isInNetwork("192.168.1.20", "10.0.0.0/8, 192.168.1.0/24"));
		// The third octet differs from the /24 block, whose 24 prefix bits fix the first three
		// octets.
		assertFalse(Internet.isInNetwork("192.168.2.20", "10.0.0.0/8, 192.168.1.0/24"));
		assertTrue(Internet.isInNetwork("200.1.1.1", "200.1.1.1"));
		assertFalse(Internet.isInNetwork("200.1.1.2", "200.1.1.1"));
		// A /0 block matches every address, but a string of only three parts does not match.
		assertTrue(Internet.isInNetwork("1.2.3.4", "0.0.0.0/0"));
		assertFalse(Internet.isInNetwork("1.2.3", "0.0.0.0/0"));
	}
}
