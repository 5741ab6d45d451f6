/*
 * Checks that HtmlUtil.parseTable uses the cells of the first row as keys for the later rows.
 * Inner tags are stripped, cells are trimmed and runs of spaces are collapsed.
 */
package se.evrovik.util;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class HtmlUtilTest {

	@Test
	public void parsesTableRows() {
		List<Map<String, String>> rows = new HtmlUtil().parseTable(
				"<tr><td>Name</td><td>Age</td></tr>\r\n<tr><td><b>Ann</b></td><td> 7 </td></tr><tr><td>Bo  Berg</td><td>9</td></tr>");
		assertEquals(2, rows.size());
		assertEquals("Ann", rows.get(0).get("Name"));
		assertEquals("7", rows.get(0).get("Age"));
		assertEquals("Bo Berg", rows.get(1).get("Name"));
	}
}
