/*
 * Exercises FileUtils on files in a temporary folder. It covers text in a chosen charset,
 * checksums, copy, move, zip and unzip, directory listings, renaming, cleanup by age, path and
 * name helpers, and failure cases. Most calls report success as a boolean, and getFileContent
 * gives null for a missing file. The pipe test needs the mkfifo command.
 */
package se.evrovik.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	@Test
	public void copiesMovesZipsAndCleansUp() throws Exception {
		String a = path("a.txt");
		assertTrue(FileUtils.setFileContent(a, "hello"));
		assertEquals("hello", FileUtils.getFileContent(a));
		FileUtils.setFileContent(path("latin.txt"), "åäö", "ISO-8859-1");
		assertEquals("åäö", FileUtils.getFileContent(path("latin.txt"), "ISO-8859-1"));
		// Checksums come back as uppercase hex bytes, each followed by a space, the last one
		// included.
		assertEquals("5D 41 40 2A BC 4B 2A 76 B9 71 9D 91 10 17 C5 92 ", FileUtils.getMD5Checksum(a));
		assertEquals("AA F4 C6 1D DC C5 E8 A2 DA BE DE 0F 3B 48 2C D9 AE A9 43 4D ", FileUtils.getSHA1Checksum(a));

		// The target starts out longer than the source, so copy must truncate it rather than write
		// over the start.
		FileUtils.setFileContent(path("b.txt"), "old and longer");
		assertTrue(FileUtils.copy(a, path("b.txt"), true));
		assertEquals("hello", FileUtils.getFileContent(path("b.txt")));
		// xcopy creates the missing folders deep and er on the way.
		assertTrue(FileUtils.xcopy(a, path("deep/er/c.txt"), false));
		assertEquals("hello", FileUtils.getFileContent(path("deep/er/c.txt")));
		// move creates the target folder and removes the source.
		assertTrue(FileUtils.move(path("b.txt"), path("moved/b.txt"), false));
		assertFalse(new File(path("b.txt")).exists());
		assertEquals("hello", FileUtils.getFileContent(path("moved/b.txt")));

		// zip a folder with a single root, then unzip it whole and without the root
		FileUtils.setFileContent(path("src/root/one.txt"), "1");
		FileUtils.setFileContent(path("src/root/two.txt"), "2");
		// This dot file is not present after unzipping.
		FileUtils.setFileContent(path("src/root/.hidden"), "h");
		// Entries are relative to src, so the archive has the single root folder "root".
		FileUtils.zipDirectory(new File(path("src")), path("root.zip"));
		assertTrue(FileUtils.unzip(path("root.zip"), path("whole")));
		assertEquals("1", FileUtils.getFileContent(path("whole/root/one.txt")));
		assertFalse(new File(path("whole/root/.hidden")).exists());
		// With true, the single root folder is stripped and its files land directly under flat.
		assertTrue(FileUtils.unzip(path("root.zip"), path("flat"), true));
		String[] flat = FileUtils.getDirList(path("flat"));
		Arrays.sort(flat);
		assertArrayEquals(new String[] { "one.txt", "two.txt" }, flat);

		// A name with a decomposed umlaut (a plus a combining diaeresis) is listed in composed
		// form, as U+00E4.
		FileUtils.setFileContent(path("dir/a\u0308.txt"), "decomposed");
		assertArrayEquals(new String[] { "\u00e4.txt" }, FileUtils.getDirList(path("dir")));

		// A rename that changes only the case of the name succeeds.
		assertTrue(FileUtils.renameFile(new File(path("whole/root/one.txt")), "ONE.txt"));
		assertTrue(new File(path("whole/root/ONE.txt")).exists());
		// Renaming onto an existing name replaces that file, so two.txt now holds "1".
		assertTrue(FileUtils.renameFile(new File(path("whole/root/ONE.txt")), "two.txt"));
		assertEquals("1", FileUtils.getFileContent(path("whole/root/two.txt")));

		File old = new File(path("whole/root/two.txt"));
		// This file is backdated three days, past the 2-day limit given to cleanUpDir. new.txt is
		// fresh and must stay.
		old.setLastModified(System.currentTimeMillis() - 3L * 24 * 3600 * 1000);
		FileUtils.setFileContent(path("whole/root/new.txt"), "n");
		FileUtils.cleanUpDir(path("whole/root"), 2);
		assertFalse(old.exists());
		assertTrue(new File(path("whole/root/new.txt")).exists());
		// removeDir deletes the folder together with its contents.
		assertTrue(FileUtils.removeDir(path("whole")));
		assertFalse(new File(path("whole")).exists());
	}

	@Test
	public void copyReadsToTheEndAndKeepsAnExistingTarget() throws Exception {
		// a source that gives its bytes in parts, as a pipe does, is copied whole
		String pipe = path("pipe");
		// mkfifo makes a named pipe. A reader gets the first write, then blocks until the second
		// one, so copy must keep reading until end of stream.
		assertEquals(0, new ProcessBuilder("mkfifo", pipe).start().waitFor());
		// Opening a pipe for writing blocks until a reader opens it, so the writer runs on its own
		// thread.
		Thread writer = new Thread(() -> {
			try (FileOutputStream out = new FileOutputStream(pipe)) {
				out.write("first ".getBytes());
				out.flush();
				Thread.sleep(200);
				out.write("second".getBytes());
			} catch (Exception e) {
			}
		});
		writer.start();
		assertTrue(FileUtils.copy(pipe, path("piped.txt"), true));
		writer.join();
		assertEquals("first second", FileUtils.getFileContent(path("piped.txt")));

		// without overwrite an existing target is kept and the copy fails
		FileUtils.setFileContent(path("keep.txt"), "keep");
		// Without overwrite, an existing target makes copy return false and keeps the file's
		// content.
		assertFalse(FileUtils.copy(path("piped.txt"), path("keep.txt"), false));
		assertEquals("keep", FileUtils.getFileContent(path("keep.txt")));
	}

	@Test
	public void pathsAndNames() {
		// getPath drops the given number of trailing segments and keeps the last separator: a/b/c
		// with 1 gives a/b/. A trailing slash is ignored, so a/b/c/ with 2 gives a/. Backslashes
		// work the same way.
		assertEquals("a/b/", FileUtils.getPath("a/b/c", 1));
		assertEquals("a/", FileUtils.getPath("a/b/c/", 2));
		assertEquals("a\\b\\", FileUtils.getPath("a\\b\\c", 1));
		assertEquals("z.tar.gz", FileUtils.getFileName("x/y\\z.tar.gz"));
		// Only the last extension counts: z.tar.gz gives z.tar and gz.
		assertEquals("z.tar", FileUtils.getFileNameWithoutExtention("x/z.tar.gz"));
		assertEquals("gz", FileUtils.getFileNameExtention("x/z.tar.gz"));
		// A leading dot is not treated as an extension, so .cfg stays whole.
		assertEquals(".cfg", FileUtils.getFileNameWithoutExtention(".cfg"));
		assertEquals("dir/old_file.txt", FileUtils.addPrefixToFileName("dir/file.txt", "old_"));
		// The outer spaces are trimmed. Each of / ? * : { } and the backslash becomes '_', the
		// double quote becomes an apostrophe and the trademark sign becomes TM.
		assertEquals("a_b_c_d_e_f_g_h'iTM", FileUtils.getFileSystemAcceptableFilename(" a/b?c*d:e{f}g\\h\"i\u2122 "));
	}

	@Test
	public void faults() throws Exception {
		assertNull(FileUtils.getFileContent(path("missing.txt")));

		// An entry named ../evil.txt would land outside the target folder. unzip must return false
		// and write nothing above out.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path("evil.zip")))) {
			zip.putNextEntry(new ZipEntry("../evil.txt"));
			zip.write("x".getBytes());
			zip.closeEntry();
		}
		assertFalse(FileUtils.unzip(path("evil.zip"), path("out")));
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());

		// a file whose folder has no entry of its own, after another folder's entry
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path("mixed.zip")))) {
			// The a/ entry holds no data, and b has no directory entry of its own, so unzip must
			// create b before it writes c.txt.
			zip.putNextEntry(new ZipEntry("a/"));
			zip.putNextEntry(new ZipEntry("b/c.txt"));
			zip.write("c".getBytes());
			zip.closeEntry();
		}
		assertTrue(FileUtils.unzip(path("mixed.zip"), path("mixed")));
		assertEquals("c", FileUtils.getFileContent(path("mixed/b/c.txt")));
	}
}
