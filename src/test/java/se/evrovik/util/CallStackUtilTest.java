/*
 * Checks that the stack CallStackUtil reports starts with the calling test method, not with its
 * own frames, in the form class.method: followed by more text.
 */
package se.evrovik.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CallStackUtilTest {

	@Test
	public void callStackStartsAtTheCaller() {
		String caller = getClass().getName() + ".callStackStartsAtTheCaller:";
		assertTrue(CallStackUtil.getCallStackAsStringList().get(0).startsWith(caller));
		assertTrue(CallStackUtil.getCallStackAsString().startsWith(caller));
	}
}
