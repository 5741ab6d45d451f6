/*
 * Checks the ListUtil comparisons, which split two lists into added, removed and unchanged, and
 * checks merge. added holds the entries of the first list that are missing from the second.
 * removed holds the entries of the second list that are missing from the first.
 */
package se.evrovik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ListUtilTest {

	static Map<String, String> row(String id) {
		return Collections.singletonMap("id", id);
	}

	@Test
	public void comparesAndMergesLists() {
		// Duplicates are counted one by one. The two a's of the first list meet one a in the
		// second, so one a is unchanged and the other is added, along with b.
		ListUtil.ListComparaisonResults strings = ListUtil.compareStringList(Arrays.asList("a", "a", "b"), Arrays.asList("a", "c"));
		assertEquals(Arrays.asList("a"), strings.unchanged);
		assertEquals(Arrays.asList("a", "b"), strings.added);
		assertEquals(Arrays.asList("c"), strings.removed);

		ListUtil.ListComparaisonResults longs = ListUtil.compareLongList(Arrays.asList(1L, 2L), Arrays.asList(2L, 3L));
		assertEquals(Arrays.asList(1L), longs.added);
		assertEquals(Arrays.asList(3L), longs.removed);

		List<Map<String, String>> before = Arrays.asList(row("1"), row("2"));
		List<Map<String, String>> after = Arrays.asList(row("2"), row("3"));
		ListUtil.MapComparaisonResults maps = ListUtil.compareMapList(before, after);
		assertEquals(Arrays.asList(row("1")), maps.added);
		assertEquals(Arrays.asList(row("3")), maps.removed);
		// toString reports the three counts.
		assertEquals("added: 1, removed: 1, unchanged: 1", maps.toString());
		List<Map<Long, String>> keyed = Arrays.asList(Collections.singletonMap(1L, "x"));
		// Against an empty list, every map of the first list is added.
		assertEquals(keyed, ListUtil.compareLongMapList(keyed, Arrays.asList()).added);

		// merge keeps the order of the first list and appends the new entries, so row 2 appears
		// only once.
		assertEquals(Arrays.asList(row("1"), row("2"), row("3")), ListUtil.merge(before, after));

		// a null list makes the other one the result
		List<String> only = Arrays.asList("x");
		// assertSame shows that the same list object comes back, not a copy.
		assertSame(only, ListUtil.compareStringList(only, null).added);
		assertSame(only, ListUtil.compareStringList(null, only).removed);
	}
}
