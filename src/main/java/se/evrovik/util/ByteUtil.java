package se.evrovik.util;

import java.util.Arrays;

public class ByteUtil
{
	/**
	 * Returns a copy of length bytes of data, starting at offset.
	 */
	public static byte[] grab(byte[] data, int offset, int length)
	{
		// An end past data pads the copy with zeros; a negative length throws.
		return Arrays.copyOfRange(data, offset, offset + length);
	}
}
