/*
 * Exercises three parts of ArrayUtil: sorting a string array in place by a substring, sorting an
 * object list by a getter named as a string, and comparing arrays element by element.
 */
package se.evrovik.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ArrayUtilTest {

	/**
	 * Item is public and has public getters, which sortListBy looks up by name.
	 */
	public static class Item {
		String name;
		Long size;

		Item(String name, long size) {
			this.name = name;
			this.size = size;
		}

		public String getName() { return name; }
		public Long getSize() { return size; }
	}

	@Test
	public void sortsAndCompares() throws Exception {
		String[] files = { "img_3_b.png", "img_1_c.png", "img_2_a.png", "img_5_e.png", "img_4_d.png" };
		// Offset 4 with length 1 picks the digit after "img_", so the names sort by that digit,
		// from 1 to 5.
		ArrayUtil.sortByPartOfString(files, 4, 1);
		assertArrayEquals(new String[] { "img_1_c.png", "img_2_a.png", "img_3_b.png", "img_4_d.png", "img_5_e.png" }, files);
		// A negative offset counts from the end. In "img_2_a.png", which has 11 characters, -5
		// gives index 6, the letter a. So the order follows the letters a to e.
		ArrayUtil.sortByPartOfString(files, -5, 1);
		assertArrayEquals(new String[] { "img_2_a.png", "img_3_b.png", "img_1_c.png", "img_4_d.png", "img_5_e.png" }, files);

		List<Object> items = new ArrayList<Object>(Arrays.asList(new Item("c", 2), new Item("a", 3), new Item("b", 1)));
		ArrayUtil.sortListBy(items, "getName");
		assertEquals("abc", ((Item) items.get(0)).name + ((Item) items.get(1)).name + ((Item) items.get(2)).name);
		// Sorting by the Long sizes 1, 2 and 3 puts the items in the order b, c, a.
		ArrayUtil.sortListBy(items, "getSize");
		assertEquals("bca", ((Item) items.get(0)).name + ((Item) items.get(1)).name + ((Item) items.get(2)).name);

		assertTrue(ArrayUtil.equals(new String[] { "a", "b" }, new String[] { "a", "b" }));
		assertFalse(ArrayUtil.equals(new String[] { "a", "b" }, new String[] { "a", "c" }));
		// Arrays of different lengths are unequal, even when the shorter one is a prefix of the
		// longer one.
		assertFalse(ArrayUtil.equals(new String[] { "a" }, new String[] { "a", "b" }));
	}
}
