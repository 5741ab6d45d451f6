/*
 * Checks that ByteReader reads bytes, shorts and ints little-endian from a cursor. The cursor
 * advances with each read and can be moved with setIndex.
 */
package se.evrovik.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteReaderTest {

	@Test
	public void readsLittleEndian() {
		ByteReader reader = new ByteReader(new byte[] { 7, 0x34, 0x12, 0x02, (byte) 0xff, 0x78, 0x56, 0x34, 0x12, 1, 2 });
		assertEquals(7, reader.getByte());
		assertEquals(0x1234, reader.getShort());
		// The bytes 0x02 and 0xff read as 0xff02, and the value is signed: 0xff02 - 0x10000 =
		// -254.
		assertEquals(-254, reader.getShort());
		assertEquals(0x12345678, reader.getInt());
		assertArrayEquals(new byte[] { 1, 2 }, reader.get(2));
		// 1 + 2 + 2 + 4 + 2 bytes have been read, so the index is 11, which is the array length.
		assertEquals(11, reader.getIndex());
		reader.setIndex(1);
		assertEquals(0x1234, reader.getShort());
	}
}
