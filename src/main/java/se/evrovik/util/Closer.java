package se.evrovik.util;

import java.io.Closeable;

public class Closer
{
	/**
	 * Closes streams, sockets, channels and writers alike; null is ignored and errors are
	 * swallowed.
	 */
	public static void close(Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				// Exceptions from close are dropped so a cleanup path can go on.
				closeable.close();
			}
			catch (Exception e)
			{
			}
		}
	}
}
