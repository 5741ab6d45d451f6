package se.evrovik.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Converts a Throwable into a StackTrace
 * 
 * USAGE:
 * 
 * public void testStackTrace()
 * {
 *     try
 *     {
 *         throw new Exception("Test exception");
 *     }
 *     catch (Throwable t)
 *     {
 *         System.out.println( ThrowableUtil.getStackTrace(t) );
 *     }
 * }
 * 
 * The output starts with "Error in application:" followed by the stack trace.
 */
public class ThrowableUtil
{
	public static String getStackTrace(Throwable e)
	{
		StringWriter st = new StringWriter();
		PrintWriter  pw = new PrintWriter(st);

		// Adds the leading header line and two blank lines after the trace.
		pw.println("Error in application:");
		e.printStackTrace(pw);
		pw.println();
		pw.println();

		return st.toString();
	}
}
