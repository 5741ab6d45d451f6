/*
 * Round-trips a "key: value" file through CfgFile. Typed reads must work, and save must keep
 * comments, blank lines and key order, append new keys at the end and write CRLF line ends.
 */
package se.evrovik.util;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CfgFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void keepsCommentsAndOrderOnSave() throws Exception {
		String file = new File(tmp.getRoot(), "app.cfg").getPath();
		FileUtils.setFileContent(file, "; header\nname: Alpha\n\n; the count\ncount: 5\nlast: z\n");
		CfgFile cfg = new CfgFile(file);
		assertEquals("Alpha", cfg.getValue("name", "none"));
		assertEquals(5, cfg.getIntValue("count", 0));
		cfg.setValue("count", 6);
		cfg.setValue("added", "new");
		cfg.save();
		assertEquals("; header\r\nname: Alpha\r\n\r\n; the count\r\ncount: 6\r\nlast: z\r\nadded: new\r\n",
				FileUtils.getFileContent(file));

		// a key given twice keeps one entry, and every entry is saved
		FileUtils.setFileContent(file, "a: 1\nb: 2\na: 3\n");
		// When a key is repeated, the later value wins but the key keeps its first position, so
		// "a: 3" is written before b.
		cfg = new CfgFile(file);
		cfg.setValue("b", "x");
		cfg.save();
		assertEquals("a: 3\r\nb: x\r\n", FileUtils.getFileContent(file));
	}
}
