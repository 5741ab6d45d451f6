/*
 * Checks that the output of encryptPatrix decrypts back to the input, and that changing one
 * character of it makes decryptPatrix return null instead of wrong text.
 */
package se.evrovik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CryptoTest {

	@Test
	public void roundTripAndTampering() {
		Crypto crypto = new Crypto();
		String secret = crypto.encryptPatrix("Hemligt ord");
		assertEquals("Hemligt ord", crypto.decryptPatrix(secret));
		assertNull(crypto.decryptPatrix(secret.substring(0, 3) + "x" + secret.substring(4)));
	}
}
