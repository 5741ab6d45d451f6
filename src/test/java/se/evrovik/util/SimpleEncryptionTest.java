/*
 * Checks that SimpleEncryption round-trips text under a key and rejects altered ciphertext.
 */
package se.evrovik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SimpleEncryptionTest {

	@Test
	public void roundTripAndTampering() {
		String secret = SimpleEncryption.encrypt("Hemlig text", "nyckel");
		assertEquals("Hemlig text", SimpleEncryption.decrypt(secret, "nyckel"));
		// non-ASCII text whose byte sum is negative
		assertEquals("åäö", SimpleEncryption.decrypt(SimpleEncryption.encrypt("åäö", "nyckel"), "nyckel"));
		// Flipping the lowest bit of the third ciphertext character must make decrypt return null
		// rather than garbled text.
		assertNull(SimpleEncryption.decrypt(secret.substring(0, 2) + (char) (secret.charAt(2) ^ 1) + secret.substring(3), "nyckel"));
	}
}
