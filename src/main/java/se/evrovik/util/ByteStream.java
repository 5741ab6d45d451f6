package se.evrovik.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteStream
{
	/**
	 * Writes the value as four bytes, high byte first.
	 */
	public static void toStream(OutputStream os, int value) throws IOException
	{
		// The wrapper is never closed, so os stays open and can take more writes.
		new DataOutputStream(os).writeInt(value);
	}

	/**
	 * Reads back a value written by toStream; an early end of stream throws EOFException.
	 */
	public static int toInt(InputStream is) throws IOException
	{
		// Example: bytes 00 00 01 02 read back as 258.
		return new DataInputStream(is).readInt();
	}
}
