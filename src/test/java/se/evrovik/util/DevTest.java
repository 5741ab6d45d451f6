/*
 * Captures System.out and System.err while logging through Dev at each level with file output on.
 * It then checks the printed format, and that console.log in the working directory ends with both
 * outputs.
 */
package se.evrovik.util;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class DevTest {

	@Test
	public void writesLevelsAndConsoleLog() throws Exception {
		// The original streams are saved here and restored in finally, together with Dev's static
		// switches, so later tests print normally.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream stdout = new ByteArrayOutputStream(), stderr = new ByteArrayOutputStream();
		File log = new File("console.log");
		System.setOut(new PrintStream(stdout, true));
		System.setErr(new PrintStream(stderr, true));
		try {
			Dev.setWriteToFile(true);
			Dev.init();
			// Debug is off while "hidden" is logged, so only "shown" appears.
			Dev.debugEnabled(false);
			Dev.debug("hidden");
			Dev.debugEnabled(true);
			Dev.debug("shown");
			Dev.info("note");
			Dev.warn("careful");
			Dev.error("broken", new IllegalStateException("why"));
		} finally {
			Dev.setWriteToFile(false);
			Dev.debugEnabled(false);
			System.setOut(out);
			System.setErr(err);
		}
		String logged = FileUtils.getFileContent(log.getPath());
		log.delete();
		// Each line starts with an HH:mm:ss time and the level. Debug, info and warn go to stdout;
		// the error and its indented exception go to stderr.
		assertTrue(stdout.toString().matches("\\d\\d:\\d\\d:\\d\\d DEBUG: shown\n\\S+ INFO: note\n\\S+ WARN: careful\n"));
		assertTrue(stderr.toString().endsWith(" ERROR: broken\n  java.lang.IllegalStateException: why\n"));
		assertTrue(logged.endsWith(stdout.toString() + stderr.toString()));
	}
}
