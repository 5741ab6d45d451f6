/*
 * Reads a tab-separated file with CRLF lines through DataFile as a list of maps, removes a row and
 * saves. With a header line, the column names are the keys. Without one, the keys are 1-based
 * column numbers given as strings.
 */
package se.evrovik.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsRemovesAndSaves() {
		String file = new File(tmp.getRoot(), "data.tab").getPath();
		FileUtils.setFileContent(file, "id\tname\r\n1\tAnn\r\n2\tBo\r\n3\tCe\r\n");
		DataFile data = new DataFile(file);
		List<Map<String, String>> rows = data.getContent();
		assertEquals(3, rows.size());
		assertEquals("Bo", rows.get(1).get("name"));
		// remove takes a row map as returned by getContent.
		data.remove(rows.get(1));
		data.save();
		assertEquals("id\tname\r\n1\tAnn\r\n3\tCe\r\n", FileUtils.getFileContent(file));
		// a second read gives the rows of the file once
		assertEquals(2, data.getContent().size());

		// without a header line the fields are numbered, and saved in that order
		FileUtils.setFileContent(file, "1\tAnn\r\n2\tBo\r\n");
		DataFile plain = new DataFile(file);
		// Switched off before getContent is called, so the first line is read as data.
		plain.setHasHeaderLine(false);
		rows = plain.getContent();
		// Key "2" is the second field of the line.
		assertEquals("Bo", rows.get(1).get("2"));
		plain.remove(rows.get(0));
		plain.save();
		assertEquals("2\tBo\r\n", FileUtils.getFileContent(file));
	}
}
