/*
 * Checks that getStackTrace adds a fixed header and includes the exception's class and message.
 */
package se.evrovik.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ThrowableUtilTest {

	@Test
	public void stackTraceHasHeaderAndMessage() {
		String trace = ThrowableUtil.getStackTrace(new IllegalStateException("broken"));
		assertTrue(trace.startsWith("Error in application:"));
		assertTrue(trace.contains("java.lang.IllegalStateException: broken"));
	}
}
