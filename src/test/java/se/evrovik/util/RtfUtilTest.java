/*
 * Checks that RtfUtil.toText keeps only the top-level RTF text and returns plain text unchanged.
 */
package se.evrovik.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RtfUtilTest {

	@Test
	public void keepsTheTopLevelText() {
		String rtf = "{\\rtf1\\ansi{\\fonttbl\\f0\\fswiss Helvetica;}\r\n\\f0\\pard Hello {\\b bold} world.\\par\r\n}";
		// The bold group is dropped whole, so the two spaces around it remain.
		assertEquals("Hello  world.", new RtfUtil().toText(rtf));
		assertEquals("plain", new RtfUtil().toText("plain"));
		assertEquals("A", new RtfUtil().toText("{\\rtf1 A}"));
	}
}
